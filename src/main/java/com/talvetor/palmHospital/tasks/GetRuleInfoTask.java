/*
 * Fetches the OrderRule for one combination of hospital, department and doctor. The three ids are
 * fixed at construction and forwarded in the same order to getOrderRule. onSuccess and onException
 * only call the superclass, so nothing here uses the registered listener directly.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetRuleInfoTask extends ProgressRoboAsyncTask<OrderRule> {

	@Inject
	IGuahaoServerStub mStub;
	
	private String hospId;
	private String depId;
	private String docId;
	
	public GetRuleInfoTask(Activity context, String hospId, String depId, String docId,
			ITaskResult<OrderRule> resultListener) {
		super(context);
		this.hospId = hospId;
		this.depId = depId;
		this.docId = docId;
		setTaskResultListener(resultListener);
	}

	@Override
	public OrderRule call() throws Exception {
		return mStub.getOrderRule(hospId, depId, docId);
	}


	@Override
	public void onSuccess(OrderRule rule) throws Exception {
		super.onSuccess(rule);
	}

	@Override
	public void onException(Exception e) {
		super.onException(e);
	}
}
