/*
 * Resets a password for a phone number with a check code, then shows a success toast and notifies
 * an optional listener. No ITaskResult is registered, so callers learn of success only through
 * IReSetSuccess, set with setRetSetPwdListener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

public class ReSetPwdTask<E> extends ProgressRoboAsyncTask<E> {

    private String aPassword = "";
    private String mPhone = "";
    private String mCheckCode = "";

    @Inject
    private IGuahaoServerStub mServerStub;

    public interface IReSetSuccess {
        public void onRetSetSuccess();
    }

    private IReSetSuccess mReSetListener = null;

    public void setRetSetPwdListener(IReSetSuccess listener) {
        mReSetListener = listener;
    }

    public ReSetPwdTask(Activity context, String pwd, String phone, String checkCode) {
        super(context);
        aPassword = pwd;
        mPhone = phone;
        mCheckCode = checkCode;
    }

    @Override
    public E call() throws Exception {
        // The result type E is never filled: call() always returns null after the stub call, so
        // success carries no data.
        mServerStub.resetPwd(mPhone, mCheckCode, aPassword);
        return null;
    }

    @Override
    protected void onSuccess(E t) throws Exception {
        super.onSuccess(t);
        // The toast is shown before the listener runs.
        ToastUtils.show(getActivityContext(), R.string.tasks_pwd_reset_success);
        // The listener is optional; without one, only the toast appears.
        if (mReSetListener != null) {
            mReSetListener.onRetSetSuccess();
        }
    }
}
