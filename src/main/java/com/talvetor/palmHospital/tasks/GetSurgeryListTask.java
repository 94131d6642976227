/*
 * Retrieves the list of SurgeryEntity records for a patient at a hospital, narrowed by card
 * number. The listener is registered before the fields are stored. call() passes the values to
 * getSurgeryList in constructor order: hospitalId, patientId, cardNo.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.SurgeryEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetSurgeryListTask extends ProgressRoboAsyncTask<List<SurgeryEntity>> {

    @Inject
    private IGuahaoServerStub mStub;
    private String hospitalId;
    private Long patientId;
    private String cardNo;

    public GetSurgeryListTask(Activity context, String hospitalId, Long patientId,
            String cardNo, ITaskResult<List<SurgeryEntity>> listener) {
        super(context);
        setTaskResultListener(listener);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        this.cardNo = cardNo;
    }

    @Override
    public List<SurgeryEntity> call() throws Exception {
        return mStub.getSurgeryList(hospitalId, patientId, cardNo);
    }

}
