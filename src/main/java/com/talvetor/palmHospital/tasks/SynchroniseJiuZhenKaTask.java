/*
 * Sends a hospital id and a patient id to synchronizeJiuZhenKa and delivers the returned list of
 * JiuZhenKaEntity objects to the listener given at construction. Both ids are fixed when the task
 * is built, so another patient or hospital needs a new task instance.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

/**
 * 同步就诊卡
 * 
 */
public class SynchroniseJiuZhenKaTask extends
        ProgressRoboAsyncTask<List<JiuZhenKaEntity>> {
    @Inject
    IGuahaoServerStub mStub;
    private String hospitalId;
    private long patientId;

    public SynchroniseJiuZhenKaTask(Activity activity, String hospitalId,
            long patientId,
            com.talvetor.common.baseclass.ITaskResult<List<JiuZhenKaEntity>> resultListener) {
        super(activity);
        this.hospitalId = hospitalId;
        this.patientId = patientId;
        setTaskResultListener(resultListener);
    }

    @Override
    public List<JiuZhenKaEntity> call() throws Exception {
        // The list comes straight from the server call; whether it can be empty or null is decided
        // there, not in this task.
        return mStub.synchronizeJiuZhenKa(hospitalId,patientId);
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
