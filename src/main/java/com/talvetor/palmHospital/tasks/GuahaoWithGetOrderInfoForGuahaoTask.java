/*
 * Loads the OrderInfo needed to register a patient for a shift case, reading the patient id from
 * the given ContactEntity. It differs from GetOrderInfoForSubscribeTask in two ways: it calls
 * getOrderInfoForGuahao, and it registers its listener with the base class. As a result, its
 * onSuccess and onException only call the superclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class GuahaoWithGetOrderInfoForGuahaoTask extends ProgressRoboAsyncTask<OrderInfo> {

	@Inject
	protected IGuahaoServerStub mStub;
	private ContactEntity mPatientEntity;
	private String aShiftCaseId = "";
	public GuahaoWithGetOrderInfoForGuahaoTask(Activity context, ContactEntity patientEntity, 
			String shiftCaseId, ITaskResult<OrderInfo> resultListener) {
		super(context);
		mPatientEntity = patientEntity;
		aShiftCaseId = shiftCaseId;
		setTaskResultListener(resultListener);
	}
	
	@Override
	public OrderInfo call() throws Exception {
		// getId() is read when call() runs, not at construction, so changes to the entity made in
		// between are seen.
		OrderInfo orderInfo = mStub.getOrderInfoForGuahao(aShiftCaseId, mPatientEntity.getId());
		return orderInfo;
	}
	
	@Override
	public void onSuccess(OrderInfo info) throws Exception{
		super.onSuccess(info);
	}

	@Override
	public void onException(Exception e) {
	    super.onException(e);
	}
	
}
