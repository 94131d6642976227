package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;
import java.util.Map;

/**
 * One report_uesr_name_item row per contact map: the name under "userName_tv", the mobile under
 * "no_tv" and the default flag (Integer, 1 = default contact) under "default_tv", each bound to the
 * view of the same id. getItem gives the row's map back to the click handlers.
 */
public class ReportUserNameAdapter extends SimpleAdapter {

	private static final String[] FROM = new String[] { "userName_tv", "no_tv", "default_tv" };

	private static final int[] TO = new int[] { R.id.userName_tv, R.id.no_tv, R.id.default_tv };

	public ReportUserNameAdapter(Activity context, List<Map<String, Object>> data) {
		super(context, data, R.layout.report_uesr_name_item, FROM, TO);
	}

	@Override
	public void setViewText(TextView v, String text) {
		// The flag arrives as "1" or "0"; only the default contact gets a visible label.
		if (v.getId() == R.id.default_tv) {
			v.setText("1".equals(text) ? "默认" : "");
		} else {
			super.setViewText(v, text);
		}
	}
}
