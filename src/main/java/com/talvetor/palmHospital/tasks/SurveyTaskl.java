/*
 * Loads the questionnaire for the current hospital. call() reads the hospital id from the detail
 * entity held on the application object, asks the server for the survey, and the result goes to
 * the listener passed in.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;
import android.app.Application;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.SurveyEntity;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 获取问卷数据Task
 * 
 */
public class SurveyTaskl extends ProgressRoboAsyncTask<SurveyEntity> {
    @Inject
    IGuahaoServerStub mStub;
    @Inject
    private Application mApplication; // 拿到ApplicationContext对象

    public SurveyTaskl(Activity activity,
            com.talvetor.common.baseclass.ITaskResult<SurveyEntity> resultListener) {
        super(activity);
        setTaskResultListener(resultListener);
    }

    @Override
    public SurveyEntity call() throws Exception {
        // The hospital detail must already be set on PalmHospitalApplication before the task runs.
        // If getHospitalDetailEntity returns null, this line throws and the task ends in
        // onException instead of onSuccess.
        String hospitalId = ((PalmHospitalApplication) mApplication)
                .getHospitalDetailEntity().getHospId();
        return mStub.getSurvey(hospitalId, 0);
    }

    @Override
    protected void onSuccess(SurveyEntity t) throws Exception {
        super.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }
}
