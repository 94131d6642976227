/*
 * Loads a patient as a ContactEntity by a string id and returns it through the listener registered
 * with the base class. call() is one stub request. The success and exception overrides do nothing
 * beyond calling the superclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetPatientByIdTask extends ProgressRoboAsyncTask<ContactEntity> {

    @Inject
    IGuahaoServerStub mStub;

    private String patientId;

    public GetPatientByIdTask(Activity context, String patientId,
                              ITaskResult<ContactEntity> resultListener) {
        super(context);
        this.patientId = patientId;
        setTaskResultListener(resultListener);
    }

    @Override
    public ContactEntity call() throws Exception {
        // The id stays a String here, unlike the Long patient ids that several other tasks pass to
        // the stub.
        return mStub.getPatientById(patientId);
    }

    @Override
    protected void onSuccess(ContactEntity t) throws Exception {
        super.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }
}
