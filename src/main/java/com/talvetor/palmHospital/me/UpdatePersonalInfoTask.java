/*
 * Sends edited personal details together with a code to the server. If they are accepted, it
 * refetches the profile and stores it in the application object, then sets a saved flag.
 */
package com.talvetor.palmHospital.me;

import android.app.Activity;
import android.app.Application;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.SharedPreferenceUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;
import com.talvetor.server.module.IServerClient;

public class UpdatePersonalInfoTask extends ProgressRoboAsyncTask<PersonalInfo> {

    @Inject
    private IGuahaoServerStub mStub;

    private PersonalInfo aPersonalInfo;
    private String aCode;

    @Inject
    private IServerClient client;

    @Inject
    private Application mApplication;
    private Activity aContext;

    /**
     * @param context            上下文
     * @param personalInfo
     * @param code
     * @param taskResultListener 监听
     */
    public UpdatePersonalInfoTask(Activity context, PersonalInfo personalInfo, String code,
                                  ITaskResult<PersonalInfo> taskResultListener) {
        super(context);
        aContext = context;
        aPersonalInfo = personalInfo;
        aCode = code;
        setTaskResultListener(taskResultListener);
    }

    @Override
    public PersonalInfo call() throws Exception {
        // A null or empty reply, as judged by StringUtils.isNull, counts as acceptance and
        // triggers a fresh getPersonalInfo fetch; any other reply makes the result null.
        String mAuth = mStub.updatePersonalInfo(aPersonalInfo, aCode);
        return StringUtils.isNull(mAuth) ? mStub.getPersonalInfo() : null;
    }

    @Override
    protected void onSuccess(PersonalInfo t) throws Exception {
        super.onSuccess(t);
        // A null result means the server replied with a message instead of accepting, so the
        // cached profile and the new-info flag stay unchanged.
        if (null != t) {
            ((PalmHospitalApplication) mApplication).setPersonalInfo(t);
            SharedPreferenceUtils.setIsNewPersonalInfo(aContext, true);
        }

    }
}
