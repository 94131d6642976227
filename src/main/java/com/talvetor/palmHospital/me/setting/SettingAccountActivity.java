/*
 * Shows account details (login name, verification status, mobile number and creation time) from
 * the application's cached PersonalInfo, and links to the screens that change them. updateUi
 * rereads that cache on creation and on every resume, so changes made in the child screens appear
 * when the user comes back. Tapping the verification row opens AuthenticateActivity when the
 * account is already verified and VerifiedActivity otherwise.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.ModifyPwdActivity;
import com.talvetor.palmHospital.me.contact.UpdatePersonalInfoActivity;
import com.talvetor.server.entity.PersonalInfo;

public class SettingAccountActivity extends BaseActivity implements
		View.OnClickListener {

	@Inject
	private Application application;

	private LinearLayout veri_fied;
	private LinearLayout change_password;
	private LinearLayout cell_phone;
	private TextView phone_number;
	private TextView cell_phone_number;
	private TextView verified;
	private TextView registration_time;
	private PersonalInfo personalInfo;

	/**
	 * Plain launch intent; this screen reads no extras.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, SettingAccountActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionBar();
	}

	private void initView() {
		setContentView(R.layout.activity_setting_account);
		veri_fied = (LinearLayout) findViewById(R.id.verified_layout);
		change_password = (LinearLayout) findViewById(R.id.change_password_layout);
		cell_phone = (LinearLayout) findViewById(R.id.cell_phone_layout);
		phone_number = (TextView) findViewById(R.id.phone_number);
		cell_phone_number = (TextView) findViewById(R.id.cell_phone_number);
		verified = (TextView) findViewById(R.id.verified);
		registration_time = (TextView) findViewById(R.id.registration_time);

		veri_fied.setOnClickListener(this);
		change_password.setOnClickListener(this);
		cell_phone.setOnClickListener(this);
		updateUi();
	}

	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.setting_account);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUi();
	}

	private void updateUi() {
		personalInfo = ((PalmHospitalApplication) application).getPersonalInfo();
		// With no cached profile, every field is blanked rather than left holding old text.
		if (personalInfo == null) {
			phone_number.setText("");
			verified.setText("");
			cell_phone_number.setText("");
			registration_time.setText("");
		} else {
			phone_number.setText(personalInfo.getLoginName());
			if (personalInfo.isRealNameVelidated()) {
				verified.setText("已认证");
			} else {
				verified.setText("未认证");
			}
			cell_phone_number.setText(personalInfo.getMobile());
			// The creation time is shown as a fixed label followed by getGmtCreated's value
			// exactly as returned.
			registration_time.setText("注册时间："+personalInfo.getGmtCreated());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.verified_layout:
			// Reads personalInfo as last set by updateUi; a verified account goes to the
			// authentication details and an unverified one to the verification flow.
			if (personalInfo == null) {
				break;
			}
			if (personalInfo.isRealNameVelidated()) {
				gotoAuthenticate();
			} else {
				Verified();
			}
			break;
		case R.id.change_password_layout:
			ChangePassword();
			break;
		case R.id.cell_phone_layout:
			CellPhone();
			break;
		default:
			break;
		}
	}

	private void Verified() {
		// Passes the login name and the value 3 to VerifiedActivity.createIntent.
		startActivity(VerifiedActivity.createIntent(this,
				personalInfo.getLoginName(), 3));
	}

	private void gotoAuthenticate() {
		startActivity(AuthenticateActivity.createIntent(this, personalInfo));
	}

	private void ChangePassword() {
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	private void CellPhone() {
		// Opens the personal info editor with the value 1 and the current profile.
		startActivity(UpdatePersonalInfoActivity.createIntent(this, 1,
				personalInfo));
	}

}
