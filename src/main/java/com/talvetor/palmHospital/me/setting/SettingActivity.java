/*
 * Hosts a SettingsFragment inside R.id.container under a custom action bar whose home button
 * closes the screen. The fragment is added only on first creation; after recreation the fragment
 * manager already holds it, so it is found again by FRAGMENT_TAG.
 */
package com.talvetor.palmHospital.me.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class SettingActivity extends BaseFragmentActivity implements
        View.OnClickListener{
    /**
     * Tag used both when adding the fragment and when finding it after recreation; the two must
     * match.
     */
    private static final String FRAGMENT_TAG = "SettingFragment";
    private Fragment mFragment;
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, SettingActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
        configureFragment(savedInstanceState);
    }

    private void initView() {
        setContentView(R.layout.personal_contact_activity_contact_choose);
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.home_settings);
    }

    private void configureFragment(Bundle savedInstanceState) {
        // Adding the fragment unconditionally would place a second one on top of the fragment
        // restored from saved state.
        if (savedInstanceState == null) {
            mFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mFragment,FRAGMENT_TAG).commit();
        } else {
            mFragment = (SettingsFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the action bar home button is handled; other ids are ignored.
        case R.id.actionbar_home_btn:
            finish();
            break;

        default:
            break;
        }
    }
}
