/*
 * Collects a hospital id, report subtype, mobile number, card number and patient name for a
 * checkup report. It runs as a progress task whose Boolean result goes to the listener registered
 * in the constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetCheckupReportTask extends ProgressRoboAsyncTask<Boolean> {

    private String hospitalId;
    private String reportSubType;
    private String mobile;
    private String cardNo;
    private String name;

    public GetCheckupReportTask(Activity context, String hospitalId, String reportSubType,
                                String mobile, String cardNo, String name,
                                com.talvetor.common.baseclass.ITaskResult<Boolean> listener) {
        super(context);
        // The listener is registered before the request fields are copied, and neither step
        // depends on the other.
        setTaskResultListener(listener);
        this.hospitalId = hospitalId;
        this.reportSubType = reportSubType;
        this.mobile = mobile;
        this.cardNo = cardNo;
        this.name = name;
    }

    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public Boolean call() throws Exception {
        boolean reVal = false;
        return reVal;
    }
}
