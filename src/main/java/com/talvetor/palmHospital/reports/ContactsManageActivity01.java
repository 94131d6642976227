/*
 * Hosts a ContactsManageFragment inside R.id.container under a custom action bar, and passes
 * action-bar clicks and successful results from launched activities on to that fragment. onCreate
 * sets the layout first, then the action bar, then attaches or recovers the fragment, so the
 * container exists before the transaction targets it. The activity keeps one reference, mFragment,
 * which every later callback dereferences.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ContactsManageFragment;

public class ContactsManageActivity01 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in configureFragment on every create; onActivityResult and the next-step click rely on
     * it being non-null.
     */
    private ContactsManageFragment mFragment;

    public static Intent createIntent(Context context) {

        Intent i = new Intent(context, ContactsManageActivity01.class);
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
        String title = getString(R.string.home_contacts_manage_01);
        Drawable back = getResources().getDrawable((R.drawable.ic_back));
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title, null, null);
    }

    private void configureFragment(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it under the tag "contact", so it is looked up instead of being added a second
        // time.
        if (savedInstanceState == null) {
            mFragment = new ContactsManageFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "contact").commit();
        } else {
            mFragment = (ContactsManageFragment) getSupportFragmentManager().findFragmentByTag("contact");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the fragment's list and passes RESULT_OK back to this activity's
        // caller, whatever the requestCode.
        if (Activity.RESULT_OK == resultCode) {
            mFragment.refresh();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.actionbar_home_btn:
            finish();
            break;

        // The custom action bar's next-step button starts adding a contact in the fragment.
        case R.id.actionbar_next_step:
            mFragment.onAddContact();
            break;
        }
    }
}
