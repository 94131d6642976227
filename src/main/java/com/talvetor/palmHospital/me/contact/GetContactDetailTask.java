/*
 * Fetches one contact's detail record from the injected server stub in the task's call. It hands
 * the outcome to an optional GetContactDetailListener after the progress base class has done its
 * own handling.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * Desc: 获取就诊人详情
 */
public class GetContactDetailTask extends ProgressRoboAsyncTask<ContactEntity> {

    @Inject
    private IGuahaoServerStub mStub;
    private String aContactId;
    private GetContactDetailListener mListener;

    protected GetContactDetailTask(Activity context, String contactId, GetContactDetailListener listener) {
        super(context);
        this.aContactId = contactId;
        this.mListener = listener;
    }


    @Override
    public ContactEntity call() throws Exception {
        // The id captured in the constructor is passed unchanged; whatever the stub returns or
        // throws becomes onSuccess or onException.
        return mStub.getContactDetail(aContactId);
    }

    @Override
    protected void onSuccess(ContactEntity t) throws Exception {
        // Base handling runs first, and only then is a non-null listener told.
        super.onSuccess(t);
        if (mListener != null) {
            mListener.onSuccess(t);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (mListener != null) {
            mListener.onException(e);
        }
    }

    public interface GetContactDetailListener {
        void onSuccess(ContactEntity result);

        void onException(Exception e);
    }
}
