package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LinearLayout that adds a pull-down-to-refresh header above its content (a ListView or a
 * ScrollView). Releasing a fully pulled header calls the OnHeaderRefreshListener; the caller ends
 * the refresh with onHeaderRefreshComplete.
 */
public class PullToRefreshView extends BasePullToRefreshView {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	@Override
	void onRefreshStart() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		} else {
			onHeaderRefreshComplete();
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
