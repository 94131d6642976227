/*
 * Sends an OrderSubmitEntity to the stub's getPayTypeResult and returns the PayTypeResult through
 * the listener registered with the base class. The entity is held by reference from construction
 * until call(). The success and failure overrides pass straight to the superclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.PayTypeResult;
import com.talvetor.server.module.IGuahaoServerStub;

public class GuahaoWithGetPayTypeResultTask extends ProgressRoboAsyncTask<PayTypeResult> {

	@Inject
	private IGuahaoServerStub mStub;
	
	private OrderSubmitEntity mSubmitEntity;
	
	public GuahaoWithGetPayTypeResultTask(Activity context, OrderSubmitEntity submitEntity, 
			ITaskResult<PayTypeResult> resultListener) {
		super(context);
		setTaskResultListener(resultListener);
		mSubmitEntity = submitEntity;
	}
	
	@Override
	public PayTypeResult call() throws Exception {
		return mStub.getPayTypeResult(mSubmitEntity);
	}
	
	@Override
	public void onSuccess(PayTypeResult result) throws Exception{
		super.onSuccess(result);
	}

	@Override
	public void onException(Exception e) {
		super.onException(e);
	}
}
