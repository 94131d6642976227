/*
 * Hosts an AppointmentOrderListFragment for the order type passed in the orderType extra.
 * createIntent builds the launching intent, and the extra is injected into mOrderType. onCreate
 * sets the layout and then places the fragment in R.id.container under the tag contact. On a first
 * start a new fragment is created; after recreation, the existing fragment is looked up by that
 * tag instead.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.InjectExtra;

/**
 * 预约记录以及挂号记录页面
 */
public class AppointmentOrderManageActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Fragment mFragment;

    public static final String ORDER_TYPE = "orderType";
    
    /**
     * The extra is optional, so an intent without it leaves the field at 0, which equals
     * AppointmentOrderListFragment.ORDER_TYPE_ALL.
     */
    @InjectExtra(value = ORDER_TYPE, optional = true)
    private int mOrderType;
    
    public static Intent createIntent(Activity activity, int mOrderType){
        Intent intent = new Intents.Builder(activity,
                AppointmentOrderManageActivity.class).toIntent();
        intent.putExtra(ORDER_TYPE, mOrderType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        configureActionBar();
        // Must follow initView, because the fragment transaction targets R.id.container inside the
        // layout that initView sets.
        configureFragment(savedInstanceState);
    }

    private void initView() {
        setContentView(R.layout.personal_contact_activity_contact_choose);

    }

    private void configureActionBar() {

    }

    private void configureFragment(Bundle savedInstanceState) {
        // Only a first creation adds a fragment. After recreation the fragment manager restores
        // the previous one, and adding another would put two list fragments in the container.
        if (savedInstanceState == null) {
            mFragment = AppointmentOrderListFragment.newIntance(mOrderType);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mFragment,
                            "contact").commit();

        } else {
            // The tag must match the one used in replace above.
            mFragment = (AppointmentOrderListFragment) getSupportFragmentManager()
                    .findFragmentByTag("contact");
        }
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
