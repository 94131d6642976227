/*
 * Requests a check code for a mobile number from the server stub in a background call, with the
 * purpose given by an int type code. It delivers null to the result listener once the request
 * completes.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class CommonGetCheckCodeTask extends ProgressRoboAsyncTask<String> {

    private int type;
    private String mobile;
    /**
     * These values are meant for type, but the int goes to getCheckCode unchanged and call does
     * not check that it is one of the three.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FINDPWD = 2;
    public static final int TYPE_EDITMOBILE = 3;

    public CommonGetCheckCodeTask(Activity context, String mobile, int type,
                                  com.talvetor.common.baseclass.ITaskResult<String> resultListener) {
        super(context);
        this.mobile = mobile;
        this.type = type;
        setTaskResultListener(resultListener);
    }

    @Inject
    protected IGuahaoServerStub mStub;
    
    @Override
    public String call() throws Exception {
        mStub.getCheckCode(mobile, type);
        return null;
    }

    

}
