/*
 * Activity that hosts the fitness home screen. onCreate sets the health_fitness_home layout, wraps
 * the action bar with a titled custom bar, and places a FinessCenter fragment into the
 * R.id.fitnessHome container. A click on a view with id actionbar_home_btn finishes the activity.
 */
package com.talvetor.palmHospital.healthFitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class FitnessActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
        initFragment();
    }

    private void initView() {
        setContentView(R.layout.health_fitness_home);
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.baike);

    }

    /**
     * replace leaves a single fragment in the container. This runs after setContentView so that
     * the container already exists.
     */
    private void initFragment() {
        Fragment newFragment = new FinessCenter();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fitnessHome, newFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        }
    }
}
