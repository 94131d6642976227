package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh LinearLayout like PullToRefreshView, meant for subclassing: a subclass may
 * override getHeaderView to pull in its own header (e.g. me.contact.PullToRefreshForClinic shows
 * the card count there). Releasing a fully pulled header calls the OnHeaderRefreshListener; the
 * caller ends the refresh with onHeaderRefreshComplete.
 */
public class PullToRefreshView2 extends BasePullToRefreshView {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView2(Context context) {
		super(context);
	}

	public PullToRefreshView2(Context context, AttributeSet attrs) {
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
		void onHeaderRefresh(PullToRefreshView2 view);
	}
}
