/*
 * Fetches the current user's PersonalInfo from the injected server stub and hands the outcome to
 * an optional listener. call() produces the result, and onSuccess or onException receive the
 * outcome. Each override calls super first and then the listener, which may be null.
 */
package com.talvetor.palmHospital.me;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetPersonalInfoTask extends ProgressRoboAsyncTask<PersonalInfo> {
    
    @Inject
    private IGuahaoServerStub mStub;
    
    private GetPersonalInfoListener mListener;

    public GetPersonalInfoTask(Activity context, GetPersonalInfoListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public PersonalInfo call() throws Exception {
        return mStub.getPersonalInfo();
    }
    
    @Override
    protected void onSuccess(PersonalInfo t) throws Exception {
        super.onSuccess(t);
        if(mListener!=null){
            mListener.onSuccess(t);
        }
    }
    
    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if(mListener!=null){
            mListener.onException(e);
        }
    }

    /**
     * Callback pair used by AccountInfoActivity; onSuccess gets whatever the stub returned,
     * including null.
     */
    public interface GetPersonalInfoListener{
        public void onSuccess(PersonalInfo t);
        public void onException(Exception e);
    }
}
