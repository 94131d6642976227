/*
 * Hosts the personal center screen. It sets a custom action-bar title, puts a
 * PersonalCenterFragment2 in the fragment container, and finishes when the action-bar home button
 * is clicked. The fragment is added only on a fresh start; after recreation the activity finds the
 * restored fragment by its tag.
 */
package com.talvetor.palmHospital.personalCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.PersonalCenterFragment2;

import roboguice.inject.ContentView;

@ContentView(R.layout.personal_activity_common_fragment_container)
public class PersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener{

    private static final String FRAGMENT_TAG = "personalCenterFragment";
    
    /**
     * Refers to the hosted fragment, either newly created or found by FRAGMENT_TAG after
     * recreation.
     */
    Fragment fragment;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        initFragment(savedInstanceState);
    }
    
    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.title_personal_center);
    }



    private void initFragment(Bundle savedInstanceState) {
        // Non-null state means the fragment manager has already restored the fragment, so adding
        // another would put a second copy in the container.
        if (savedInstanceState == null) {
                fragment = new PersonalCenterFragment2();
                getSupportFragmentManager().beginTransaction()
                

   .replace(R.id.fragmentContainer, fragment, FRAGMENT_TAG).commit();
        } else {
            // The tag must match the one passed to replace, or this lookup returns null.
            fragment = getSupportFragmentManager().findFragmentByTag(
                    FRAGMENT_TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            this.finish();
            break;
        default:
            break;
        }
    }
}
