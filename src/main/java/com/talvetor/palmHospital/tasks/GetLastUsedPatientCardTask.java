/*
 * Fetches, in the background, the last used card for a single patient at one hospital and hands
 * the stub's string unchanged to the listener registered in the constructor. Unlike the list
 * variant, it adds no placeholder and no separator, so a missing card reaches the listener as
 * whatever the stub returned.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetLastUsedPatientCardTask extends ProgressRoboAsyncTask<String> {

    private String hospitalId;
    private Long patientId;
    @Inject
    protected IGuahaoServerStub mStub;

    public GetLastUsedPatientCardTask(Activity activity, String hospitalId,
                                      Long patientId, ITaskResult<String> onSuccessListener, boolean hasProgress) {
        super(activity, hasProgress);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        setTaskResultListener(onSuccessListener);
    }

    @Override
    public String call() throws Exception {
        String card = mStub.getLastUsedClinic(hospitalId, patientId);
        return card;
    }

}
