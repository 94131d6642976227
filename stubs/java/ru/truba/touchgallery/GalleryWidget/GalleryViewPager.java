/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.GalleryViewPager of Dreddik's AndroidTouchGallery
 * library (not served by any Maven registry): a ViewPager of zoomable images. While the shown image
 * is zoomed in, swipes pan the image instead of turning the page; a double tap zooms back out.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	private ZoomImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCurrentImage(ZoomImageView view) {
		mCurrentView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCurrentView != null && mCurrentView.isZoomed()) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pinch that ends with another pointer than it began with; ViewPager loses track of
			// the active pointer.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCurrentView != null && mCurrentView.isZoomed()) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
