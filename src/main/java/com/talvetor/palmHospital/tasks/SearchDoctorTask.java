/*
 * Runs a doctor search on the server with the parameter object fixed at construction, and delivers
 * the resulting list entity to the result listener. The constructor is protected, so the task can
 * only be created from this package or from a subclass.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorSearchParamEntity;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 描述 搜索医生
 * 
 */
public class SearchDoctorTask extends
        ProgressRoboAsyncTask<ResultListEntity<DoctorBriefEntity>> {

    @Inject
    IGuahaoServerStub mStub;

    private DoctorSearchParamEntity searchParam;

    /**
     * 描述 搜索医生的加载
     * 
     * @param activity
     */
    protected SearchDoctorTask(
            Activity activity,
            DoctorSearchParamEntity searchParam,
            com.talvetor.common.baseclass.ITaskResult<ResultListEntity<DoctorBriefEntity>> resultListener) {
        super(activity);
        this.searchParam = searchParam;
        setTaskResultListener(resultListener);
    }

    @Override
    public ResultListEntity<DoctorBriefEntity> call() throws Exception {
        // searchParam is sent as given, so a null or empty parameter object reaches the server
        // unchanged.
        return mStub.searchDoctors(searchParam);
    }

}
