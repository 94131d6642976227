/*
 * Background task with the same shape as GetHealthGuideUrlTask, but it calls getHealthSelfUrl on
 * the injected stub. The listener set in the constructor receives the returned String after
 * ProgressRoboAsyncTask runs call().
 */
package com.talvetor.palmHospital.healthForum;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetHealthGuideUrlTask01 extends ProgressRoboAsyncTask<String> {

    @Inject
    IGuahaoServerStub mStub;

    public GetHealthGuideUrlTask01(Activity context,
            ITaskResult<String> resultListener) {
        super(context);
        setTaskResultListener(resultListener);
    }

    @Override
    public String call() throws Exception {
        return mStub.getHealthSelfUrl();
    }
}
