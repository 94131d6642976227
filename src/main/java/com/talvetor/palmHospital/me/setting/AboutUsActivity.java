/*
 * Static about screen. On create it builds a custom action bar with a back icon and the about
 * title, then fills three injected text views from string resources. onClick finishes the activity
 * for the action bar home button and ignores any other id.
 */
package com.talvetor.palmHospital.me.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.about_us_activity)
public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.textview1)
	private TextView tv1;
	@InjectView(R.id.textview2)
	private TextView tv2;
	@InjectView(R.id.textview3)
	private TextView tv3;

	public static Intent createInstance(Context context) {
		return new Intent(context, AboutUsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionbar();
		// The @InjectView fields can be used here because super.onCreate has already applied the
		// @ContentView layout.
		tv1.setText(R.string.about1);
		tv2.setText(R.string.about2);
		tv3.setText(R.string.about3);
	}

	private void initActionbar() {

		ActionBar bar = getSupportActionBar();
		Drawable upResource = getResources().getDrawable(R.drawable.ic_back);
		String content = getString(R.string.actionbar_about);
		// The empty string and null are passed for the bar's remaining options, in the same way as
		// the report list screen.
		ActionBarUtils
				.wrapCustomActionBar(this, bar, upResource, content, "", null);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		switch (viewId) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}

}
