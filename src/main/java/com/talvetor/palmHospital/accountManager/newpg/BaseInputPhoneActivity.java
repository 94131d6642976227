/*
 * Shared first step of the phone flows. The user types a mobile number, it is checked locally, and
 * a verification code is requested for it; when that succeeds, the subclass opens its own
 * code-entry screen. Subclasses supply getType, which tags the request as registration, password
 * recovery or mobile change, and gotoCheckCodeActivity. They may also override initActionBar to
 * set their own title. The delete icon clears the field and is visible only while the field holds
 * text.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.CommonGetCheckCodeTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.base_input_phone_activity)
public abstract class BaseInputPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request types passed with the code request; the recovery flow sends the same value again
     * when it verifies the code.
     */
    public final static int TYPE_REGISTER = 1;
    public final static int TYPE_FINDPWD = 2;
    public final static int TYPE_EDITMOBILE = 3;

    @InjectView(R.id.phone)
    private EditText vPhone;
    @InjectView(R.id.delete_btn)
    private ImageView vDel;
    @InjectView(R.id.send_verify_code)
    private Button vSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // initController uses the injected views, so it comes after super.onCreate.
        initController();
    }

    protected void initActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_input_phone);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title, "", null);
    }

    private void initController() {
        vSend.setOnClickListener(this);

        vDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which then hides this icon.
                vPhone.setText(null);
            }
        });

        vPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character shows the delete icon, and an empty field sets it to GONE so it
                // takes no layout space.
                if (s != null && s.length() > 0) {
                    vDel.setVisibility(View.VISIBLE);
                } else {
                    vDel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.send_verify_code:
            onCheck();
            break;
        default:
            break;
        }
    }

    /**
     * Input is trimmed first, so "   " gets the not-empty toast. A non-empty value then has to
     * pass RegexUtil.isMobile. Only a number that clears both checks reaches the server.
     */
    private void onCheck() {
        final String mobile = vPhone.getText().toString().trim();
        if (mobile.length() == 0) {
            ToastUtils.show(this, R.string.baseclass_verifyphone_hite_phone_not_empty);
        } else if (!RegexUtil.isMobile(mobile)) {
            ToastUtils.show(this, R.string.baseclass_verifyphone_hite_phone_format_error);
        } else {
            // getType() is sent with the number so the server knows which flow the code is for.
            // The trimmed number is final so the callback can reuse it.
            new CommonGetCheckCodeTask(this, mobile, getType(), new ITaskResult<String>() {

                // Navigation happens only when the request succeeds; onException does nothing
                // here, so the user stays on this screen.
                @Override
                public void onSuccess(String t) {
                    gotoCheckCodeActivity(mobile);
                }

                @Override
                public void onException(Exception e) {

                }

            }).execute();
        }
    }

    /**
     * Receives the same trimmed number that was sent to the server.
     */
    protected abstract void gotoCheckCodeActivity(String mobile);

    protected abstract int getType();
}
