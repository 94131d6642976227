/*
 * Requests a report list for a hospital, a report subtype, a card number, a mobile number, a
 * patient name and a patient id from the server stub, and delivers the resulting
 * MyReportListEntity to the listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetJianChaReportListTask extends ProgressRoboAsyncTask<MyReportListEntity> {

    private String hospitalId;
    private String reportSubType;
    private String cardNo;
    private String mobile;
    private String name;
    private long patientId;

    public GetJianChaReportListTask(Activity context, String hospitalId, String reportSubType,
    		String cardNo, String mobile, String name, long patientId,
                                com.talvetor.common.baseclass.ITaskResult<MyReportListEntity> listener) {
        super(context);
        setTaskResultListener(listener);
        this.hospitalId = hospitalId;
        this.reportSubType = reportSubType;
        this.cardNo = cardNo;
        this.mobile = mobile;
        this.name = name;        
        this.patientId = patientId;
    }

    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public MyReportListEntity call() throws Exception {
        // The argument order differs from the constructor's: mobile and name come before cardNo
        // here, so a change to the parameters in either place must keep this mapping.
        return mStub.getJianChaReportList(hospitalId,reportSubType,mobile,name,cardNo,patientId);
    }
}
