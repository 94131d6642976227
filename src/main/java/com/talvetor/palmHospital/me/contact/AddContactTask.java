/*
 * Sends one ContactEntity to the injected server stub in call() and passes the returned patient
 * id, or the exception, to an optional listener after the base class has done its own handling.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class AddContactTask extends ProgressRoboAsyncTask<Long> {

	private AddContactListener mListener;
	private ContactEntity mEntity;
	@Inject
	private IGuahaoServerStub mStub;

	public AddContactTask(Activity context, ContactEntity entity,
			AddContactListener listener) {
		super(context);
		this.mEntity = entity;
		mListener = listener;
	}

	@Override
	public Long call() throws Exception {
		return mStub.addContact(mEntity);
	}

	@Override
	protected void onSuccess(Long t) throws Exception {
		super.onSuccess(t);
		// The listener may be null; callers then get only the base class behaviour.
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

	public interface AddContactListener {
		void onSuccess(Long patientId);

		void onException(Exception e);
	}
}
