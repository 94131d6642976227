/*
 * Hosts ContactsManageFragment for managing contacts, with a back button and an add button in a
 * custom action bar. The fragment is created once and found again by its tag after a restore. The
 * contact edit screens are started through this activity, so their results land here; a successful
 * result reloads the fragment and is passed back to this activity's caller.
 */
package com.talvetor.palmHospital.me.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class ContactsManageActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private ContactsManageFragment mFragment;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, ContactsManageActivity.class);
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
        String title = getString(R.string.home_contacts_manage);
        String nextstep = getString(R.string.add);
        Drawable homeDrawable = getResources().getDrawable(R.drawable.ic_back);

        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                homeDrawable, title, nextstep, null);
    }

    private void configureFragment(Bundle savedInstanceState) {
        // On a fresh start the fragment is added under the tag 'contact'. After recreation the
        // fragment manager restores it, so it is looked up by that tag instead of being added a
        // second time.
        if (savedInstanceState == null) {
            mFragment = new ContactsManageFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mFragment, "contact").commit();
        } else {
            mFragment = (ContactsManageFragment) getSupportFragmentManager()
                    .findFragmentByTag("contact");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; RESULT_OK from a child refreshes the list and also sets this
        // screen's own result to OK.
        if(resultCode==RESULT_OK){
            mFragment.refresh();
            setResult(RESULT_OK);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(
            com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View paramView) {
        int viewId = paramView.getId();
        switch (viewId) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.actionbar_next_step:
            // The add button is forwarded to the fragment.
            mFragment.onAddContact();
            break;
        default:
            break;
        }
    }
}
