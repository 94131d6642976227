package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-down-to-refresh engine shared by PullToRefreshView and PullToRefreshView2: a vertical
 * LinearLayout whose first child, added here, is a header kept above the top edge by a negative
 * margin. When the content (the layout's own child, e.g. a ListView or ScrollView) is scrolled to
 * its top, dragging down pulls the header in at half the finger's speed; letting go once the header
 * is fully shown starts a refresh (onRefreshStart), otherwise the header slides back.
 * onHeaderRefreshComplete hides it again.
 */
abstract class BasePullToRefreshView extends LinearLayout {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View mHeaderView;
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;

	/** Views of the default header; null when a subclass supplies its own header. */
	private TextView mLabelText;
	private TextView mUpdatedText;
	private ProgressBar mProgress;
	private long mLastUpdated;

	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;

	BasePullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	BasePullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Called when the user releases a fully pulled header. */
	abstract void onRefreshStart();

	/**
	 * The header pulled in above the content. The default shows a pull / release / refreshing
	 * label, a progress spinner while refreshing and the time of the last refresh. Called once,
	 * when the layout's children are in place.
	 */
	protected View getHeaderView() {
		Context context = getContext();
		int pad = dp(10);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setMinimumHeight(dp(56));

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		header.addView(mProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		mLabelText = new TextView(context);
		mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mLabelText);
		mUpdatedText = new TextView(context);
		mUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mUpdatedText.setVisibility(View.GONE);
		texts.addView(mUpdatedText);
		header.addView(texts, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return header;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addHeader();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Built in code rather than inflated: onFinishInflate never ran.
		addHeader();
	}

	private void addHeader() {
		if (mHeaderView != null) {
			return;
		}
		mHeaderView = getHeaderView();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(unspecified, unspecified);
		mHeaderHeight = Math.max(mHeaderView.getMeasuredHeight(), dp(40));
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		updateHeader();
	}

	/**
	 * Hides the header after a refresh and records the time shown as "last updated" on the next
	 * pull.
	 */
	public void onHeaderRefreshComplete() {
		mLastUpdated = System.currentTimeMillis();
		mState = STATE_NORMAL;
		setHeaderTopMargin(-mHeaderHeight);
		updateHeader();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mHeaderView == null || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getRawY();
			if (y - mDownY > mTouchSlop && !canContentScrollUp()) {
				mLastY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderView == null || mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			// Keeps the rest of the gesture when no child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getRawY();
			int delta = (int) ((y - mLastY) / 2);
			mLastY = y;
			int top = getHeaderTopMargin() + delta;
			if (top < -mHeaderHeight) {
				top = -mHeaderHeight;
			}
			setHeaderTopMargin(top);
			int state = top >= 0 ? STATE_RELEASE : (top > -mHeaderHeight ? STATE_PULL : STATE_NORMAL);
			if (state != mState) {
				mState = state;
				updateHeader();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_RELEASE) {
				mState = STATE_REFRESHING;
				setHeaderTopMargin(0);
				updateHeader();
				onRefreshStart();
			} else {
				mState = STATE_NORMAL;
				setHeaderTopMargin(-mHeaderHeight);
				updateHeader();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	/** True while the content can still scroll towards its top, so a pull belongs to it. */
	private boolean canContentScrollUp() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content == null) {
			return false;
		}
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop())) {
				return true;
			}
		}
		return content.canScrollVertically(-1);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int top) {
		if (mHeaderView == null) {
			return;
		}
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = top;
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeader() {
		if (mLabelText == null) {
			return;
		}
		switch (mState) {
		case STATE_RELEASE:
			mLabelText.setText(R.string.release_label);
			mProgress.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mLabelText.setText(R.string.refreshing_label);
			mProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mLabelText.setText(R.string.pull_label);
			mProgress.setVisibility(View.GONE);
			break;
		}
		if (mLastUpdated > 0) {
			mUpdatedText.setText(getContext().getString(R.string.last_updated_label)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date(mLastUpdated)));
			mUpdatedText.setVisibility(View.VISIBLE);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
