/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.BasePagerAdapter of Dreddik's AndroidTouchGallery
 * library (not served by any Maven registry): a pager adapter over a list of image locations; it
 * tells the GalleryViewPager which page's image is shown.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
	protected final List<String> mResources;
	protected final Context mContext;
	protected int mCurrentPosition = -1;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources == null ? new ArrayList<String>() : resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (container instanceof GalleryViewPager && object instanceof UrlImagePage) {
			((GalleryViewPager) container).setCurrentImage(((UrlImagePage) object).getImageView());
		}
	}
}
