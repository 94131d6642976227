/*
 * Hosts a PlanFragment for one floor graph and gives it measurements of the screen taken at
 * creation. onCreate sets the layout and action bar first, then fills mScreenInfo with the display
 * size, an estimated status bar height and the action bar height. Only after that does it build
 * the fragment from the index and that ScreenInfo, so the fragment receives the filled values. The
 * fragment is added only on a fresh start, not on recreation.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.ScreenInfo;

import roboguice.inject.InjectExtra;

public class FloorsInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Optional, so an intent from createIntent, which adds no extras, leaves index at its default
     * of 0.
     */
    @InjectExtra(value = "gragh_index", optional = true)
    private int index;

    public static Intent createIntent(Activity activity) {
        return new Intents.Builder(activity, FloorsInfoActivity.class)
                .toIntent();
    }

    private void initView() {
        setContentView(R.layout.navigation_floorsinfo_activity);
    }

    /**
     * Created together with the activity; its fields are filled in initMemberParam before the
     * fragment is made.
     */
    public ScreenInfo mScreenInfo = new ScreenInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionBar();
        initMemberParam();
        initFragment(savedInstanceState);
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.floor_navigation);
    }

    private void initMemberParam() {
        WindowManager wm = getWindowManager();
        mScreenInfo.setWidth(wm.getDefaultDisplay().getWidth());
        mScreenInfo.setHeight(wm.getDefaultDisplay().getHeight());
        // The status bar height is estimated as 25 dp converted to pixels and rounded up: at
        // density 1.5 that is 37.5, giving 38.
        mScreenInfo.setStatusBarHeight((int) Math.ceil(25
                * getResources().getDisplayMetrics().density));
        mScreenInfo.setActionBarHeight(getActionBarHeight());
    }

    private int getActionBarHeight() {
        final int actionBarHeight;
        int actionBarHeight2 = getSupportActionBar().getHeight();
        // The action bar reports a height of 0 before it has been laid out, as during onCreate, so
        // the height then comes from the theme's actionBarSize attribute.
        if (actionBarHeight2 == 0) {
            TypedValue tv = new TypedValue();
            // From Honeycomb on, the platform attribute is used; older versions read the attribute
            // from ActionBarSherlock instead. If neither resolves, the height stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
                        tv, true)) {
                    actionBarHeight2 = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());
                }
            } else {
                if (getTheme().resolveAttribute(
                        com.actionbarsherlock.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight2 = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());
                }
            }
        }
        actionBarHeight = actionBarHeight2;
        return actionBarHeight;
    }

    private void initFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier PlanFragment itself, so
        // replacing it again would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.floors_navigation_layout,
                            PlanFragment.instace(index, mScreenInfo)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
