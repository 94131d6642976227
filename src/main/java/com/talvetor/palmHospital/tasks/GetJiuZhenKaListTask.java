/*
 * Loads, off the UI thread, the list of JiuZhenKaEntity records for one hospital and patient from
 * the injected IGuahaoServerStub. The caller passes both ids and an ITaskResult listener to the
 * constructor, and the listener is registered with the base class. call() makes the single stub
 * request. The success and failure hooks only call the superclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetJiuZhenKaListTask extends ProgressRoboAsyncTask<List<JiuZhenKaEntity>> {

    @Inject
    IGuahaoServerStub mStub;

    private String hospitalId;
    private long patientId;

    public GetJiuZhenKaListTask(Activity context, String hospitalId, long patientId,
                                ITaskResult<List<JiuZhenKaEntity>> resultListener) {
        super(context);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        // The listener goes to the base class rather than a field here, so the hooks below never
        // call it directly.
        setTaskResultListener(resultListener);
    }


    @Override
    public List<JiuZhenKaEntity> call() throws Exception {
        // Nothing here catches exceptions, so any exception thrown by the stub leaves call()
        // unchanged.
        return mStub.getJiuZhenKaList(hospitalId, patientId);
    }

    @Override
    protected void onSuccess(List<JiuZhenKaEntity> t) throws Exception {
        super.onSuccess(t);

    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);

    }
}
