/*
 * Loads a department list filtered by an int clinic type, with no hospital id, from the server
 * stub and delivers it to the listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.Department;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetDeptListTask2 extends ProgressRoboAsyncTask<List<Department>> {

	int clinicType;
	public GetDeptListTask2(Activity context, int clinicType, com.talvetor.common.baseclass.ITaskResult<List<Department>> listener) {
		super(context);
		this.clinicType = clinicType;
		setTaskResultListener(listener);
	}

	@Inject
	private IGuahaoServerStub mStub;

	@Override
	public List<Department> call() throws Exception {
		return mStub.getHospDept2(clinicType);
	}
	
	/**
	 * These public overrides widen the base methods' protected access but only call super, so the
	 * behaviour is the base class's.
	 */
	@Override
	public void onSuccess(List<Department> t) throws Exception {
		super.onSuccess(t);

	}
	@Override
	public void onException(Exception e) {
		super.onException(e);

	}

}
