/*
 * Fetches the detail of one hospital department by its id from the server stub and passes it to
 * the listener. The caller's showProgress flag goes on to the base constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetDepartmentDetailTask extends ProgressRoboAsyncTask<DepartmentDetailEntity> {
	protected String hospDeptId;

	public GetDepartmentDetailTask(Activity context, boolean showProgress,
	                               String hospDeptId, com.talvetor.common.baseclass.ITaskResult<DepartmentDetailEntity> listener) {
		super(context, showProgress);
		this.hospDeptId = hospDeptId;
		setTaskResultListener(listener);
	}

	@Inject
	protected IGuahaoServerStub mStub;

	@Override
	public DepartmentDetailEntity call() throws Exception {
		return mStub.getDeptDetail(hospDeptId);
	}


}
