/*
 * Shows the contact list in a ChooseContactFragment and returns the tapped contact to the caller
 * in the result intent. The action bar's add button forwards to the fragment, and any sub-screen
 * that comes back with RESULT_OK makes the fragment reload. When the screen is used to pick a
 * patient, the result also carries the contact's mobile number.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.personalCenter.ContactVerifyPhoneActivity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

import roboguice.inject.InjectExtra;

/**
 * 选择联系人，选中后通过返回的intent携带所选联系人
 */
public class ChooseContactActivity extends
		BaseFragmentActivity implements
		ChooseContactFragment.OnListFragmentItemClickListener<ContactEntity>, View.OnClickListener {

	/**
	 * Request code for the phone verification screen; onActivityResult does not check it and
	 * refreshes on any RESULT_OK.
	 */
	private static final int CODE_VERIFY_CHECKCODE = 1;

	@InjectExtra(value = "com.talvetor.palm.generalhospital.extra.DOCT_BRIEF_ENTITY", optional = true)
	private DoctorBriefEntity mBriefEntity;

	@InjectExtra(value = "com.talvetor.palm.generalhospital.extra.SHIFT_TABLE", optional = true)
	private ShiftTable mShiftTable;

	/**
	 * The only extra injected without optional, so every factory method must set it.
	 */
	@InjectExtra(value = "com.talvetor.palm.generalhospital.extra.IS_CHOOSE_PATIENT")
	private boolean mIsChoosePatient;
	
	@InjectExtra(value = "com.talvetor.palm.generalhospital.extra.GUHAO_IMMEDIATE", optional = true)
	private boolean mForGuahao;

	private ChooseContactFragment mFragment;

	public static Intent createIntent(Activity activity,
			DoctorBriefEntity briefEntity, ShiftTable shiftTable,
			boolean isChoosePatient, boolean bForGuahao) {
		return new Intents.Builder(activity, ChooseContactActivity.class)
				.doctorBriefEntity(briefEntity).shiftTable(shiftTable)
				.isChoosePatient(isChoosePatient).GuahaoImmediatly(bForGuahao).toIntent();
	}

	public static Intent createIntent(Activity activity, ShiftTable shiftTable,
			boolean isChoosePatient, boolean bForGuahao) {
		return new Intents.Builder(activity, ChooseContactActivity.class)
				.shiftTable(shiftTable).isChoosePatient(isChoosePatient).GuahaoImmediatly(bForGuahao)
				.toIntent();
	}

	/**
	 * Passes false explicitly because this extra is required even when no patient check is needed.
	 */
	public static Intent createIntentToChooseEsort(Activity activity) {
		return new Intents.Builder(activity, ChooseContactActivity.class)
				.isChoosePatient(false) // 不需要判断是否选择了contact
				.toIntent();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionbar();
		setFragment(savedInstanceState);
	}

	private void setFragment(Bundle savedInstanceState) {
		// On first creation a new fragment is added under the tag contact; after recreation the
		// fragment manager has already restored it, so it is looked up by that tag instead of
		// being added twice.
		if (savedInstanceState == null) {
			mFragment = getContactFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, mFragment, "contact")
					.commit();
		} else {
			mFragment = (ChooseContactFragment) getSupportFragmentManager()
					.findFragmentByTag("contact");
		}
		// The listener is set again in both cases because a plain field is not restored with the
		// fragment.
		mFragment.setOnItemClickListener(this);
	}

	/**
	 * Subclasses can override this to host a different ChooseContactFragment.
	 */
	protected ChooseContactFragment getContactFragment() {
		return new ChooseContactFragment();
	}

	private void initView() {
		setContentView(R.layout.personal_contact_activity_contact_choose);
	}

	protected void configureActionbar() {
		String title = getString(R.string.choose_contact_title);

		String next = getString(R.string.add);
		Drawable left = getResources().getDrawable(R.drawable.ic_back);

		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), left,
				title, next, null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			mFragment.onAddContact();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			mFragment.refresh();
		}
	}

	@Override
	public void onListItemClick(List<ContactEntity> list, int position) {
		// Both branches return the tapped contact; picking a patient also adds its mobile number
		// to the result.
		if (mIsChoosePatient) {
			ContactEntity contact = list.get(position);
			setResult(
					RESULT_OK,
					new Intents.Builder().contactEntity(list.get(position))
							.mobile(list.get(position).getMobile()).toIntent());
			finish();
		} else {
			setResult(RESULT_OK,
					new Intents.Builder().contactEntity(list.get(position))
							.toIntent());
			finish();
		}

	}

	/**
	 * Starts phone verification only for a non-null contact; its RESULT_OK comes back through
	 * onActivityResult and reloads the list.
	 */
	protected void onContactVerify(ContactEntity contactEntity) {
		ContactEntity entity = contactEntity;
		if (entity != null) {
			Intent i = ContactVerifyPhoneActivity.createIntentForVerifyIntent(
					this, entity);
			startActivityForResult(i, CODE_VERIFY_CHECKCODE);
		}
	}
}
