/*
 * Background task built on ProgressRoboAsyncTask that waits 350 ms and then fetches the hospital
 * detail from the injected server stub; any exception from the stub propagates out of call.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetHospitalBriefTask extends
		ProgressRoboAsyncTask<HospitalDetailEntity> {
	@Inject
	IGuahaoServerStub mStub;

	protected GetHospitalBriefTask(Activity context) {
		super(context);
	}

	@Override
	public HospitalDetailEntity call() throws Exception {
		Thread.sleep(350);

		HospitalDetailEntity hospitalDetailEntity = mStub.getHospDetail();
		return hospitalDetailEntity;
	}

}
