package com.talvetor.palmHospital.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One GuideFragment per guide page; page i shows picture picIds[i] on colour colorIds[i]. The page
 * count is that of the shorter array.
 */
public class GuideViewPagerAdapter extends FragmentPagerAdapter {

	private final int[] mPicIds;
	private final int[] mColorIds;

	public GuideViewPagerAdapter(FragmentManager fm, int[] picIds, int[] colorIds) {
		super(fm);
		mPicIds = picIds;
		mColorIds = colorIds;
	}

	@Override
	public Fragment getItem(int position) {
		return GuideFragment.createInstance(mPicIds[position], mColorIds[position]);
	}

	@Override
	public int getCount() {
		if (mPicIds == null || mColorIds == null) {
			return 0;
		}
		return Math.min(mPicIds.length, mColorIds.length);
	}
}
