/*
 * Background request for a report's image detail. It matches GetCheckUpReportDetailTask except
 * that a report that is not a favourite is read with getPicReportDetail. The result goes to the
 * listener given to setTaskResultListener.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyReportDetailTask extends ProgressRoboAsyncTask<MyReportDetailEntity>{
	
    @Inject
    private IGuahaoServerStub mStub;
    private String hospitalId;
    private String reportId;
    private boolean isCollect;
    
	public GetMyReportDetailTask(Activity context,
            String hospitalId, String reportId,boolean isCollect,
            ITaskResult<MyReportDetailEntity> resultListener) {
        super(context);
        this.hospitalId = hospitalId;
        this.reportId = reportId;
        this.isCollect = isCollect;
        setTaskResultListener(resultListener);
    }
	@Override
	public MyReportDetailEntity call() throws Exception {
		// isCollect false asks getPicReportDetail and true asks getCollectPicReportDetail. Both
		// are called with the same hospital and report ids.
		return !isCollect ? mStub.getPicReportDetail(hospitalId, reportId) : mStub.getCollectPicReportDetail(hospitalId, reportId);
	}
}
