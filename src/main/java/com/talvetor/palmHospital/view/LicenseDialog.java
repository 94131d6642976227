/*
 * Builds a titled, scrollable dialog that shows the licence string resource; a touch outside the
 * dialog closes it.
 */
package com.talvetor.palmHospital.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * Dialog that shows the user licence text.
 */
public class LicenseDialog extends Dialog {

	public LicenseDialog(Activity activity) {
		super(activity);
		setTitle(R.string.license_title);
		TextView text = new TextView(activity);
		text.setText(R.string.license_content);
		// Converts 16 dp to pixels: at density 2.0 this is 32, and the cast drops any fraction.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(text);
		setContentView(scroll);
		setCanceledOnTouchOutside(true);
	}
}
