/*
 * Fetches a string from the stub's getAdd call in the background, with no parameters. The
 * constructor only registers the listener with the base class, and call() returns the stub's
 * answer unchanged.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetMyAddTask extends ProgressRoboAsyncTask<String> {

    @Inject
    protected IGuahaoServerStub mStub;

    public GetMyAddTask(Activity context, ITaskResult<String> listener) {
        super(context);
        setTaskResultListener(listener);
    }

    @Override
    public String call() throws Exception {
        return mStub.getAdd();
    }
}
