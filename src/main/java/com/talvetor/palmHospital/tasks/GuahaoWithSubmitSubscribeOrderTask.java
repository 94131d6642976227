/*
 * Submits an OrderSubmitEntity through the stub's submitOrder and delivers the SubmitOrderResult
 * through the listener registered with the base class. Apart from the stub method, it matches
 * GuahaoWithSubmitGuahaoOrderTask.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.module.IGuahaoServerStub;

public class GuahaoWithSubmitSubscribeOrderTask extends ProgressRoboAsyncTask<SubmitOrderResult> {

	@Inject
	private IGuahaoServerStub mStub;
	
	private OrderSubmitEntity mSubmitEntity;
	
	protected ITaskResult<SubmitOrderResult> mSuccessListener;
	
	public GuahaoWithSubmitSubscribeOrderTask(Activity context, OrderSubmitEntity submitEntity, 
			ITaskResult<SubmitOrderResult> onSuccessListener) {
		super(context);
		mSubmitEntity = submitEntity;
		setTaskResultListener(onSuccessListener);
	}
	
	@Override
	public SubmitOrderResult call() throws Exception {
		// Each run makes one submit request, and nothing here retries or catches a failure.
		return mStub.submitOrder(mSubmitEntity);
	}
}
