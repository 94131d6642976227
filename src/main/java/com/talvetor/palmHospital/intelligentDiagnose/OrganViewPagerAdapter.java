/*
 * Supplies the organ picker's pages from a list of fragments built in the constructor, and
 * remembers each fragment it hands out so that update can reach it later.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvetor.server.entity.OrganEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganViewPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = "OrganViewPagerAdapter";
	private List<Fragment> list = new ArrayList<Fragment>();

	private Map<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();

	public OrganViewPagerAdapter(FragmentManager fm,
			List<OrganEntity> organEntities) {
		super(fm);

		Fragment organImageFragment = OrganImageFragment.newInstance();

		Fragment organListFragment = OrganListFragment.newInstance(
				(ArrayList<OrganEntity>) organEntities);

		list.add(organListFragment);

	}

	@Override
	public Fragment getItem(int index) {
		// Records the fragment under its index so update can find it; only pages the pager has
		// already asked for are recorded, and the map returns null for any others.
		this.mPageReferenceMap.put(index, list.get(index));

		return list.get(index);

	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public CharSequence getPageTitle(int position) {

		return super.getPageTitle(position);

	}

	public void update(int item) {

		// For item 0 the stored fragment is cast to OrganImageFragment and told to reread the sex
		// setting and redraw.
		Fragment fragment = mPageReferenceMap.get(item);

		if (item == 0) {

			((OrganImageFragment) fragment).manToWoman();
		}
	}

}
