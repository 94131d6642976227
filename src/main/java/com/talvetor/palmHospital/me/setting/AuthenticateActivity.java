/*
 * Shows the user's real-name verification details: the name and a masked ID card number. Both come
 * from the PersonalInfo passed as an intent extra, which createIntent writes. The action bar has a
 * fixed title, and the home button finishes the screen.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.PersonalInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.personal_setting_authenticate_settings)
public class AuthenticateActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The injected key must stay equal to EXTRA_PERSONALINFO so that the extra written by
	 * createIntent is found.
	 */
	@InjectExtra("personalInfo")
	private PersonalInfo personalInfo;
	@InjectView(R.id.username)
	private TextView userName;
	@InjectView(R.id.idcard)
	private TextView idCard;

	public static final String EXTRA_PERSONALINFO = "personalInfo";

	public static Intent createIntent(Activity activity, PersonalInfo info) {
		Intent intent = new Intent(activity, AuthenticateActivity.class);
		intent.putExtra(EXTRA_PERSONALINFO, info);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		configActionbar();
	}

	private void initView() {
		userName.setText(personalInfo.getUserName());

		// mask the middle of the ID card number
		String IDcardNo = personalInfo.getIdentityCard();
		int length = IDcardNo.length();
		// Numbers shorter than 8 characters are shown unmasked. Example: an 18-character number
		// keeps its first 4 and last 4 characters with ten asterisks between, giving 18 characters
		// again. A length of exactly 8 also becomes 18 characters.
		if (length >= 8) {
			String start = IDcardNo.substring(0, 4);
			String end = IDcardNo.substring(length - 4, length);
			IDcardNo = start + "**********" + end;
		}
		idCard.setText(IDcardNo);

	}

	private void configActionbar() {
		ActionBar bar = getSupportActionBar();
		// The title here is a literal string, not a resource id as in the other setting screens.
		ActionBarUtils.wrapCustomActionBar(this, bar, "实名认证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}
}
