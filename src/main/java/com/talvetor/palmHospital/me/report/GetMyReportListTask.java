/*
 * Background request for a patient's report list, identified by hospital, mobile, card number,
 * name and patient id. It hands the MyReportListEntity to the listener given to
 * setTaskResultListener. This request has no paging parameters.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyReportListTask extends ProgressRoboAsyncTask<MyReportListEntity> {

    @Inject
    private IGuahaoServerStub mStub;
    private String mobile;
    private String hospitalId;
    private String cardNo;
    private String name;
    private Long patientId;

    public GetMyReportListTask(Activity context, String hospitalId, String mobile,
            String cardNo, String name, Long patientId,
            ITaskResult<MyReportListEntity> resultListener) {
        super(context);
        this.hospitalId = hospitalId;
        this.mobile = mobile;
        this.cardNo = cardNo;
        this.name = name;
        this.patientId = patientId;
        setTaskResultListener(resultListener);
    }

    @Override
    public MyReportListEntity call() throws Exception {
        // The stub takes name before cardNo, which is a different order from the constructor's
        // parameters.
        return mStub.getMyReportList(hospitalId, mobile, name, cardNo, patientId);
    }
}
