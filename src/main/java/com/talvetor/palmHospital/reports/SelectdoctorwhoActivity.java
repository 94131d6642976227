/*
 * Shows the patient-and-card selection layout under a custom action bar titled from a string
 * resource, with no views bound and no listeners set.
 */
package com.talvetor.palmHospital.reports;

import android.os.Bundle;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class SelectdoctorwhoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
    }

    private void initView() {
        setContentView(R.layout.select_patient_and_cardno);
    }

    private void configureActionBar() {
        // The title comes from a string resource id rather than a literal.
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.waiting_info_title);
    }
}
