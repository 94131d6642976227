/*
 * Background task that asks the injected server stub for the health guide URL. It hands the
 * returned String to the listener given at construction once ProgressRoboAsyncTask has run call().
 */
package com.talvetor.palmHospital.healthForum;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetHealthGuideUrlTask extends ProgressRoboAsyncTask<String> {

    @Inject
    IGuahaoServerStub mStub;
    
    public GetHealthGuideUrlTask(Activity context,
            ITaskResult<String> resultListener) {
        super(context);
        setTaskResultListener(resultListener);
    }

    @Override
    public String call() throws Exception {
        return mStub.getHealthGuideUrl();
    }
}
