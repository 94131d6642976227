/*
 * Sends a medical card number, patient id, card type and hospital id to the server stub in a
 * background call, and passes the stub's Boolean answer to the listener given at construction as
 * the task result.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class AddPatientCardTask extends ProgressRoboAsyncTask<Boolean> {

    private String  medicalCard;
    private Long patientId;
    private String cardType;
    private String hospId;

    public AddPatientCardTask(Activity context, String medicalCard,
                              Long patientId, String cardType, String hospId,
                              com.talvetor.common.baseclass.ITaskResult<Boolean> listener) {
        super(context);
        setTaskResultListener(listener);
        this.medicalCard        = medicalCard;
        this.patientId          = patientId;
        this.cardType           = cardType;
        this.hospId             = hospId;
    }

    /**
     * Filled by Guice injection, not by the constructor; call dereferences it with no null check.
     */
    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public Boolean call() throws Exception {
        return mStub.addPatientCard(medicalCard, patientId, cardType, hospId);
    }
}
