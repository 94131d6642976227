/*
 * Registration version of the phone-entry screen. It sets the register title and tags the code
 * request as TYPE_REGISTER. Once a code has been sent, it replaces itself with the registration
 * code-check screen for the same number. The injected views use the same ids as the base class's
 * fields, plus the input tip.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.InjectView;

public class RegisterActivity extends BaseInputPhoneActivity {

    @InjectView(R.id.phone)
    private EditText vPhone;
    @InjectView(R.id.delete_btn)
    private ImageView vDel;
    @InjectView(R.id.send_verify_code)
    private Button vSend;
    @InjectView(R.id.input_tip)
    private TextView txtTip;

    public static Intent createIntent(Activity activity) {
        Intent i = new Intent(activity, RegisterActivity.class);
        return i;
    }

    @Override
    protected void initActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.register);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title, "", null);
    }

    @Override
    protected int getType() {
        return TYPE_REGISTER;
    }

    @Override
    protected void gotoCheckCodeActivity(String mobile) {
        // Finishing here keeps this screen out of the back stack, so Back from the code screen
        // skips it.
        startActivity(RegisterCheckCodeActivity.createIntent(this, mobile));
        finish();
    }

}
