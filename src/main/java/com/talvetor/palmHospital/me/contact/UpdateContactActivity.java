/*
 * Screen showing one contact's details, with entry points to edit single fields, make the contact
 * the default, or delete it. The entity arrives as an intent extra and is then replaced by server
 * copies: onCreate fetches it by id along with the last-used patient card, onResume fetches the
 * detail again, and onActivityResult repeats the first fetch when an edit returns OK. Each fetch
 * that succeeds overwrites mContactEntity and redraws the fields through initController. Leaving
 * by the back key, the home button or a successful delete sets RESULT_OK so the caller can reload.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardTask;
import com.talvetor.palmHospital.tasks.GetPatientByIdTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.Gender;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.update_contact_activity)
public class UpdateContactActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.name)
	private TextView vName;
	@InjectView(R.id.age)
	private TextView vAge;
	@InjectView(R.id.set_default_contact)
	private Button vSetDefault;
	@InjectView(R.id.cardNo)
	private TextView vIDCardNo;
	@InjectView(R.id.sex)
	private TextView vSex;
	@InjectView(R.id.phone)
	private TextView vPhone;
	@InjectView(R.id.patient_card)
	private TextView vPatientCard;
	@InjectView(R.id.delete_contact)
	private Button vContactDel;

	public static final String EXTRA_CONTACTENTITY = "contact";
	@InjectExtra(EXTRA_CONTACTENTITY)
	private ContactEntity mContactEntity;

	/**
	 * The entity is stored under EXTRA_CONTACTENTITY, the key the injected mContactEntity reads,
	 * so it must be a type an intent extra can carry.
	 */
	public static Intent createIntent(Context ctx, ContactEntity entity) {
		Intent i = new Intent(ctx, UpdateContactActivity.class);
		i.putExtra(EXTRA_CONTACTENTITY, entity);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		updateActivity();
	}

	/**
	 * The title comes from the entity supplied in the extra, since no fetch has finished yet. The
	 * right-hand button is labelled for deletion and arrives in onClick as actionbar_next_step.
	 */
	private void initActionBar() {
		ActionBar ab = getSupportActionBar();
		Drawable bg = getResources().getDrawable(R.drawable.ic_back);
		String title = mContactEntity.getName();
		String nextBtnText = "删除";
		ActionBarUtils.wrapCustomActionBar(this, ab, bg, title, nextBtnText,
				null);
	}

	/**
	 * Filled only when GetLastUsedPatientCardTask succeeds. While it is null or empty,
	 * initController shows a placeholder instead.
	 */
	String lastUsedPatientCard = "";

	/**
	 * 初始化控件
	 */
	private void initController() {
		// The two fetch tasks can finish in either order, so the card text uses whatever
		// lastUsedPatientCard holds at this moment. The card listener also writes the view
		// directly.
		vName.setText(mContactEntity.getName());
		vIDCardNo.setText(mContactEntity.getCardNo());
		Gender gender = mContactEntity.getGender();
		if (gender != null) {
			vSex.setText(gender.getString(null));
		} else {
			vSex.setText("未知");
		}
		vAge.setText(mContactEntity.getAge());
		vPhone.setText(mContactEntity.getMobile());
		if (lastUsedPatientCard != null && !"".equals(lastUsedPatientCard)) {
			vPatientCard.setText(lastUsedPatientCard);
		} else {
			vPatientCard.setText("待完善");
		}
		// The button is only ever hidden here, never shown again, so once the contact is default
		// it stays hidden for the rest of this screen.
		if (mContactEntity.isDefaultContact()) {
			vSetDefault.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the card first so a later initController keeps it, then updates the view at once.
	 * Failures leave the placeholder in place.
	 */
	ITaskResult<String> getLastCardResultListener =new ITaskResult<String>(){
		@Override
		public void onSuccess(String t) {
			lastUsedPatientCard = t;
			vPatientCard.setText(lastUsedPatientCard);
		}

		@Override
		public void onException(Exception e) {

		}
	};


	/**
	 * Runs without waiting for the detail fetch, and its result arrives through
	 * getLastCardResultListener.
	 */
	private void getLastUsedCard() {
		String hospitalId = "";
		Long patientId = Long.valueOf(mContactEntity.getId());
		new GetLastUsedPatientCardTask(this,hospitalId,patientId,getLastCardResultListener,false).execute();
	}

	/**
	 * Starts the id lookup and the card lookup together. Only the id lookup tells the user when it
	 * fails.
	 */
	private void updateActivity() {

		new GetPatientByIdTask(this, mContactEntity.getId(),
				new ITaskResult<ContactEntity>() {
					@Override
					public void onSuccess(ContactEntity t) {
						mContactEntity = t;
						initController();
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.show(UpdateContactActivity.this, "获取就诊人详情失败");
					}
				}).execute();

		getLastUsedCard();
	}

	/**
	 * Only the patient-card edit is started for a result, with request code 0, so only it triggers
	 * this refetch. The other edits rely on the refetch in onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			updateActivity();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.actionbar_next_step:
			deleteContact();
			break;
		case R.id.patient_card_layout:
			// Copies the last-used card into the entity so the detail page can prefill it and
			// compare the new input against it.
			mContactEntity.setHealthCard(lastUsedPatientCard);
			startActivityForResult(UpdateContactDetailActivity.createIntent(this, mContactEntity,
					UpdateContactDetailActivity.PAGETYPE_UPDATE_PATIENTCARD), 0);
			break;
		case R.id.age_layout:
			startActivity(UpdateContactDetailActivity.createIntent(this, mContactEntity,
					UpdateContactDetailActivity.PAGETYPE_UPDATE_AGE));
			break;
		case R.id.phone_layout:
			startActivity(UpdateContactDetailActivity.createIntent(this, mContactEntity,
					UpdateContactDetailActivity.PAGETYPE_UPDATE_MOBILE));
			break;
		case R.id.sex_layout:
			startActivity(UpdateContactDetailActivity.createIntent(this, mContactEntity,
					UpdateContactDetailActivity.PAGETYPE_UPDATE_SEX));
			break;
		case R.id.set_default_contact:
			setDefaultContact();
			break;
		default:
			break;
		}
	}

	/**
	 * 设为默认就诊人
	 */
	public void setDefaultContact() {
		// Marks the contact as default with 1 and blanks its mobile on the entity before sending.
		// On success only the button is hidden; the other fields are not redrawn.
		mContactEntity.setIsDefault(1);
		mContactEntity.setMobile("");
		new UpdateContactTask(this, mContactEntity, false,
				new UpdateContactTask.UpdateContactListener() {

					@Override
					public void onSuccess() {
						ToastUtils.show(UpdateContactActivity.this, "设置成功");
						vSetDefault.setVisibility(View.GONE);
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.show(UpdateContactActivity.this, "设置失败");
					}
				}).execute();
	}

	/**
	 * 删除就诊人
	 */
	private void deleteContact() {
		// Asks for confirmation because deletions per account per month are limited. The positive
		// button only dismisses the dialog, while the negative button, labelled delete, calls
		// ondeleteContact.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("每个账号每月删除就诊人操作是有数量限制的,请确认是否需要删除.");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("删除",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ondeleteContact();
					}
				});
		builder.create().show();
	}

	/**
	 * 删除就诊人OK
	 */
	public void ondeleteContact() {
		// On success the screen returns RESULT_OK and closes. This listener ignores failures, so
		// the screen stays open.
		new DeleteContactTask(this, mContactEntity.getId(),
				new ITaskResult<Boolean>() {
					@Override
					public void onSuccess(Boolean t) {
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onException(Exception e) {

					}
				}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so at start the
		// contact is fetched both by GetPatientByIdTask and here.
		getContactDetail();
	}

	/**
	 * 根据id获取就诊人详情
	 */
	private void getContactDetail() {
		new GetContactDetailTask(this, mContactEntity.getId(),
				new GetContactDetailTask.GetContactDetailListener() {

					@Override
					public void onSuccess(ContactEntity contact) {
						mContactEntity = contact;
						initController();
					}

					@Override
					public void onException(Exception e) {

					}
				}).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 按下的如果是BACK，同时没有重复
			setResult(RESULT_OK);
			finish();
			return true;
		}
		// Other keys, and repeated back events, keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
