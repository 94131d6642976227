/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter of Dreddik's AndroidTouchGallery
 * library (not served by any Maven registry): one zoomable page per image URL (http, https, file://
 * or a plain file path), each loaded in the background behind a progress spinner.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlImagePage page = new UrlImagePage(mContext);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setUrl(mResources.get(position));
		container.addView(page, 0);
		return page;
	}
}
