/*
 * Loads the contact list from the server stub in a background call and delivers the list to the
 * result listener; the task takes no request parameters.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetContactListTask extends ProgressRoboAsyncTask<List<ContactEntity>> {

	public GetContactListTask(Activity context, com.talvetor.common.baseclass.ITaskResult<List<ContactEntity>> resultListener) {
		super(context);
		setTaskResultListener(resultListener);
	}
	
	/**
	 * Set by Guice injection; call uses it with no null check.
	 */
	@Inject
	protected IGuahaoServerStub mStub;
    @Override
    public List<ContactEntity> call() throws Exception {
    	return mStub.getContactList();
    }

	
}
