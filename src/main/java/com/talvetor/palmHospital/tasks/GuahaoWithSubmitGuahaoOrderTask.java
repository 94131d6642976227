/*
 * Submits an order held in an OrderSubmitEntity through submitOrderForGuahao and hands the
 * SubmitOrderResult to the listener registered with the base class. It has the same shape as
 * GuahaoWithSubmitSubscribeOrderTask; only the stub method differs. Choosing between the two
 * classes therefore decides which submit call the server receives.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.module.IGuahaoServerStub;

public class GuahaoWithSubmitGuahaoOrderTask extends ProgressRoboAsyncTask<SubmitOrderResult> {

	@Inject
	private IGuahaoServerStub mStub;
	
	private OrderSubmitEntity mSubmitEntity;
	
	protected ITaskResult<SubmitOrderResult> mSuccessListener;
	
	public GuahaoWithSubmitGuahaoOrderTask(Activity context, OrderSubmitEntity submitEntity, 
			ITaskResult<SubmitOrderResult> resultListener) {
		super(context);
		mSubmitEntity = submitEntity;
		setTaskResultListener(resultListener);
		
	}
	
	@Override
	public SubmitOrderResult call() throws Exception {
		return mStub.submitOrderForGuahao(mSubmitEntity);
	}
}
