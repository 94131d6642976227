/*
 * Shows the user's orders by placing a MyOrderFragment in the doct_list_container of its layout,
 * under an action bar titled with my_order. The fragment is added only when there is no saved
 * state, because after recreation the fragment manager restores the existing one.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;

public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static Intent createIntent(Activity activity) {
		return new Intents.Builder(activity, MyOrderActivity.class).toIntent();
	}

	private void initView() {
		setContentView(R.layout.doctors_activity_doct_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initActionBar();
		initFragment(savedInstanceState);
	}

	private void initActionBar() {
		String title = getString(R.string.my_order);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
	}

	private void initFragment(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.doct_list_container,
							MyOrderFragment.createInstance()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen when the view clicked is the action bar's actionbar_home_btn; other
		// ids are ignored.
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
