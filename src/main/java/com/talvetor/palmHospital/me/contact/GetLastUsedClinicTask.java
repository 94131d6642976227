/*
 * Asks the server stub which clinic a patient last used at a given hospital. The answer comes back
 * as a string through the ITaskResult registered in the constructor, not through a listener
 * interface of its own.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetLastUsedClinicTask extends ProgressRoboAsyncTask<String> {

    @Inject
    IGuahaoServerStub mStub;

    private String hospitalId;
    private long patientId;


    public GetLastUsedClinicTask(Activity context, String hospitalId, long patientId, ITaskResult<String> resultListener) {
        super(context);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        this.setTaskResultListener(resultListener);
    }

    @Override
    public String call() throws Exception {
        return mStub.getLastUsedClinic(hospitalId, patientId);
    }
}
