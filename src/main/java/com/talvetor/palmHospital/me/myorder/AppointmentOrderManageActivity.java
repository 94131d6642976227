/*
 * Hosts an AppointmentOrderListFragment for the order type carried by the launching intent.
 * createIntent puts the type under the "orderType" extra, and RoboGuice injects that extra into
 * orderType. configureFragment then passes it to the fragment it creates.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.InjectExtra;

public class AppointmentOrderManageActivity extends BaseFragmentActivity {

	public static Intent createIntent(Activity activity, int orderType) {
		Intent intent = new Intents.Builder(activity,
				AppointmentOrderManageActivity.class).toIntent();
		intent.putExtra("orderType", orderType);
		return intent;
	}

	@InjectExtra(value = "orderType")
	private int orderType;

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionBar();
		configureFragment(savedInstanceState);
	}

	private void initView() {
		setContentView(R.layout.personal_contact_activity_contact_choose);
	}

	private void configureActionBar() {
	}

	private void configureFragment(Bundle savedInstanceState) {
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// it, so the activity looks it up by the "contact" tag instead of adding a second copy.
		if (savedInstanceState == null) {
			mFragment = AppointmentOrderListFragment.newIntance(orderType);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, mFragment,
							"contact")
					.commit();
		} else {
			mFragment = getSupportFragmentManager().findFragmentByTag(
					"contact");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item finishes the activity, and the call still goes on to the superclass
		// handler afterwards.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
