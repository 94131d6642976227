/*
 * Activity that hosts a search screen. onCreate sets the layout, wraps the action bar in a custom
 * search bar, and places a FinessSearchCenter fragment into the R.id.fitnesssearch container. The
 * layout must be set before the fragment transaction, since replace targets a container inside it.
 * Tapping the action-bar home icon finishes the activity.
 */
package com.talvetor.palmHospital.healthFitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class FinessSearchActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
        initFragment();
    }

    private void initView() {
        setContentView(R.layout.health_finess_search);
    }

    private void configureActionBar() {
        // The returned ActionBar gets home enabled and a back icon, so a tap on the icon arrives
        // in onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = ActionBarUtils.wrapCustomSearchActionBar(this, getSupportActionBar(),
                null, "你好");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    private void initFragment() {
        Fragment newFragment = new FinessSearchCenter();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fitnesssearch, newFragment);
        ft.commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        // Reports every item as handled, including ids other than home, which do nothing.
        return true;
    }
}
