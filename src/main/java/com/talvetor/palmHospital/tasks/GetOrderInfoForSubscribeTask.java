/*
 * Gets the OrderInfo for subscribing a patient to a shift case, taking the patient id from a
 * ContactEntity. Unlike the other tasks here, it keeps its own listener instead of registering it
 * with the base class. It calls that listener itself from onSuccess and onException.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetOrderInfoForSubscribeTask extends ProgressRoboAsyncTask<OrderInfo> {

	@Inject
	protected IGuahaoServerStub mStub;
	private ContactEntity mPatientEntity;
	private String aShiftCaseId = "";
	protected ITaskResult<OrderInfo> mResultListener;
	
	public GetOrderInfoForSubscribeTask(Activity context, ContactEntity patientEntity, 
			String shiftCaseId, ITaskResult<OrderInfo> onSuccessListener) {
		super(context);
		mPatientEntity = patientEntity;
		aShiftCaseId = shiftCaseId;
		mResultListener = onSuccessListener;
	}
	
	@Override
	public OrderInfo call() throws Exception {
		// mPatientEntity must not be null, or getId() throws inside call().
		OrderInfo orderInfo = mStub.getOrderInfo(aShiftCaseId, mPatientEntity.getId());
		return orderInfo;
	}
	
	@Override
	public void onSuccess(OrderInfo info) throws Exception{
		super.onSuccess(info);
		// The base onSuccess runs first, and then the stored listener receives the same info.
		mResultListener.onSuccess(info);
	}

	@Override
	public void onException(Exception e) {
		// This override does not call super.onException. Instead it dismisses the dialog from
		// getDialog(), prints the stack trace, and passes the exception to the listener.
		getDialog().dismiss();
		e.printStackTrace();
		mResultListener.onException(e);
	}
	
}
