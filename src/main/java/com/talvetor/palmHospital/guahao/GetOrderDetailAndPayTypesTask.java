/*
 * Loads an appointment order's detail in a progress-showing task and hands the result to the
 * listener. call fetches the detail through the server stub for the stored order id. It wraps that
 * detail in a new OrderInfoActivityEntity, setting only its order detail.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetOrderDetailAndPayTypesTask extends ProgressRoboAsyncTask<OrderInfoActivityEntity> {

    @Inject
    IGuahaoServerStub mStub;
    private String orderId;

    public GetOrderDetailAndPayTypesTask(Activity context, String orderId, ITaskResult<OrderInfoActivityEntity> resultListener) {
        super(context);
        this.orderId = orderId;
        setTaskResultListener(resultListener);
    }

    @Override
    public OrderInfoActivityEntity call() throws Exception {

        OrderInfoActivityEntity orderInfoActivityEntity = new OrderInfoActivityEntity();
        orderInfoActivityEntity.setOrderDetail(mStub.getAppointmentOrderDetail(orderId));

        return orderInfoActivityEntity;
    }
}
