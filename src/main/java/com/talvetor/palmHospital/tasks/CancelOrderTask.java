/*
 * Asks the server stub to cancel the order with the given number in a background call, then
 * delivers null to the registered listener as the result.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class CancelOrderTask extends ProgressRoboAsyncTask<String> {

    private String orderNo;

    public CancelOrderTask(Activity context, String orderNo,
                                com.talvetor.common.baseclass.ITaskResult<String> listener) {
        super(context);
        this.orderNo = orderNo;
        setTaskResultListener(listener);
    }

    @Inject
    protected IGuahaoServerStub mStub;    
    
    @Override
    public String call() throws Exception {
        mStub.cancelOrder(orderNo);
        // The stub's outcome is not returned, so success is signalled only by call finishing
        // without an exception.
        return null;
    }

}
