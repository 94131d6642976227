/*
 * Background task that asks the server stub to delete one contact by id and reports true to the
 * given listener when that call returns without throwing.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class DeleteContactTask extends ProgressRoboAsyncTask<Boolean> {

    private String aContactId;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected DeleteContactTask(Activity context, String contactId,
            ITaskResult<Boolean> resultListener) {
        super(context);
        aContactId = contactId;
        setTaskResultListener(resultListener);
    }

    @Override
    public Boolean call() throws Exception {
        mStub.deleteContact(aContactId);
        return true;
    }
}
