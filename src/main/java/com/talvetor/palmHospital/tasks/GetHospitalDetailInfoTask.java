/*
 * Fetches hospital detail with no parameters by extending RoboAsyncTask directly, without the
 * progress base class. The stored listener receives onSuccess and onException after the base
 * callbacks run.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.util.RoboAsyncTask;

public class GetHospitalDetailInfoTask extends RoboAsyncTask<HospitalDetailEntity> {

	protected ITaskResult<HospitalDetailEntity> mSuccessListener;
	
	public GetHospitalDetailInfoTask(Activity context, ITaskResult<HospitalDetailEntity> onSuccessListener) {
		super(context);
		// The listener must be non-null, since both callbacks call it without a check.
		mSuccessListener = onSuccessListener;
	}
	
	@Inject
	protected IGuahaoServerStub mStub;
	@Override
	public HospitalDetailEntity call() throws Exception {
		return mStub.getHospDetail();
	}

	@Override
	protected void onSuccess(HospitalDetailEntity t) throws Exception {
		super.onSuccess(t);
		mSuccessListener.onSuccess(t);
	}

	@Override
	public void onException(Exception e) {
		super.onException(e);
		mSuccessListener.onException(e);
	}
	
}
