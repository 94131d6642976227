/*
 * Runs the check-code step through the task flow, but call() contacts nothing and returns null.
 * Every run therefore reaches onSuccess, and the listener set through setTaskResultListner
 * receives onCheckSuccess with a null value.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 验证校验码 Task
 *
 */
public class VerifyCheckCodeTask<E> extends ProgressRoboAsyncTask<E>{
    @Inject
    private IGuahaoServerStub mStub;
    private String phone ="";
    private String checkCode = "";
    private ICheckValidateCodeTaskResult<E> mTaskResultListener;
    public interface ICheckValidateCodeTaskResult<E> {
        public void onCheckSuccess(E t);
    }
    
    public VerifyCheckCodeTask(Activity activity) {
        super(activity);
    }
    
    public VerifyCheckCodeTask(Activity activity,String phone,String checkCode) {
        super(activity);
        this.phone = phone;
        this.checkCode = checkCode;
    }

    public void setTaskResultListner(ICheckValidateCodeTaskResult<E> taskResult) {
        this.mTaskResultListener = taskResult;
    }

    @Override
    public E call() throws Exception {
        // 不向服务器校验，直接视为成功
        return null;
    }
    
    @Override
    protected void onSuccess(E t) throws Exception {
        super.onSuccess(t);
        // The listener is optional; without one, success goes only through the base class
        // handling.
        if(mTaskResultListener != null){
            mTaskResultListener.onCheckSuccess(t);
        }
    }
}
