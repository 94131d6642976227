/*
 * Fetches the home banner list from the server stub in a background call and passes it to the
 * listener registered in the constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.HomeBannerEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetBannerTask extends ProgressRoboAsyncTask<List<HomeBannerEntity>> {

	public GetBannerTask(Activity context,  com.talvetor.common.baseclass.ITaskResult<List<HomeBannerEntity>> listener) {
		super(context);
		setTaskResultListener(listener);
	}
	
	@Inject
	private IGuahaoServerStub mStub;
	@Override
	public List<HomeBannerEntity> call() throws Exception {
		return mStub.getBanner();
	}
	
	/**
	 * Both overrides only call the base implementation, so success and failure handling is
	 * whatever ProgressRoboAsyncTask does.
	 */
	@Override
	protected void onSuccess(List<HomeBannerEntity> t) throws Exception {
		super.onSuccess(t);
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

}
