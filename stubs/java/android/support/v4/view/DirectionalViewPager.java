/*
 * Stand-in for android.support.v4.view.DirectionalViewPager, the ViewPager with a choice of paging
 * direction from Jake Wharton's Android-DirectionalViewPager library (not served by any Maven
 * registry). It is the support-v4 ViewPager that pages horizontally (orientation 0) or vertically
 * (orientation 1): vertically, each page is laid over the horizontal slot and moved along y by a
 * page transformer, and touch events have x and y swapped so a vertical swipe drives the pager.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the paging direction: HORIZONTAL (0) or VERTICAL (1). */
	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
		}
		if (orientation == mOrientation) {
			return;
		}
		mOrientation = orientation;
		if (orientation == VERTICAL) {
			setOverScrollMode(OVER_SCROLL_NEVER);
			setPageTransformer(false, new VerticalPageTransformer());
		} else {
			setPageTransformer(false, null);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.setTranslationX(0);
				child.setTranslationY(0);
				child.setAlpha(1);
			}
		}
		requestLayout();
	}

	/** Maps a vertical gesture onto the horizontal axis the ViewPager reads, and back. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width == 0 || height == 0) {
			return ev;
		}
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOrientation == HORIZONTAL) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Children get the event with its own coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOrientation == HORIZONTAL) {
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(swapXY(ev));
	}

	private static final class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// Cancel the horizontal slide and slide the page vertically instead.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}
}
