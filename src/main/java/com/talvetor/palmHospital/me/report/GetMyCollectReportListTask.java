/*
 * Background request for one page of the user's favourite reports. It passes pageNo and pageSize
 * unchanged to the server stub and hands the MyReportListEntity to the listener given to
 * setTaskResultListener.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyCollectReportListTask extends ProgressRoboAsyncTask<MyReportListEntity> {

    @Inject
    private IGuahaoServerStub mStub;

    private int pageNo;
    private int pageSize;

    public GetMyCollectReportListTask(Activity context, int pageNo, int pageSize,
            ITaskResult<MyReportListEntity> resultListener) {
        super(context);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        setTaskResultListener(resultListener);
    }

    @Override
    public MyReportListEntity call() throws Exception {
        return mStub.getMyCollectReportList(pageNo, pageSize);
    }
}
