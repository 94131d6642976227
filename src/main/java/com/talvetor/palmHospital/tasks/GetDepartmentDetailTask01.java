/*
 * Asks the server stub, through getYinlianPayParam, for a String keyed by an order number and an
 * int flag, and delivers that String to the listener as the task result.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetDepartmentDetailTask01 extends ProgressRoboAsyncTask<String> {
	protected String OrderNumber;
	/**
	 * Stores the constructor's flag argument, which is sent as the second parameter of
	 * getYinlianPayParam.
	 */
	int type;
	
	public GetDepartmentDetailTask01(Activity context, String OrderNumber, int flag,
	                                 com.talvetor.common.baseclass.ITaskResult<String> listener) {
		super(context);
		this.OrderNumber = OrderNumber;
		this.type=flag;
		setTaskResultListener(listener);
	}

	@Inject
	protected IGuahaoServerStub mStub;

	@Override
	public String call() throws Exception {
		return mStub.getYinlianPayParam(OrderNumber, type);
	}


}
