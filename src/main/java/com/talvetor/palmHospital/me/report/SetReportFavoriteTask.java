/*
 * Background task that adds or removes a report favourite on the server through the injected stub.
 * The constructor's flag picks which. Adding sends the report id, time and clinic number, while
 * cancelling sends only the id. The result is true whenever the stub call returns; an exception
 * thrown by the stub leaves call instead.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 收藏或者取消收藏报告单的任务
 */
public class SetReportFavoriteTask extends ProgressRoboAsyncTask<Boolean> {

	@Inject
	private IGuahaoServerStub mStub;

	private String reportId;
	private String reportTime;
	private String clinicNo;
	private boolean isAddFav;

	public SetReportFavoriteTask(Activity context, String reportId,
			String reportTime, String clinicNo, boolean addFav,
			ITaskResult<Boolean> taskResultListener) {
		super(context);
		this.reportId = reportId;
		this.reportTime = reportTime;
		this.clinicNo = clinicNo;
		isAddFav = addFav;
		// The listener is set at construction, so callers pass it here rather than afterwards.
		setTaskResultListener(taskResultListener);
	}

	@Override
	public Boolean call() throws Exception {
		if (isAddFav) {
			mStub.addReportFavorite(reportId, reportTime, clinicNo);
		} else {
			mStub.cancelReportFavorite(reportId);
		}
		return true;
	}

}
