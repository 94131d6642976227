/*
 * Requests a check code through the server stub for the given extend string and patient id in a
 * background call, and returns the stub's Integer answer to the result listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetCheckCodeTask extends ProgressRoboAsyncTask<Integer> {

	private String extend;
	private long patientId;
	
	public GetCheckCodeTask(Activity context, String extend, long patientId,
	                        com.talvetor.common.baseclass.ITaskResult<Integer> resultListener) {
		super(context);
		this.extend = extend;
		this.patientId = patientId;
		setTaskResultListener(resultListener);
	}
	
	@Inject
	protected IGuahaoServerStub mStub;
	@Override
	public Integer call() throws Exception {
		return mStub.getCheckCode(extend, patientId);
	}

	/**
	 * The onSuccess and onException overrides only defer to the base class and add no handling of
	 * their own.
	 */
	@Override
	protected void onSuccess(Integer t) throws Exception {
		super.onSuccess(t);
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}
	
}
