/*
 * Asks the stub for the pay types of a hospital and visit type, supplying a list of NameValues,
 * and reports the Integer the stub returns. The constructor takes the listener before the hospital
 * id, unlike most tasks here. It registers that listener with the base class.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.NameValues;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetPayTypesTask extends ProgressRoboAsyncTask<Integer> {

    @Inject
    IGuahaoServerStub mStub;

    private String hospitalId;

    private int visitType;

    /**
     * The field holds the caller's list reference, so changes the caller makes before call() runs
     * are what the stub sees.
     */
    private List<NameValues> requiredDatas;

    public GetPayTypesTask(Activity context,
                           ITaskResult<Integer> resultListener, String hospId, int visitType, List<NameValues> requiredDatas) {
        super(context);
        hospitalId = hospId;
        this.visitType = visitType;
        this.requiredDatas = requiredDatas;
        setTaskResultListener(resultListener);
    }

    @Override
    public Integer call() throws Exception {
        return mStub.getPayTypes(hospitalId, visitType, requiredDatas);
    }

}
