/*
 * Loads a doctor's shift table for a department, an expert id and an int type through the stub's
 * three-argument getShiftTable, and delivers it to the listener. The two constructors differ only
 * in whether a showProgress flag is passed to the base constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetDoctorShiftCaseTask extends ProgressRoboAsyncTask<List<ShiftTable>> {

	private String hospDeptId;
	private String expertId;
	private int type;
	
	public GetDoctorShiftCaseTask(Activity context, String hospDeptId, String expertId, int type,
	                              com.talvetor.common.baseclass.ITaskResult<List<ShiftTable>> resultListener) {
		super(context);
		this.hospDeptId = hospDeptId;
		this.expertId = expertId;
		this.type = type;
		setTaskResultListener(resultListener);
	}
	
	/**
	 * Same as the first constructor, except that showProgress goes to the base constructor; the
	 * first uses the base constructor without it.
	 */
	public GetDoctorShiftCaseTask(Activity context, String hospDeptId, String expertId, int type,
	                              com.talvetor.common.baseclass.ITaskResult<List<ShiftTable>> resultListener, boolean showProgress) {
		super(context, showProgress);
		this.hospDeptId = hospDeptId;
		this.expertId = expertId;
		this.type = type;
		setTaskResultListener(resultListener);
	}

	@Inject
	IGuahaoServerStub mStub;
	@Override
	public List<ShiftTable> call() throws Exception {
		// Unlike GetDctSheduleTask, this passes the caller's type through instead of fixed zeros.
		return mStub.getShiftTable(hospDeptId, expertId, type);
	}

	@Override
	protected void onSuccess(List<ShiftTable> t) throws Exception {
		super.onSuccess(t);
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}
	
}
