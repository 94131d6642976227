package com.talvetor.palmHospital.doctorDepartment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned there; the next group's
 * row pushes it up as it scrolls in.
 */
public class PinnedHeaderExpListView extends ExpandableListView {

	/** Fills the pinned header for the group at a position. */
	public interface PinnedHeaderAdapter {
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Pins the header of the group that holds the flat list position, moved up by as much as the
	 * next group's row already covers it.
	 */
	public void configureHeaderView(int position) {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || adapter == null || adapter.getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		int group = getPackedPositionGroup(getExpandableListPosition(position));
		if (group < 0 || !isGroupExpanded(group)) {
			mHeaderVisible = false;
			return;
		}
		((PinnedHeaderAdapter) adapter).configurePinnedHeader(mHeaderView, group, 255);
		int y = 0;
		if (group + 1 < adapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
			View nextRow = getChildAt(next - getFirstVisiblePosition());
			if (nextRow != null && nextRow.getTop() < mHeaderView.getHeight()) {
				y = nextRow.getTop() - mHeaderView.getHeight();
			}
		}
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + mHeaderView.getMeasuredHeight());
		}
		mHeaderVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
