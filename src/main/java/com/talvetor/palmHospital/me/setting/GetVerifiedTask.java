/*
 * Saves an edited PersonalInfo on the server in the background and then fetches the profile again,
 * so the listener set in the constructor receives the server's current copy rather than the local
 * object.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.app.Application;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetVerifiedTask extends ProgressRoboAsyncTask<PersonalInfo> {
	@Inject
	private Application mApplication;
	@Inject
	IGuahaoServerStub mStub;
	private PersonalInfo aPersonalInfo;
	private Activity aContext;

	public GetVerifiedTask(Activity context, PersonalInfo personalInfo,
			ITaskResult<PersonalInfo> resultListener) {
		super(context);
		aContext = context;
		aPersonalInfo = personalInfo;
		setTaskResultListener(resultListener);
	}

	@Override
	public PersonalInfo call() throws Exception {
		// The update must finish before the read, or the fetched profile could lack the new
		// values.
		mStub.updatePersonalInfos(aPersonalInfo);
		PersonalInfo personalInfo = mStub.getPersonalInfo();
		return personalInfo;
	}

}
