/*
 * Tests both password flows under Robolectric against BackendServer. One resets a forgotten
 * password from the login screen through phone, SMS code and a new password. The other changes the
 * password through Me, Settings and Modify password. Each success is proven by logging in with the
 * new password. Refusals are checked on the device (blank or badly formed input, with no request
 * recorded) and by the server (unknown phone, wrong code, wrong old password).
 */
package com.talvetor.palmHospital.accountManager.newpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Reset a forgotten password from the login screen; change the password from Me → Settings; their checks and refusals. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String MOBILE = "13800138000";

    private HomeActivity home;

    @Before
    public void setUp() {
        StartApp.startServers();
        home = StartApp.home();
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        LoginActivity login = StartApp.clickAndOpen(home, R.id.btnMe);
        FindPwdActivity find = StartApp.clickAndOpen(login, R.id.login_mobile_find_pwd);
        ((TextView) find.findViewById(R.id.phone)).setText(MOBILE);
        FindPwdCheckCodeActivity check = StartApp.clickAndOpen(find, R.id.send_verify_code);
        // The code request carries a type, and the reset flow must send 2.
        assertEquals(2, BackendServer.lastRequest("/common/checkcode/getcode.json").optInt("type"));
        ((TextView) check.findViewById(R.id.verify_code_txt)).setText(BackendServer.lastSmsCode(MOBILE));
        FindPwdSetPwdActivity set = StartApp.clickAndOpen(check, R.id.reg_next_btn);
        assertNotNull(set);
        ((TextView) set.findViewById(R.id.sign_up_confirm_pwd)).setText("reset123");
        set.findViewById(R.id.sign_up_confirm_pwd_activity_confirm_btn).performClick();
        // The set-password screen finishing marks success, and the latest toast is then the
        // reset-success text.
        assertTrue(StartApp.settleUntil(set::isFinishing, 10000));
        assertEquals(set.getString(R.string.tasks_pwd_reset_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the server stored it.
        assertTrue(StartApp.logIn(MOBILE, "reset123"));
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        LoginActivity login = StartApp.clickAndOpen(home, R.id.btnMe);
        FindPwdActivity find = StartApp.clickAndOpen(login, R.id.login_mobile_find_pwd);
        ((TextView) find.findViewById(R.id.phone)).setText("13700137001");
        find.findViewById(R.id.send_verify_code).performClick();
        waitForToast("该手机号尚未注册");
        assertFalse(find.isFinishing());

        ((TextView) find.findViewById(R.id.phone)).setText(MOBILE);
        FindPwdCheckCodeActivity check = StartApp.clickAndOpen(find, R.id.send_verify_code);
        String code = BackendServer.lastSmsCode(MOBILE);
        ((TextView) check.findViewById(R.id.verify_code_txt)).setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.reg_next_btn).performClick();
        waitForToast("验证码错误");
        assertFalse(check.isFinishing());
        // No findpassword request was recorded, so the wrong code stopped the flow before the
        // reset request.
        assertNull(BackendServer.lastRequest("/user/account/findpassword.json"));
    }

    @Test
    public void changePasswordFromSettingsThenLogInWithIt() {
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
        ModifyPwdActivity modify = openModifyPassword();
        type(modify, "abc12345", "chg12345");
        modify.findViewById(R.id.modify_pwd_sure).performClick();
        assertTrue(StartApp.settleUntil(modify::isFinishing, 10000));
        assertEquals(modify.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());

        assertTrue(StartApp.logIn(MOBILE, "chg12345"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheServerTheOldPassword() {
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
        ModifyPwdActivity modify = openModifyPassword();
        // An old password of one space counts as blank.
        type(modify, " ", "chg12345");
        modify.findViewById(R.id.modify_pwd_sure).performClick();
        assertEquals(modify.getString(R.string.old_password_not_null), ShadowToast.getTextOfLatestToast());
        type(modify, "abc12345", "");
        modify.findViewById(R.id.modify_pwd_sure).performClick();
        assertEquals(modify.getString(R.string.new_password_not_null), ShadowToast.getTextOfLatestToast());
        // The text "chg 1" is not empty but breaks the password rule, so the rule's hint is shown.
        type(modify, "abc12345", "chg 1");
        modify.findViewById(R.id.modify_pwd_sure).performClick();
        assertEquals(modify.getString(R.string.password_regex_hint), ShadowToast.getTextOfLatestToast());
        // None of the three bad inputs reached the server.
        assertNull(BackendServer.lastRequest("/user/account/modifypassword.json"));

        // A well-formed wrong old password is refused by the server, and the screen stays open.
        type(modify, "wrong999", "chg12345");
        modify.findViewById(R.id.modify_pwd_sure).performClick();
        waitForToast("原密码错误");
        assertFalse(modify.isFinishing());
    }

    /**
     * Needs a logged-in session, since Me opens the personal center only after login. Each 200 ms
     * settle lets a screen load before the next click.
     */
    private ModifyPwdActivity openModifyPassword() {
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(200);
        Activity settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        StartApp.settle(200);
        ModifyPwdActivity modify = StartApp.clickAndOpen(settings, R.id.setting_modify_pwd);
        assertNotNull(modify);
        return modify;
    }

    private static void type(Activity modify, String oldPwd, String newPwd) {
        ((TextView) modify.findViewById(R.id.modify_pwd_original_pwd)).setText(oldPwd);
        ((TextView) modify.findViewById(R.id.modify_pwd_new_pwd)).setText(newPwd);
    }

    private static void waitForToast(String text) {
        // Waits up to 5 s for a toast with exactly this text, failing with the text in the
        // message.
        assertTrue("no toast " + text, StartApp.settleUntil(() -> ShadowToast.showedToast(text), 5000));
    }
}
