/*
 * Lets the user pick man or woman, writes the choice to the "setting_sex" preference, and returns
 * RESULT_OK so the caller can redraw.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * 性别选择
 */
public class SexChooseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final int MAN = 1;

	/**
	 * Equals 2; MAN and WOMAN match the values OrganImageFragment checks when picking images.
	 */
	public static final int WOMAN = MAN + 1;

	public static final String SETTING_SEX = "setting_sex";

	private TextView manBtn;
	private TextView womanBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		manBtn.setOnClickListener(this);
		womanBtn.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.intelligent_sex_choose);
		manBtn = (TextView) findViewById(R.id.man);
		womanBtn = (TextView) findViewById(R.id.woman);
	}

	@Override
	public void onClick(View v) {

		// The same preferences file, in private mode, that OrganImageFragment and
		// OrganChooseActivity open.
		SharedPreferences settings = getSharedPreferences("setting_infos", 0);

		switch (v.getId()) {
		case R.id.man:

			settings.edit()
					.putInt(SexChooseActivity.SETTING_SEX,
							SexChooseActivity.MAN).commit();

			break;
		case R.id.woman:

			settings.edit()
					.putInt(SexChooseActivity.SETTING_SEX,
							SexChooseActivity.WOMAN).commit();

			break;
		}

		// Reached for any clicked view, so a view with an unmatched id also returns RESULT_OK
		// without writing anything.
		setResult(RESULT_OK);
		finish();

	}
}
