/*
 * Shows the push-settings layout declared through @ContentView under a custom action bar with a
 * fixed title, and closes when the action-bar home button is clicked.
 */
package com.talvetor.palmHospital.personalCenter;

import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_pushsetting)
public class PushSettingActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Runs after super.onCreate because it calls getSupportActionBar on the set-up activity.
    	configureActionbar();
	}
	
	private void configureActionbar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				"推送设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

}
