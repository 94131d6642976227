/*
 * Searches expert teams by a keyword string and hands the server's result entity to the listener
 * supplied at construction. The keyword is stored once and sent unmodified when call() runs.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.AssembleSearchRsVOEntity;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 描述 搜索专家组
 * 
 */
public class SearchExpertTeamTask extends ProgressRoboAsyncTask<AssembleSearchRsVOEntity> {

    @Inject
    protected IGuahaoServerStub mStub;

    private String keyWords;

    /**
     * 
     * @param activity
     * @param keyWords 搜索关键字
     * @param listener
     */
    public SearchExpertTeamTask(Activity activity, String keyWords,
            com.talvetor.common.baseclass.ITaskResult<AssembleSearchRsVOEntity> listener) {
        super(activity);
        this.keyWords = keyWords;
        setTaskResultListener(listener);
    }

    @Override
    public AssembleSearchRsVOEntity call() throws Exception {
        // No trimming or empty check happens here, so an empty keyword is still sent to the
        // server.
        return mStub.searchExpertTeam(keyWords);
    }

}
