/*
 * Loads the per-department scheduling list for one hospital from the server stub in a background
 * call, and passes that list to the listener registered in the constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.GeneralDepartmentSchedulings;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetDeptSchedulingListTask extends ProgressRoboAsyncTask<List<GeneralDepartmentSchedulings>> {

	private String hospId;
	public GetDeptSchedulingListTask(Activity context, String hospId, com.talvetor.common.baseclass.ITaskResult<List<GeneralDepartmentSchedulings>> listener) {
		super(context);
		this.hospId = hospId;
		setTaskResultListener(listener);
	}

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * The hospital id is passed exactly as given, so a null id goes to the stub unchanged.
	 */
	@Override
	public List<GeneralDepartmentSchedulings> call() throws Exception {
		return mStub.getHospDeptScheduling(hospId);
	}

}
