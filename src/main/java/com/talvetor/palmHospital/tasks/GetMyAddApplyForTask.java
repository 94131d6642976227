/*
 * Requests the add-apply-for data as a string from the injected stub, with no arguments. The
 * constructor only registers the listener with the base class. call() is a single stub call, and
 * any exception it raises is not caught here.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyAddApplyForTask extends ProgressRoboAsyncTask<String> {

    @Inject
    protected IGuahaoServerStub mStub;

    public GetMyAddApplyForTask(Activity context, ITaskResult<String> listener) {
        super(context);
        setTaskResultListener(listener);
    }

    @Override
    public String call() throws Exception {
        return mStub.getMyAddApplyFor();
    }


}
