/*
 * Fetches the AppointmentOrder detail for one order id in the background and delivers it through
 * the listener registered with the base class in the constructor. The onSuccess and onException
 * overrides only call the superclass, so they add no behaviour of their own.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetOrderInfoDetailTask extends ProgressRoboAsyncTask<AppointmentOrder> {

    @Inject
    IGuahaoServerStub mStub;

    private String orderId;

    public GetOrderInfoDetailTask(Activity context, String orderId,
                                  ITaskResult<AppointmentOrder> resultListener) {
        super(context);
        this.orderId = orderId;
        setTaskResultListener(resultListener);
    }

    @Override
    public AppointmentOrder call() throws Exception {
        // The order id is passed on without checks, so the stub alone decides what an empty or
        // unknown id returns.
        return mStub.getAppointmentOrderDetail(orderId);
    }

    @Override
    protected void onSuccess(AppointmentOrder t) throws Exception {
        super.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }
}
