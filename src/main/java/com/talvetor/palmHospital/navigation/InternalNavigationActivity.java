/*
 * Hosts indoor navigation as two tabs, a hospital plan view and a list of blocks, managed by
 * TabManager over a TabHost. In onCreate, initView must run first because it sets the content view
 * whose TabHost and search item the later steps use. initMemberParam must also fill the screen
 * measurements before initTab packs them into the plan tab's arguments. The action bar's next-step
 * button toggles between the tabs, and its label always names the tab not shown. The search item
 * opens the search screen for a result, and the chosen building and department are then shown on
 * the plan tab.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.ScreenInfo;
import com.talvetor.palmHospital.navigation.entry.TabManager;

public class InternalNavigationActivity extends RoboSherlockFragmentActivity
        implements TabManager.OnTabChangeListener, View.OnClickListener {

    private TabHost mTabHost;
    private TextView mTextSearch;
    private View mItemSearch;
    private TabManager mTabManager;
    /**
     * Filled once in initMemberParam, and the same object is placed in the plan tab's argument
     * bundle.
     */
    public ScreenInfo mScreenInfo = new ScreenInfo();

    private void initView() {
        setContentView(R.layout.navigation_interal_activity);
        mTabHost = (TabHost) findViewById(R.id.weiyi_tabhost);
        mTextSearch = (TextView) findViewById(R.id.textSearch);
        mItemSearch = (View) findViewById(R.id.itemSearch);
        mItemSearch.setOnClickListener(this);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initActionBar();
        initMemberParam();
        initTab();

    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back),
                getString(R.string.floor_navigation), "列表", null);

    }

    private void initMemberParam() {
        WindowManager manager = getWindowManager();
        mScreenInfo.setWidth(manager.getDefaultDisplay().getWidth());
        mScreenInfo.setHeight(manager.getDefaultDisplay().getHeight());
        // The status bar height is estimated as 25 dp rounded up rather than measured: at density
        // 1.5 that is ceil(37.5) = 38 px.
        mScreenInfo.setStatusBarHeight((int) Math.ceil(25
                * getResources().getDisplayMetrics().density));
        mScreenInfo.setActionBarHeight(getActionBarHeight());
    }

    /**
     * 获取标题栏的高
     */
    private int getActionBarHeight() {
        // Before the first layout pass the bar reports height 0, which is the case during
        // onCreate, so the theme's actionBarSize attribute is used instead. From Honeycomb on, the
        // platform attribute is resolved; below that, the compat library's attribute is used. If
        // neither resolves, the result stays 0.
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
                        tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());
                }
            } else {
                if (getTheme().resolveAttribute(com.actionbarsherlock.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());
                }
            }
        }
        return actionBarHeight;
    }

    private void initTab() {
        // setup() is required before tabs can be added to a TabHost that is not hosted by a
        // TabActivity.
        mTabHost.setup();
        mTabManager = new TabManager(this, mTabHost, R.id.mytabcontent);
        mTabManager.setTabChangeListener(this);

        mTabHost.setCurrentTab(0);
        // The tag "plane_grap" is also matched in onTabChanged and in onSearchResult's fragment
        // lookup, so renaming it means changing all three places.
        mTabManager.addTab(
                mTabHost.newTabSpec("plane_grap").setIndicator(
                        composeLayout(R.layout.tab_home_layout)),
                PlanHospitalFragment.class, getScreenInfo());
        mTabManager.addTab(
                mTabHost.newTabSpec("floors").setIndicator(
                        composeLayout(R.layout.tab_letter_layout)),
                BlocksFragment.class, null);

    }

    private View composeLayout(int viewId) {
        return LayoutInflater.from(this).inflate(viewId, null);
    }

    private Bundle getScreenInfo() {
        Bundle bundle = new Bundle();
        // putSerializable accepts only a Serializable, so ScreenInfo has to remain one for this
        // bundle to compile.
        bundle.putSerializable("gragh_index", 0);
        bundle.putSerializable("screen_info", mScreenInfo);
        return bundle;
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.e(getClass().getSimpleName(), "tabId: " + tabId);
        String next;

        // The label names the other tab. On the plan tab it offers the list, and on any other tab
        // it offers the map, matching what onSwitch will show next.
        if (tabId.equals("plane_grap")) {
            next = "列表";
        } else {
            next = "地图";
        }
        // If the custom view or its next-step text view is absent, the label update is skipped.
        View v = getSupportActionBar().getCustomView();
        if (v != null) {
            TextView tvNext = (TextView) v
                    .findViewById(R.id.tv_next_step);
            if (tvNext != null) {
                tvNext.setText(next);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        // Returns true for every item, so the activity consumes all option selections, not only
        // home.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.actionbar_next_step:
            onSwitch();
            break;
        case R.id.itemSearch:
            onSearchClick();
            break;
        }

    }

    private void onSwitch() {
        // Only two tabs exist, so any tab other than 0 switches back to 0.
        if (mTabHost.getCurrentTab() == 0) {
            mTabHost.setCurrentTab(1);
        } else {
            mTabHost.setCurrentTab(0);
        }

    }

    private void onSearchClick() {
        Intent i = InternalNavigationSearchActivity.createIntent(this);
        // Request code 1 is the one onActivityResult handles; other codes fall through to the
        // superclass.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            // Cancelled results, such as the search screen closing through its button without
            // setResult, are ignored. The extras keys "building" and "dept" match the ones the
            // search screen puts in its result intent.
            if (resultCode == Activity.RESULT_OK) {
                final PlanEntity.Building building = (PlanEntity.Building) data
                        .getSerializableExtra("building");
                final PlanEntity.Dept dept = (PlanEntity.Dept) data
                        .getSerializableExtra("dept");

                // Posting to a Handler defers the tab switch and the fragment call until after
                // onActivityResult has returned, instead of running them inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        onSearchResult(building, dept);

                    }
                });

            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private void onSearchResult(PlanEntity.Building building,
            PlanEntity.Dept dept) {
        // The plan tab is selected first so the department is shown on the plan view. An
        // instanceof test is false for null, so if no fragment is found under the tag, the call is
        // skipped.
        mTabHost.setCurrentTab(0);

        Fragment f = getSupportFragmentManager().findFragmentByTag("plane_grap");

        if (f instanceof PlanHospitalFragment) {
            ((PlanHospitalFragment) f).indicatorBuilding(building, dept);
        }

    }
}
