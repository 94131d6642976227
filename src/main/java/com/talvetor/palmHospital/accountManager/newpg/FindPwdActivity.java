/*
 * Password-recovery version of the phone-entry screen. It sets its own title and tags the code
 * request as TYPE_FINDPWD. Once a code has been sent, it replaces itself with the code-check
 * screen for the same number.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class FindPwdActivity extends BaseInputPhoneActivity {

    public static Intent createIntent(Activity activity) {
        Intent i = new Intent(activity, FindPwdActivity.class);
        return i;
    }

    @Override
    protected void initActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_find_pwd);
        ActionBarUtils.wrapCustomActionBar(FindPwdActivity.this, getSupportActionBar(), back,
                title, "", null);
    }

    @Override
    protected int getType() {
        return TYPE_FINDPWD;
    }

    @Override
    protected void gotoCheckCodeActivity(String mobile) {
        startActivity(FindPwdCheckCodeActivity.createIntent(this, mobile));
        // Finishing here keeps this screen out of the back stack, so Back from the code screen
        // skips it.
        finish();
    }

}
