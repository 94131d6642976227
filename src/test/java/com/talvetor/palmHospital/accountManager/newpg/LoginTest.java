/*
 * Drives the login flows under Robolectric against BackendServer. It covers logging in from Home's
 * Me button, refusing blank fields on the device and a wrong password on the server, logging out
 * through Settings, and the forced logout on an invalid-token reply. Each test starts the servers
 * and Home afresh. Login state is read from the IGuahaoServerStub held by RoboGuice. Sent requests
 * are read through BackendServer.lastRequest, which gives the last JSON body for a path, or null
 * if none was sent.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;
import com.talvetor.server.module.IGuahaoServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import standin.StartApp;
import standin.backend.BackendServer;

/** Log in from Home, the login screen's checks and refusal, log out from Settings, forced logout on an invalid token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        StartApp.startServers();
        home = StartApp.home();
    }

    @Test
    public void logInFromHomeThenMeShowsTheAccount() {
        // While logged out, Me opens LoginActivity. After login the same button opens
        // PersonalCenterActivity, as this test goes on to show.
        LoginActivity login = StartApp.clickAndOpen(home, R.id.btnMe);
        assertNotNull(login);
        type(login, "13800138000", "abc12345");
        login.findViewById(R.id.login_login_btn).performClick();
        // The reply comes back later, so the looper is settled for up to 10 s until the login
        // screen finishes. Finishing is taken as the sign of a successful login.
        assertTrue(StartApp.settleUntil(login::isFinishing, 10000));

        // The account reaches the server as loginId in the login request's JSON body.
        assertEquals("13800138000", BackendServer.lastRequest("/user/account/login.json").optString("loginId"));
        assertTrue(stub().isLogined());
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        // Gives the personal center 300 ms to fill in the account details before its texts are
        // read.
        StartApp.settle(300);
        assertTrue(StartApp.texts(me).contains("13800138000"));
        assertTrue(StartApp.texts(me).contains("林晓红"));
    }

    @Test
    public void emptyFieldsAreRefusedLocallyAndAWrongPasswordByTheServer() {
        LoginActivity login = StartApp.clickAndOpen(home, R.id.btnMe);
        // An account of only spaces is refused like an empty one, so the check trims before
        // testing for empty.
        type(login, "  ", "abc12345");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.user_name_not_null), ShadowToast.getTextOfLatestToast());
        type(login, "13800138000", " ");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        // No login request was recorded, so both blank-field refusals happened before anything was
        // sent.
        assertEquals(null, BackendServer.lastRequest("/user/account/login.json"));

        type(login, "13800138000", "wrong999");
        login.findViewById(R.id.login_login_btn).performClick();
        // A well-formed wrong password does reach the server. Its refusal text is waited for as a
        // toast, and afterwards the screen stays open and the stub stays logged out.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("账号或密码错误"), 10000));
        assertFalse(login.isFinishing());
        assertFalse(stub().isLogined());
    }

    @Test
    public void logOutFromSettings() {
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(300);
        Activity settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        StartApp.settle(300);
        settings.findViewById(R.id.setting_logout_btn).performClick();
        // The latest alert dialog is the confirmation opened by the logout button. Its title is
        // checked before the positive button confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.person_center_alert_exit), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);

        // Confirming clears the stub's login, finishes Settings and starts Home. A fresh click on
        // Me then leads to LoginActivity again.
        assertFalse(stub().isLogined());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Intent again = clickFor(home, R.id.btnMe);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void invalidTokenLogsOutAndOffersHome() {
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(300);
        // Makes the next /patient/list.json reply fail with code -2, so opening My patients hits
        // the invalid-token path.
        BackendServer.failNext("/patient/list.json", -2, "token invalid");
        Activity patients = StartApp.clickAndOpen(me, R.id.my_patient_layout);
        String invalid = patients.getString(R.string.token_failed_invalied);
        // Progress dialogs come and go while the request runs, so the information dialog is waited
        // for by its title.
        AlertDialog dialog = waitForDialog(patients.getString(R.string.information));
        assertEquals(invalid, shadowOf(dialog).getMessage().toString());
        // The stub is already logged out while the dialog is still up, before any button is
        // pressed.
        assertFalse(stub().isLogined());
        // The negative button leads Home, and the -2 from the failed reply travels along as the
        // errorCode extra.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = StartApp.waitForNextActivity(patients, 2000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-2, next.getIntExtra("errorCode", 0));
    }

    private static void type(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.login_account_input)).setText(account);
        ((TextView) login.findViewById(R.id.login_pwd_input)).setText(password);
    }

    /** The shown alert dialog with that title (progress dialogs come and go meanwhile). */
    static AlertDialog waitForDialog(String title) {
        // A one-element array lets the lambda hand the dialog out, since a local variable captured
        // by a lambda must be effectively final.
        AlertDialog[] found = new AlertDialog[1];
        StartApp.settleUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Checks isShowing and a non-null title before comparing, because the shown-dialog
                // list can hold dialogs that are gone or have no title.
                if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle() != null
                        && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        }, 10000);
        // If nothing matched within 10 s, found[0] is still null and the test fails with the title
        // in the message.
        assertNotNull("no dialog " + title, found[0]);
        return found[0];
    }

    private static Intent clickFor(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Gives the next started activity's intent, or null after 5 s. Only the intent is
        // returned; the screen itself is not opened.
        return StartApp.waitForNextActivity(activity, 5000);
    }

    private static IGuahaoServerStub stub() {
        // Looked up through RoboGuice's injector for the running application on every call.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
    }
}
