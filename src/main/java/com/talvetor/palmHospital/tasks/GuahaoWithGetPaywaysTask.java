/*
 * Fetches a list of pay way strings for a string value and an int type, and delivers the list
 * through the listener registered with the base class. The success and exception overrides only
 * call the superclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GuahaoWithGetPaywaysTask extends ProgressRoboAsyncTask<List<String>> {

	@Inject
	protected IGuahaoServerStub mStub;
	/**
	 * These fields are package-private, so other classes in this package can read or change them
	 * before call() runs.
	 */
	String journalNo;
	int type;

	public GuahaoWithGetPaywaysTask(Activity context, String hospitalID,int type,
			ITaskResult<List<String>> taskResultListener) {
		super(context);
		// The hospitalID argument is stored as journalNo and becomes the first argument of
		// getPayWays.
		this.journalNo = hospitalID;
		this.type = type;
		setTaskResultListener(taskResultListener);
	}

	@Override
	public List<String> call() throws Exception {
		return mStub.getPayWays(journalNo,type);
	}

	@Override
	protected void onSuccess(List<String> t) throws Exception {
		super.onSuccess(t);
		
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		
	}

}
