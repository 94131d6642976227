/*
 * Lists the prescription records of one contact. The action bar title is the contact's name, and a
 * PrescriptionOrderListFragment built from the same contact sits in R.id.container. The contact
 * arrives as an intent extra under the Intents builder's key. The extra is declared optional, but
 * both configureActionbar and getContactFragment read it.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.activity_prescription_order)
public class PrescriptionListActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @InjectExtra(value = "com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY", optional = true)
    private ContactEntity mContactEntity;
    private PrescriptionOrderListFragment mFragment;

    public static Intent createIntent(Activity from, ContactEntity contact) {
        return new Intents.Builder(from, PrescriptionListActivity.class)
                .contactEntity(contact).toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionbar();
        // On recreation this reuses the restored fragment rather than building a new one from the
        // contact.
        setFragment(savedInstanceState);
    }

    protected void configureActionbar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                mContactEntity.getName());
    }

    private void setFragment(Bundle savedInstanceState) {
        // A fragment is built only on first creation. Otherwise the fragment manager's restored
        // instance is looked up by tag, which avoids stacking a duplicate.
        if (savedInstanceState == null) {
            mFragment = getContactFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mFragment, "prescription_orders")
                    .commit();
        } else {
            mFragment = (PrescriptionOrderListFragment) getSupportFragmentManager()
                    .findFragmentByTag("prescription_orders");
        }
    }

    protected PrescriptionOrderListFragment getContactFragment() {
        // newInstance reads the contact's id straight away, so the contact must be non-null here.
        return PrescriptionOrderListFragment.newInstance(mContactEntity);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button closes the screen. All other ids are ignored.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
