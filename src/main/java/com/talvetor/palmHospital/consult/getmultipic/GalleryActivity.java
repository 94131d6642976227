/*
 * Each page reads Bimp.tempSelectBitmap live, so removing a picture from that shared list and
 * notifying the adapter is enough to redraw the pager, and the page-change listener keeps the
 * title in step with it. The screen adds itself to Res.activities on creation and removes itself
 * on destruction, so Res.finishAll can close it together with the album screen. Deleting also
 * lowers Bimp.max, the count the feedback grid keeps in step with the list.
 */
package com.talvetor.palmHospital.consult.getmultipic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Full-screen preview of the chosen pictures (Bimp.tempSelectBitmap), swiping between them,
 * starting at the one given as extra "ID". The title shows "n/total". Opened from the feedback
 * grid (extra "position" = "1") it offers "删除", which drops the shown picture from the choice;
 * when none is left the preview closes.
 */
@ContentView(R.layout.gallery_activity)
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

	/** "position" value of a preview opened from the feedback screen's grid. */
	private static final String FROM_PUBLISH = "1";

	/**
	 * Optional, so it stays null when absent; FROM_PUBLISH.equals(mFrom) is then false and neither
	 * the button label nor the delete step is offered.
	 */
	@InjectExtra(value = "position", optional = true)
	private String mFrom;
	/**
	 * Stays 0 when the extra is absent; onCreate clamps it into the list's range.
	 */
	@InjectExtra(value = "ID", optional = true)
	private int mStartIndex;

	@InjectView(R.id.gallery_pager)
	private ViewPager mPager;

	private TextView mTitleText;
	private GalleryAdapter mAdapter;
	/**
	 * Longer screen side, used as maxSize for every page decode; on a 1080x1920 screen a 4000x3000
	 * photo goes through sample 2 (2000 > 1920) to sample 4 and decodes at 1000x750.
	 */
	private int mPictureSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the empty-list check can finish the screen, so Res.finishAll can reach
		// it in every case; onDestroy takes it off again.
		Res.activities.add(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mPictureSize = Math.max(dm.widthPixels, dm.heightPixels);

		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		// The right button gets an empty label unless the preview was opened from the feedback
		// grid.
		ActionBar bar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, "",
				FROM_PUBLISH.equals(mFrom) ? "删除" : "", null);
		mTitleText = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title_txt);

		mAdapter = new GalleryAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// With nothing chosen there is no page to show, so the screen closes at once.
		int count = Bimp.tempSelectBitmap.size();
		if (count == 0) {
			finish();
			return;
		}
		// Clamps the start page, e.g. ID 12 with 9 pictures gives page 8 and a negative ID gives
		// 0.
		mPager.setCurrentItem(Math.max(0, Math.min(mStartIndex, count - 1)), false);
		// Set directly as well, so the title is right even when the starting page fires no page
		// change.
		updateTitle();
	}

	private void updateTitle() {
		// Pages count from 1 in the title, e.g. the third of five pictures reads "3/5".
		mTitleText.setText((mPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			if (FROM_PUBLISH.equals(mFrom)) {
				deleteCurrent();
			}
			break;
		default:
			break;
		}
	}

	private void deleteCurrent() {
		int index = mPager.getCurrentItem();
		// Guards against the list having changed under the pager.
		if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
			return;
		}
		Bimp.tempSelectBitmap.remove(index);
		// Keeps the grid's counter in step with the list without letting it drop below zero.
		if (Bimp.max > 0) {
			Bimp.max--;
		}
		// Once the last picture is gone the preview closes instead of showing an empty pager.
		if (Bimp.tempSelectBitmap.isEmpty()) {
			finish();
			return;
		}
		// Makes the pager call getItemPosition for every live page, dropping the deleted one and
		// moving the rest.
		mAdapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	protected void onDestroy() {
		Res.activities.remove(this);
		super.onDestroy();
	}

	/** One ImageView per chosen picture, decoded at about screen size. */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageItem item = Bimp.tempSelectBitmap.get(position);
			ImageView image = new ImageView(GalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Decodes at about screen size; if that fails, getBitmap gives the 320-pixel thumbnail
			// or a blank 1x1 bitmap.
			Bitmap bitmap = Bimp.revitionImageSize(item.getImagePath(), mPictureSize);
			image.setImageBitmap(bitmap != null ? bitmap : item.getBitmap());
			// The item is the tag getItemPosition looks up after a deletion.
			image.setTag(item);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages of deleted pictures are dropped; the others are re-placed by their item.
			int index = Bimp.tempSelectBitmap.indexOf(((View) object).getTag());
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
