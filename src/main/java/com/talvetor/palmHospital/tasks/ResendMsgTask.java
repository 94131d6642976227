/*
 * Asks the server to send the SMS for one appointment order again, using the order number given to
 * the constructor. call() passes that number to reSendMsg, and its Integer reply is the result
 * handed to the listener registered in the constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 描述 重新向用户发送该预约单的短信
 * 
 */
public class ResendMsgTask extends ProgressRoboAsyncTask<Integer> {

    @Inject
    protected IGuahaoServerStub mStub;

    private String orderNo;

    /**
     * 
     * @param activity
     * @param orderNo 预约单号
     * @param resultListener
     */
    public ResendMsgTask(Activity activity, String orderNo,
            com.talvetor.common.baseclass.ITaskResult<Integer> resultListener) {
        super(activity);
        this.orderNo = orderNo;
        setTaskResultListener(resultListener);
    }

    @Override
    public Integer call() throws Exception {
        // The server's number is passed through unchanged; this class does not interpret it.
        return mStub.reSendMsg(orderNo);
    }

    @Override
    protected void onSuccess(Integer t) throws Exception {
        super.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }
}
