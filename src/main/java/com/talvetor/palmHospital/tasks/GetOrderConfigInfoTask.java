/*
 * Loads the OrderInfo configuration for booking a shift case for a patient at a hospital, with an
 * int order type. The constructor stores these values and registers the listener with the base
 * class, and call() forwards the values to getOrderConfigInfo.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetOrderConfigInfoTask extends ProgressRoboAsyncTask<OrderInfo> {

    @Inject
    protected IGuahaoServerStub mStub;
    private String hospitalId;
    private String patientId;
    /**
     * The constructor replaces this empty default, so a null shiftCaseId reaches the stub as null,
     * not as an empty string.
     */
    private String aShiftCaseId = "";
	private int ordetType;

    public GetOrderConfigInfoTask(Activity context, String hospitalId, String patientId,
			String shiftCaseId, int orderType, ITaskResult<OrderInfo> onSuccessListener) {
        super(context);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        this.ordetType = orderType;
        this.aShiftCaseId = shiftCaseId;
        setTaskResultListener(onSuccessListener);
    }

    @Override
    public OrderInfo call() throws Exception {
        // The stub takes hospital, shift case, patient, then order type. This differs from the
        // constructor, which takes the patient before the shift case.
        OrderInfo orderInfo = mStub.getOrderConfigInfo(hospitalId, aShiftCaseId, patientId, ordetType);
        return orderInfo;
    }

}
