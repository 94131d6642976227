/*
 * Feeds three help-list pages to a view pager, each a HelpListFragment built once per adapter for
 * help types 1, 2 and 3.
 */
package com.talvetor.palmHospital.personalCenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HelpViewPagerAdapter extends FragmentPagerAdapter{
    private HelpListFragment fragment1 = HelpListFragment.createInstance(1);
    private HelpListFragment fragment2 = HelpListFragment.createInstance(2);
    private HelpListFragment fragment3 = HelpListFragment.createInstance(3);
    private static final String TAG = "HospViewPagerAdapter";
    
    public HelpViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Page order differs from type order: position 0 shows type 2, position 1 shows type 1 and
        // position 2 shows type 3. Any other position returns null, and getCount reports 3 so the
        // pager asks only for positions 0 to 2.
        switch (position) {
        case 0:
            return fragment2;
        case 1:
            return fragment1;
        case 2:
            return fragment3;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the base class title; this adapter defines no page titles of its own.
        return super.getPageTitle(position);
    }
}
