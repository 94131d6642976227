/*
 * A plain screen for a failed contact verification: it sets its layout and a custom action bar,
 * and its one handled click, the action bar home button, closes it.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;

public class ContactVerifyFailedActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Builds the intent with the contact attached as an extra.
     */
    public static Intent createIntent(Activity context, ContactEntity entity) {
        return new Intents.Builder(context, ContactVerifyFailedActivity.class)
            .contactEntity(entity)
            .toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
    }

    private void initView() {
        setContentView(R.layout.personal_contact_check_failed);
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.title_contact);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button finishes the screen; clicks from other views are
        // ignored.
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        default:
            break;
        }
    }
}
