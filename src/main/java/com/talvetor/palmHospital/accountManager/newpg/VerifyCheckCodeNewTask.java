/*
 * Asks the server whether a verification code is right for a mobile number and a purpose (the
 * BaseInputPhoneActivity TYPE_ constants: 1 register, 2 find password, 3 edit mobile). A wrong or
 * expired code comes back from the server as an exception, which the base task shows as a toast
 * and hands to the listener's onException; otherwise the listener gets true.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class VerifyCheckCodeNewTask extends ProgressRoboAsyncTask<Boolean> {

    @Inject
    private IGuahaoServerStub mStub;

    private final String mMobile;
    private final String mCheckCode;
    private final int mType;

    public VerifyCheckCodeNewTask(Activity context, String mobile, String checkCode, int type,
            ITaskResult<Boolean> resultListener) {
        super(context);
        mMobile = mobile;
        mCheckCode = checkCode;
        mType = type;
        setTaskResultListener(resultListener);
    }

    @Override
    public Boolean call() throws Exception {
        // Throws when the server refuses the code, so reaching the return means it was accepted.
        mStub.verifyCheckCodeNew(mMobile, mCheckCode, mType);
        return Boolean.TRUE;
    }
}
