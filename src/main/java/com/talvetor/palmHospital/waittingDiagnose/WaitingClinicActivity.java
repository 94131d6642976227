/*
 * Shows the waiting-queue screen for one patient and card. createIntent packs the contact and card
 * number under the same keys that the InjectExtra fields read, and onCreate sets the layout, the
 * action bar title and then places a WaitingClinicFragment built from those two values into the
 * container.
 */
package com.talvetor.palmHospital.waittingDiagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;

import roboguice.inject.InjectExtra;

public class WaitingClinicActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_PATIENT_CARDNO = "patientCardNo";
    public static final String EXTRA_CONTACT = "contact";

    @InjectExtra(EXTRA_PATIENT_CARDNO)
    String cardNo;

    @InjectExtra(EXTRA_CONTACT)
    ContactEntity contact;

    public static Intent createIntent(Activity activity, ContactEntity contact, String cardNo) {
        return new Intent(activity, WaitingClinicActivity.class)
                .putExtra(EXTRA_CONTACT, contact)
                .putExtra(EXTRA_PATIENT_CARDNO, cardNo);

    }

    private void initView() {
        setContentView(R.layout.doctors_activity_doct_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initActionBar() {
        String title = getString(R.string.waitting_actionbar_title);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
    }

    private void initFragment(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already there, so replacing again would rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.doct_list_container,
                            WaitingClinicFragment.newInstance(cardNo, contact)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the action bar home button is handled; it closes this screen.
            case R.id.actionbar_home_btn:
                finish();
        }
    }
}
