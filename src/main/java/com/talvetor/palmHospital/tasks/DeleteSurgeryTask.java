/*
 * Deletes a surgery record by id through the server stub in a background call, and hands the
 * stub's Boolean answer to the listener as the task result.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class DeleteSurgeryTask extends ProgressRoboAsyncTask<Boolean> {

    private Long surgeryId;

    public DeleteSurgeryTask(Activity context, Long surgeryId,
                           com.talvetor.common.baseclass.ITaskResult<Boolean> listener) {
        super(context);
        setTaskResultListener(listener);
        this.surgeryId = surgeryId;
    }

    /**
     * Injected by Guice; call dereferences it directly.
     */
    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public Boolean call() throws Exception {
        return mStub.deleteSurgery(surgeryId);
    }
}
