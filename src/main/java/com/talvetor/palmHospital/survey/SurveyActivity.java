/*
 * Activity hosting the survey list. It sets the survey_home layout, gives the action bar its title
 * and places a new SurveryCenter in the surveyHome container; the action-bar home button finishes
 * it.
 */
package com.talvetor.palmHospital.survey;

import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class SurveyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionBar();
		initFragment();
	}

	private void initView() {
		
		setContentView(R.layout.survey_home);
	}

	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
			R.string.manyidu);
	}
	private void initFragment(){
		// replace rather than add, so that running onCreate again swaps the fragment in the
		// container instead of stacking a second one.
		SurveryCenter f = new SurveryCenter();
		getSupportFragmentManager().beginTransaction().replace(R.id.surveyHome, f)
				.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
}
