/*
 * Fetches a doctor's detail by expert id within a hospital department from the server stub in a
 * background call, and delivers it to the result listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetDoctorDetailInfoByExpertIdTask extends ProgressRoboAsyncTask<DoctorDetailEntity> {

	private String expertId;
	private String hospDeptId;
	
	public GetDoctorDetailInfoByExpertIdTask(Activity context, String expertId, String hospDeptId,
	                                         com.talvetor.common.baseclass.ITaskResult<DoctorDetailEntity> resultListener) {
		super(context);
		this.expertId = expertId;
		this.hospDeptId = hospDeptId;
		setTaskResultListener(resultListener);
	}
	
	/**
	 * Package-private and filled by Guice injection; call uses it without a null check.
	 */
	@Inject
	IGuahaoServerStub mStub;
	@Override
	public DoctorDetailEntity call() throws Exception {
		return mStub.getDoctDetail(expertId, hospDeptId);
	}

	/**
	 * Both callback overrides only delegate to the base class.
	 */
	@Override
	protected void onSuccess(DoctorDetailEntity t) throws Exception {
		super.onSuccess(t);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}
	
}
