/*
 * Activity that hosts the advice list. onCreate sets the health_activity_advice_list layout, gives
 * the action bar a titled custom bar, and then places a new AdviceListFragment into the
 * advice_list_container view. The layout has to be set before init runs, since the transaction
 * replaces into a container inside it. A click on a view with id actionbar_home_btn finishes the
 * activity.
 */
package com.talvetor.palmHospital.healthInformation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class HealthConsultActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        configureActionBar();
        init();
    }

    private void initView() {
        setContentView(R.layout.health_activity_advice_list);
    }
    
    private void init() {
        Fragment newFragment = AdviceListFragment.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.advice_list_container, newFragment);

        ft.commit();
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.zixun);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
