/*
 * Tests registration under Robolectric against BackendServer, starting from Home's Me through the
 * login screen. The steps are phone, SMS code, then password, with the checks and refusals on the
 * way. setUp leaves each test on the registration screen. The two overloads of sendCode and
 * submitCode either return the next screen, or null if none opened within their wait, or wait for
 * a server refusal toast.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.setting.VerifiedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Register from Home's "Me" through the login screen: phone, SMS code, password; the checks and refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String NEW_MOBILE = "13700137001";

    private RegisterActivity register;

    @Before
    public void setUp() {
        StartApp.startServers();
        HomeActivity home = StartApp.home();
        LoginActivity login = StartApp.clickAndOpen(home, R.id.btnMe);
        // On the login screen the action bar's next-step button opens registration.
        register = StartApp.clickAndOpen(login, R.id.actionbar_next_step);
        assertNotNull(register);
    }

    @Test
    public void registerWithPhoneCodeAndPasswordLogsTheNewAccountIn() {
        RegisterCheckCodeActivity check = sendCode(register, NEW_MOBILE);
        assertNotNull(check);
        // The send tip masks the middle four digits, so 13700137001 shows as 137****7001.
        assertTrue(((TextView) check.findViewById(R.id.verify_code_send_tip)).getText().toString().contains("137****7001"));
        RegisterPwdSetActivity pwd = submitCode(check, BackendServer.lastSmsCode(NEW_MOBILE));
        assertNotNull(pwd);
        ((TextView) pwd.findViewById(R.id.sign_up_confirm_pwd)).setText("new12345");
        pwd.findViewById(R.id.sign_up_confirm_pwd_activity_confirm_btn).performClick();
        // A successful registration opens VerifiedActivity. The recorded request, the
        // application's personal info and the finished screen then show the new account is in use.
        Intent next = StartApp.waitForNextActivity(pwd, 10000);

        assertEquals(VerifiedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_MOBILE, BackendServer.lastRequest("/user/account/register.json").optString("loginId"));
        assertEquals(NEW_MOBILE, ((PalmHospitalApplication) pwd.getApplication()).getPersonalInfo().getLoginName());
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void phoneIsCheckedLocallyThenAKnownPhoneIsRefused() {
        // A blank phone opens no screen, so sendCode returns null after its short wait and the
        // not-empty toast is shown.
        assertNull(sendCode(register, " "));
        assertEquals(register.getString(R.string.baseclass_verifyphone_hite_phone_not_empty), ShadowToast.getTextOfLatestToast());
        // Ten digits fail the local format check before any request is sent.
        assertNull(sendCode(register, "1380013800"));
        assertEquals(register.getString(R.string.baseclass_verifyphone_hite_phone_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("/common/checkcode/getcode.json"));

        // A number that is already registered passes the local checks, and the server refuses it
        // with a toast.
        sendCode(register, "13800138000", "该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void codeAndPasswordAreCheckedBeforeRegistering() {
        RegisterCheckCodeActivity check = sendCode(register, NEW_MOBILE);
        // A blank code opens no screen and is refused on the device.
        assertNull(submitCode(check, " "));
        assertEquals(check.getString(R.string.verify_code_not_null), ShadowToast.getTextOfLatestToast());
        String code = BackendServer.lastSmsCode(NEW_MOBILE);
        // Chooses a code guaranteed to differ from the issued one, for example 111111 when 000000
        // was issued.
        String wrong = code.equals("000000") ? "111111" : "000000";
        submitCode(check, wrong, "验证码错误");
        assertFalse(check.isFinishing());

        RegisterPwdSetActivity pwd = submitCode(check, code);
        ((TextView) pwd.findViewById(R.id.sign_up_confirm_pwd)).setText("abc");
        pwd.findViewById(R.id.sign_up_confirm_pwd_activity_confirm_btn).performClick();
        assertEquals(pwd.getString(R.string.password_regex_hint), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("/user/account/register.json"));
    }

    /** Types the phone and asks for a code; the code screen, or null when none opened. */
    private static <T extends Activity> T sendCode(BaseInputPhoneActivity screen, String mobile) {
        ((TextView) screen.findViewById(R.id.phone)).setText(mobile);
        screen.findViewById(R.id.send_verify_code).performClick();
        // Exactly 11 digits after trimming passes the local checks and means a server round trip,
        // so the wait is 5 s. Otherwise the refusal is immediate and 300 ms is enough. For
        // example, " " trims to length 0 and "1380013800" has 10 digits, so both get 300 ms.
        Intent next = StartApp.waitForNextActivity(screen, mobile.trim().length() == 11 ? 5000 : 300);
        // The intent is opened into its activity only when one was started. The type T is left to
        // the caller's expected screen class.
        return next == null ? null : StartApp.<T>open(next);
    }

    /** Asks for a code and waits for the server's refusal toast. */
    private static void sendCode(BaseInputPhoneActivity screen, String mobile, String refusal) {
        ((TextView) screen.findViewById(R.id.phone)).setText(mobile);
        screen.findViewById(R.id.send_verify_code).performClick();
        // The refusal must appear as a toast within 5 s, or the test fails.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast(refusal), 5000));
    }

    /** Submits a code and waits for the server's refusal toast. */
    private static void submitCode(Activity check, String code, String refusal) {
        ((TextView) check.findViewById(R.id.verify_code_txt)).setText(code);
        check.findViewById(R.id.reg_next_btn).performClick();
        // A code that reaches the server but is wrong must bring this toast within 5 s.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast(refusal), 5000));
    }

    /** Types the code and submits it; the password screen, or null when none opened. */
    private static <T extends Activity> T submitCode(Activity check, String code) {
        ((TextView) check.findViewById(R.id.verify_code_txt)).setText(code);
        check.findViewById(R.id.reg_next_btn).performClick();
        // A blank code is refused on the device, so 300 ms is enough. Any other code waits up to 5
        // s for the server.
        Intent next = StartApp.waitForNextActivity(check, code.trim().isEmpty() ? 300 : 5000);
        return next == null ? null : StartApp.<T>open(next);
    }
}
