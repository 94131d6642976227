/*
 * Background task that sends one contact and a flag to the server stub, then passes the outcome on
 * to an optional listener once the base task has handled it. call returns null, so success carries
 * no data, and the listener's onSuccess takes no argument.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class UpdateContactTask extends ProgressRoboAsyncTask<String> {
    @Inject
    private IGuahaoServerStub mStub;
    private ContactEntity aEntity;
    /**
     * Passed unchanged to the stub's updateContact; the contact-mobile screen always sets it to
     * true.
     */
    private boolean isPerfectContact;
    private UpdateContactListener mListener;
    public UpdateContactTask(Activity context,ContactEntity entity,boolean isPerfectContqct,UpdateContactListener listener) {
        super(context);
        aEntity = entity;
        isPerfectContact = isPerfectContqct;
        mListener = listener;
    }

    @Override
    public String call() throws Exception {
        mStub.updateContact(aEntity,isPerfectContact);
        // The stub's return value is not kept, so onSuccess always receives null.
        return null;
    }

    @Override
    protected void onSuccess(String t) throws Exception {
        super.onSuccess(t);
        // A null listener is allowed; the task then only runs the base progress handling.
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // The base handler runs before the listener, so the listener is notified only after the
        // base task has dealt with the error.
        super.onException(e);
        if (mListener != null) {
            mListener.onException(e);
        }
    }

    public static interface UpdateContactListener {
        void onSuccess();

        void onException(Exception exception);
    }
}
