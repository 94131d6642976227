/*
 * Settings screen that sets a fixed layout and takes its action bar title from a string resource.
 * It finishes when the action bar home button is clicked.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.PersonalInfo;

public class CellPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Same key as AuthenticateActivity's personal info extra.
	 */
	private static final String EXTRA_UPDATE_PERSONAL_INFO_DETAIL = "personalInfo";

	public static Intent createIntent(Activity act, PersonalInfo info) {
		Intent i = new Intent(act, CellPhoneActivity.class);
		i.putExtra(EXTRA_UPDATE_PERSONAL_INFO_DETAIL, info);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionBar();
	}

	private void initView() {
		// The layout is set by hand here instead of with @ContentView, and before
		// configureActionBar runs.
		setContentView(R.layout.activity_cell_phone);

	}

	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.setting_cellphone);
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
