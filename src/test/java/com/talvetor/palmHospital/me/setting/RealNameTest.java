/*
 * The real-name check is tested for a newly registered account that is not yet verified.
 * newAccount requests a check code through the IGuahaoServerStub, registers with the SMS code the
 * backend recorded, and logs in. The verification screen opens from the Home tiles; fill sets its
 * name and ID fields before the next-step button is clicked. The tests check the local checks, the
 * server's rejection, and, after success, the application's verified flag and the patient list the
 * stub returns. A separate test reads a verified fixture account's masked ID in account settings.
 */
package com.talvetor.palmHospital.me.setting;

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
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import standin.StartApp;
import standin.backend.BackendServer;

/** The real-name check of a new account from Home's queue tile; its checks; the verified state in account settings. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Phone number of the account that newAccount creates; it is distinct from the fixture account
     * that the other test logs into.
     */
    private static final String MOBILE = "13700137003";
    /**
     * An 18-character ID whose last character is X, used as the valid ID.
     */
    private static final String ID_NO = "31010119850615202X";

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StartApp.startServers();
        home = StartApp.home();
    }

    @Test
    public void realNameCheckFromHomeVerifiesAndAddsThePersonAsDefaultPatient() throws Exception {
        newAccount();
        // For an unverified account, this Home tile opens the verification screen.
        VerifiedActivity verified = StartApp.clickAndOpen(home, R.id.houzhen);
        assertNotNull(verified);
        // The account's phone number is shown masked.
        assertEquals("137****7003", ((TextView) verified.findViewById(R.id.realname_account)).getText().toString());
        fill(verified, "张小芳", ID_NO);
        verified.findViewById(R.id.actionbar_next_step).performClick();
        // Success finishes the screen; the test waits up to 10 seconds for it.
        assertTrue(StartApp.settleUntil(verified::isFinishing, 10000));
        assertEquals("添加实名认证人为就诊人成功", ShadowToast.getTextOfLatestToast());

        assertTrue(((PalmHospitalApplication) verified.getApplication()).getPersonalInfo().isRealNameVelidated());
        // Verification adds exactly one patient, built from the entered name and ID and marked as
        // self and as the default.
        List<ContactEntity> patients = stub().getContactList();
        assertEquals(1, patients.size());
        assertEquals("张小芳", patients.get(0).getName());
        assertEquals(ID_NO, patients.get(0).getCardNo());
        assertTrue(patients.get(0).isSelf());
        assertTrue(patients.get(0).isDefaultContact());
        // Once the account is verified, the same tile leads to patient selection.
        home.findViewById(R.id.houzhen).performClick();
        Intent next = StartApp.waitForNextActivity(home, 3000);
        assertEquals("com.talvetor.palmHospital.waittingDiagnose.SelectPatientAndCardNoActivity", next.getComponent().getClassName());
    }

    @Test
    public void nameAndIdAreCheckedThenTheIdByTheServer() throws Exception {
        newAccount();
        VerifiedActivity verified = StartApp.clickAndOpen(home, R.id.baogaodan);
        // Each row holds a name, an ID and the toast expected for them. The test reads the toast
        // right after the click, so these checks happen on the device before any request.
        String[][] cases = {{"", ID_NO, verified.getString(R.string.person_center_name_nunull)},
                {"Lily", ID_NO, verified.getString(R.string.person_center_name_chinese)},
                {"张小芳", "", verified.getString(R.string.person_center_cardid_notnull)},
                {"张小芳", "3101011985", verified.getString(R.string.person_center_cardid_format_error)}};
        for (String[] c : cases) {
            fill(verified, c[0], c[1]);
            verified.findViewById(R.id.actionbar_next_step).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A null result shows that none of the cases above sent the update request.
        assertNull(BackendServer.lastRequest("/user/profile/updateinfo.json"));

        // This ID passes the local checks, but the rejection comes after a wait; the screen then
        // stays open and the account stays unverified.
        fill(verified, "张小芳", "310101198506152021");
        verified.findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("身份证号码格式不正确"), 5000));
        assertFalse(verified.isFinishing());
        assertFalse(((PalmHospitalApplication) verified.getApplication()).getPersonalInfo().isRealNameVelidated());
    }

    @Test
    public void accountSettingsShowAVerifiedAccountsMaskedId() {
        // A fixture account that is already verified, logged in without registering.
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(200);
        Activity settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        StartApp.settle(200);
        Activity account = StartApp.clickAndOpen(settings, R.id.setting_account);
        assertEquals("已认证", ((TextView) account.findViewById(R.id.verified)).getText().toString());
        AuthenticateActivity authenticate = StartApp.clickAndOpen(account, R.id.verified_layout);
        assertEquals("林晓红", ((TextView) authenticate.findViewById(R.id.username)).getText().toString());
        // The ID is shown with only its first four and last four characters.
        assertEquals("3101**********3428", ((TextView) authenticate.findViewById(R.id.idcard)).getText().toString());
    }

    /** A new account, not yet verified (made through the backend), logged in on the login screen. */
    private static void newAccount() throws Exception {
        // Registration needs the SMS code that the backend recorded for this number, so the code
        // request must come first.
        stub().getCheckCode(MOBILE, 1);
        stub().register(MOBILE, "abc12345", BackendServer.lastSmsCode(MOBILE));
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
    }

    /**
     * Sets the text directly, without typing, so it replaces whatever the previous case left.
     */
    private static void fill(Activity verified, String name, String idNo) {
        ((TextView) verified.findViewById(R.id.realname_account_name)).setText(name);
        ((TextView) verified.findViewById(R.id.realname_identifycard)).setText(idNo);
    }

    /**
     * The stub comes from the app's RoboGuice injector, so it talks to the same backend as the
     * screens.
     */
    private static IGuahaoServerStub stub() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
    }
}
