/*
 * Retrieves a ResultListEntity of WaitingDocEntity entries for one hospital. The patient is
 * identified by card number, mobile, certificate number and patient id together. All five values
 * are fixed at construction and passed to the stub's getWaitingDocListEntity in call(). The
 * listener is registered with the base class.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyWaitListTask extends ProgressRoboAsyncTask<ResultListEntity<WaitingDocEntity>> {

    @Inject
    private IGuahaoServerStub mStub;
    private String hospitalId;
    private String cardNo;
    private String mobile;
    private String certNo;
    private Long patientId;

    public GetMyWaitListTask(Activity context, String hospitalId, String cardNo, String mobile,
            String certNo, Long patientId,
            ITaskResult<ResultListEntity<WaitingDocEntity>> listener) {
        super(context);
        setTaskResultListener(listener);
        this.hospitalId = hospitalId;
        this.cardNo = cardNo;
        this.mobile = mobile;
        this.certNo = certNo;
        this.patientId = patientId;
    }

    @Override
    public ResultListEntity<WaitingDocEntity> call() throws Exception {
        // The stub takes the values in the order hospitalId, cardNo, mobile, certNo, patientId.
        // Keep this order matched if a field is added or renamed, since most of them are Strings
        // and a swap would still compile.
        return mStub.getWaitingDocListEntity(hospitalId, cardNo, mobile, certNo, patientId);
    }

}
