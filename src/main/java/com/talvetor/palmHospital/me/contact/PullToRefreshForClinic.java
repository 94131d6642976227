/*
 * Pull-to-refresh container whose header is the clinic list header layout. The count text view is
 * captured when the parent asks for the header, and setCardNum later fills it from a formatted
 * string resource.
 */
package com.talvetor.palmHospital.me.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PullToRefreshView2;

public class PullToRefreshForClinic extends PullToRefreshView2 {

	private TextView vTitleNum;

	public PullToRefreshForClinic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshForClinic(Context context) {
		super(context);
	}

	@Override
	protected View getHeaderView() {
		View headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.clinic_list_header_layout, null);
		vTitleNum = (TextView) headerView.findViewById(R.id.title_clinic_num);
		return headerView;
	}

	/**
	 * Does nothing until getHeaderView has run and stored vTitleNum. num and name fill the
	 * resource's format arguments in that order.
	 */
	public void setCardNum(int num, String name) {
		if (vTitleNum != null) {
			vTitleNum.setText(getContext().getString(R.string.clinic_list_title_hite1, num, name));
		}

	}

}
