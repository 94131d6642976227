/*
 * Asks the server stub whether a card number is valid for a patient at a hospital in a background
 * call, and returns the stub's Boolean to the listener as the task result.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class CheckPatientCardTask extends ProgressRoboAsyncTask<Boolean> {

    private String  cardNo;
    private String hospitalId;
    private Long patientId;

    public CheckPatientCardTask(Activity context, String hospitalId,
                                 Long patientId,String cardNo, com.talvetor.common.baseclass.ITaskResult<Boolean>  onSuccessListener) {
        super(context);
        this.hospitalId =   hospitalId;
        this.patientId  =   patientId;
        this.cardNo     = cardNo;
        setTaskResultListener(onSuccessListener);
    }

    @Inject
    protected IGuahaoServerStub mStub;
    
    @Override
    public Boolean call() throws Exception {
        // The argument order differs from the constructor's: hospital id, then patient id, then
        // card number.
        return mStub.verifyPatientCard(hospitalId,patientId,cardNo);
    }
}
