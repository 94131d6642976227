/*
 * Loads the user's contacts in the background and shows them in a pop-up list, where the user can
 * pick a contact, start verifying an unchecked one, or start adding a new one. show() runs
 * ContactGetTask; on success it adds a "new contact" entry when there are fewer than six contacts,
 * copies the list into mContactEntity and builds the pop-up with this object as its item listener.
 * Taps are resolved by position against that copy, so it must keep the adapter's order. Checked
 * contacts go to the OnContactSeletedListener; the verification and new-contact screens are
 * started for result on the host activity, which receives their results.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.AddContactActivity;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectedDialog implements AdapterView.OnItemClickListener{

	private static final int ACTICITY_REQUEST_VERIFY_CONTACT = 2;
	private static final int ACTICITY_REQUEST_NEW_CONTACT = 6;
	/**
	 * Sentinel ids that mark pseudo-entries in the list rather than real contacts.
	 */
	private static final String CONTACT_CREATE_ID = "create-new-contact";
	private static final String CONTACT_CANCEL_ID = "cancel-contact";
	private IGuahaoServerStub mStub;
	private Activity mActivity;
	private boolean isChoosePatient;
	private PopWindowDialog mPopWindow;
	/**
	 * Copy of the list shown in the pop-up, indexed by click position.
	 */
	private List<ContactEntity> mContactEntity = new ArrayList<ContactEntity>();
	private OnContactSeletedListener mContactListener;
	
	public interface OnContactSeletedListener{
		void onContactSeleted(ContactEntity contact,boolean isChoosePatient,String mobile);
	}

	public ContactSelectedDialog(Activity context, IGuahaoServerStub stub,
			boolean isChoosePatient, OnContactSeletedListener l) {
		mActivity = context;
		mStub = stub;
		this.isChoosePatient = isChoosePatient;
		mContactListener = l;
	}

	public void show() {
		ContactGetTask task = new ContactGetTask(mActivity);
		task.isShowExceptionMsg(false);
		task.execute();
	}

	private class ContactGetTask extends ProgressRoboAsyncTask<List<ContactEntity>> {

		protected ContactGetTask(Activity context) {
			super(context);
		}

		@Override
		public List<ContactEntity> call() throws Exception {
			return mStub.getContactList();
		}

		@Override
		protected void onSuccess(List<ContactEntity> t) throws Exception {
			super.onSuccess(t);
			// Example: 5 contacts get a sixth "new contact" entry, so the pop-up holds 6 rows;
			// with 6 or more contacts no add entry appears. The entry is appended to t itself, the
			// same list the adapter receives below.
			if(t.size() < 6) {
				ContactEntity entity = new ContactEntity();
				entity.setId(CONTACT_CREATE_ID);
				entity.setName(this.context.getString(R.string.popmenu_item_new_contact));
				t.add(entity);
			}
			
			mContactEntity.clear();
			mContactEntity.addAll(t);
			
			// The adapter gets t, which holds the same items in the same order as mContactEntity,
			// so click positions line up.
			mPopWindow = new PopWindowDialog(mActivity, new PopContactSelectAdapter(t, context));
			mPopWindow.getListView().setOnItemClickListener(ContactSelectedDialog.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the copied list has no contact behind it, so the pop-up just closes.
		if (position >= mContactEntity.size()) {
			mPopWindow.disMiss();
			return;
		}

		ContactEntity contact = mContactEntity.get(position);
		// getId is called on every tapped entry, so each contact must have a non-null id.
		if (contact.getId().equals(CONTACT_CREATE_ID)) {
			onCreateContact();
		} else if (contact.getId().equals(CONTACT_CANCEL_ID)){
			mPopWindow.disMiss();
		} else if(!contact.isChecked()) {
			onContactVerify(contact);
		} else {
			onContactSelected(contact);
		}
		
		// The pop-up closes after each handled tap, whatever the branch.
		mPopWindow.disMiss();
	}
	
	private void onContactVerify(ContactEntity entity) {
		if (entity != null) {
			Intent i = ContactVerifyPhoneActivity.createIntentForVerifyIntent(mActivity, entity);
			// The result reaches the host activity's onActivityResult under request code 2, not
			// this class.
			mActivity.startActivityForResult(i, ACTICITY_REQUEST_VERIFY_CONTACT);
		}
	}

	private void onContactSelected(ContactEntity contact) {
		if (mContactListener != null) {
			mContactListener.onContactSeleted(contact, isChoosePatient, contact.getMobile());
		}
	}
	
	private void onCreateContact() {
		// Passes the current entry count, which includes the "new contact" entry itself; for
		// example, 5 contacts give 6.
		mActivity.startActivityForResult(
				AddContactActivity.createIntent(mActivity, mContactEntity.size()),
				ACTICITY_REQUEST_NEW_CONTACT);
	}
}
