/*
 * Asks the server stub for the FAQ page address as a String in a background call and hands it to
 * the result listener; no request parameters are needed.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetFAQUrlTask extends ProgressRoboAsyncTask<String> {

	public GetFAQUrlTask(Activity context,  com.talvetor.common.baseclass.ITaskResult<String> resultListener) {
		super(context);
		setTaskResultListener(resultListener);
	}

	@Inject
	IGuahaoServerStub mStub;
	@Override
	public String call() throws Exception {
		return mStub.getFAQUrl();
	}

}
