/*
 * Shows the details of one prescription. A header holds patient name, age and sex taken from the
 * contact extra, and doctor name and fee date taken from the record extra. Below it, a drug list
 * fragment sits in R.id.container. onCreate runs in a fixed order: action bar, then view lookup,
 * then filling the header (which needs the looked-up views), then the fragment. Both extras are
 * optional. If either is missing the header keeps the layout's defaults. The fragment is always
 * built from the record's recipe id.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.PrescriptionRecordEntity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.activity_prescription_info)
public class PrescriptionInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @InjectExtra(value = "com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY", optional = true)
    private ContactEntity mContactEntity;
    @InjectExtra(optional = true, value = "PrescriptionRecord")
    private PrescriptionRecordEntity mPrescriptionRecordEntity;
    private PrescriptionInfoListFragment mFragment;

    private TextView mPatientNameTxT;
    private TextView mPatientAgeTxT;
    private TextView mPatientSexTxt;
    private TextView mDoctorNameTxt;
    private TextView mFeeDateTxT;

    public static Intent createIntent(Activity from, ContactEntity contact,
                                      PrescriptionRecordEntity prescriptionRecordEntity) {
        Intent intent = new Intents.Builder(from, PrescriptionInfoActivity.class).contactEntity(contact).toIntent();
        intent.putExtra("PrescriptionRecord", prescriptionRecordEntity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionbar();
        findView();
        setView();
        setFragment(savedInstanceState);
    }

    protected void configureActionbar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                "处方详情");
    }

    private void findView() {
        mPatientNameTxT = (TextView) findViewById(R.id.patientName);
        mPatientAgeTxT = (TextView) findViewById(R.id.patientAge);
        mPatientSexTxt = (TextView) findViewById(R.id.patientSex);
        mDoctorNameTxt = (TextView) findViewById(R.id.doctorName);
        mFeeDateTxT = (TextView) findViewById(R.id.feeDate);
    }

    private void setView() {
        // Fills the header only when both extras are present, so one missing extra leaves all five
        // fields unchanged.
        if (mContactEntity != null && mPrescriptionRecordEntity != null) {
            mPatientNameTxT.setText(mContactEntity.getName());
            mPatientAgeTxT.setText(mContactEntity.getAge());
            // Gender is turned into display text through a Context, so this needs the activity.
            mPatientSexTxt.setText(mContactEntity.getGender().getString(this));
            mDoctorNameTxt.setText(mPrescriptionRecordEntity.getExpertNameString());
            mFeeDateTxT.setText(mPrescriptionRecordEntity.getFeeDateString());
        }
    }

    private void setFragment(Bundle savedInstanceState) {
        // On first creation, a new fragment is built and added. After recreation, the fragment
        // manager has already restored the old one, so it is found by tag instead of being added a
        // second time.
        if (savedInstanceState == null) {
            mFragment = getContactFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mFragment, "prescription_orders")
                    .commit();
        } else {
            // The cast assumes the fragment under this tag is always a
            // PrescriptionInfoListFragment, which holds because only setFragment adds one.
            mFragment = (PrescriptionInfoListFragment) getSupportFragmentManager()
                    .findFragmentByTag("prescription_orders");
        }
    }

    protected PrescriptionInfoListFragment getContactFragment() {
        // Passes the id through the constructor; the fragment saves it with its state.
        return new PrescriptionInfoListFragment(mPrescriptionRecordEntity.getRecipeIdString());
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button has an effect here, and it closes the screen. Clicks
        // from other views fall through to the empty default.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
