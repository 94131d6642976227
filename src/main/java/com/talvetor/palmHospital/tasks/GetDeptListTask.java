/*
 * Loads the general department list of one hospital, identified by hospId, from the server stub in
 * a background call and delivers it to the listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetDeptListTask extends ProgressRoboAsyncTask<List<GeneralDepartment>> {

	private String hospId;
	public GetDeptListTask(Activity context, String hospId, com.talvetor.common.baseclass.ITaskResult<List<GeneralDepartment>> listener) {
		super(context);
		this.hospId = hospId;
		setTaskResultListener(listener);
	}

	/**
	 * Injected by Guice even though private; call depends on it being set.
	 */
	@Inject
	private IGuahaoServerStub mStub;

	@Override
	public List<GeneralDepartment> call() throws Exception {
		return mStub.getHospDept(hospId);
	}

}
