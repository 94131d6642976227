/*
 * Tests the profile screens reached from Me with a logged-in account whose mobile is MOBILE. The
 * head-photo test plays the system's part: it answers the gallery pick and the crop with made-up
 * results through receiveResult. It then hands the photo dialog's result to the account screen and
 * waits for the upload to change the head image URL. The mobile tests go through the account
 * settings page and type the SMS code the backend issued. They confirm through alert dialogs found
 * by their message with dialog().
 */
package com.talvetor.palmHospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.contact.UpdateMobileVerifyActivity;
import com.talvetor.palmHospital.me.contact.UpdatePersonalInfoActivity;
import com.talvetor.palmHospital.me.setting.SettingAccountActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** The profile from Me: account info with a new head photo, the account settings page, changing the bound mobile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The account's mobile and login name; the change tests compare against it and expect it to
     * stay after a failure.
     */
    private static final String MOBILE = "13800138000";

    private HomeActivity home;
    private Activity me;

    @Before
    public void setUp() {
        StartApp.startServers();
        home = StartApp.home();
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
        me = StartApp.clickAndOpen(home, R.id.btnMe);
        // Gives Me time to load its account data before a test taps its rows.
        StartApp.settle(200);
    }

    @Test
    public void viewTheProfileAndUploadAHeadPhotoFromTheGallery() throws Exception {
        // The gallery path still needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountInfoActivity info = StartApp.clickAndOpen(me, R.id.info_layout);
        assertEquals(MOBILE, ((TextView) info.findViewById(R.id.login_name)).getText().toString());

        info.findViewById(R.id.info_photo_layout).performClick();
        Intent toDialog = shadowOf(info).getNextStartedActivityForResult().intent;
        GetPhotoDialogActivity dialog = StartApp.open(toDialog);
        // This button starts a gallery pick (ACTION_PICK), not a camera capture.
        dialog.findViewById(R.id.take_photo).performClick();
        Intent pick = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300 x 300 PNG on disk, so the dialog can read the picked Uri like a gallery file.
        File picture = new File(dialog.getCacheDir(), "me.png");
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(dialog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for 180 pixels of width. The fake crop result is a 180 x 180 bitmap in
        // the "data" extra, and receiving it makes the dialog finish.
        assertEquals(180, crop.getIntExtra("outputX", 0));
        Intent cropped = new Intent().putExtra("data", Bitmap.createScaledBitmap(bmp, 180, 180, true));
        shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertTrue(dialog.isFinishing());

        // Passes on the dialog's own result code and data to the account screen that started it.
        shadowOf(info).receiveResult(toDialog, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        PalmHospitalApplication app = (PalmHospitalApplication) info.getApplication();
        // The upload goes to the backend; the test waits up to 10000 ms until the stored head
        // image is a .jpg under the backend's /files/ path.
        assertTrue(StartApp.settleUntil(() -> app.getPersonalInfo().getHeadImage().endsWith(".jpg"), 10000));
        assertTrue(app.getPersonalInfo().getHeadImage().startsWith(BackendServer.baseUrl() + "/files/"));
    }

    @Test
    public void theCameraNeedsAnSdCard() {
        // With storage removed, the capture button must only toast and never start an
        // image-capture activity; the loop below drains every started intent to check that.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AccountInfoActivity info = StartApp.clickAndOpen(me, R.id.info_layout);
        info.findViewById(R.id.info_photo_layout).performClick();
        GetPhotoDialogActivity dialog = StartApp.open(shadowOf(info).getNextStartedActivityForResult().intent);
        dialog.findViewById(R.id.capture_photo).performClick();
        StartApp.settle(100);
        assertEquals(dialog.getString(R.string.sdcard_not_exist), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(dialog).getNextStartedActivity()) != null;) {
            assertFalse("android.media.action.IMAGE_CAPTURE".equals(started.getAction()));
        }
    }

    @Test
    public void changeTheBoundMobileWithAnSmsCodeThenLogInWithIt() {
        SettingAccountActivity account = openAccountSettings();
        assertEquals(MOBILE, ((TextView) account.findViewById(R.id.cell_phone_number)).getText().toString());
        assertEquals("已认证", ((TextView) account.findViewById(R.id.verified)).getText().toString());
        UpdatePersonalInfoActivity edit = StartApp.clickAndOpen(account, R.id.cell_phone_layout);
        ((TextView) edit.findViewById(R.id.editContent)).setText("13700137002");
        edit.findViewById(R.id.actionbar_next_step).performClick();
        Intent toVerify = StartApp.waitForNextActivity(edit, 5000);
        // The SMS code request for a new mobile uses type 3.
        assertEquals(3, BackendServer.lastRequest("/common/checkcode/getcode.json").optInt("type"));
        UpdateMobileVerifyActivity verify = StartApp.open(toVerify);
        ((TextView) verify.findViewById(R.id.verify_code_txt)).setText(BackendServer.lastSmsCode("13700137002"));
        verify.findViewById(R.id.reg_next_btn).performClick();
        // Two dialogs follow in order, a confirmation and then a success notice, and each needs
        // its positive button.
        dialog("确定要修改手机号码吗?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("修改成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);

        // After the change, the login screen and Home are both started, checked here in that
        // order.
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13700137002", ((PalmHospitalApplication) verify.getApplication()).getPersonalInfo().getMobile());
        // The new mobile now logs in with the unchanged password.
        assertTrue(StartApp.logIn("13700137002", "abc12345"));
    }

    @Test
    public void newMobileIsCheckedThenTheCodeByTheServer() {
        UpdatePersonalInfoActivity edit = StartApp.clickAndOpen(openAccountSettings(), R.id.cell_phone_layout);
        // Each pair is an input and the toast it must give: empty, unchanged, and a 10-digit
        // number. All are refused before any code request is sent.
        String[][] cases = {{"", "手机号码不可以为空"}, {MOBILE, "手机号码未修改"}, {"1370013700", "手机号码格式不正确"}};
        for (String[] c : cases) {
            ((TextView) edit.findViewById(R.id.editContent)).setText(c[0]);
            edit.findViewById(R.id.actionbar_next_step).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(BackendServer.lastRequest("/common/checkcode/getcode.json"));

        ((TextView) edit.findViewById(R.id.editContent)).setText("13700137002");
        edit.findViewById(R.id.actionbar_next_step).performClick();
        UpdateMobileVerifyActivity verify = StartApp.open(StartApp.waitForNextActivity(edit, 5000));
        String code = BackendServer.lastSmsCode("13700137002");
        ((TextView) verify.findViewById(R.id.verify_code_txt)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.reg_next_btn).performClick();
        dialog("确定要修改手机号码吗?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation comes before the server sees the code, so the rejection arrives as a
        // toast afterwards and the stored mobile stays MOBILE.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("验证码错误"), 5000));
        assertEquals(MOBILE, ((PalmHospitalApplication) verify.getApplication()).getPersonalInfo().getMobile());
    }

    private SettingAccountActivity openAccountSettings() {
        // The settings page loads before its account row is tapped, hence the pause.
        Activity settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        StartApp.settle(200);
        SettingAccountActivity account = StartApp.clickAndOpen(settings, R.id.setting_account);
        assertNotNull(account);
        return account;
    }

    /** The shown alert dialog with that message. */
    private static AlertDialog dialog(String message) {
        // A one-slot array, so the polling lambda, which may only capture effectively final
        // locals, can hand the dialog out.
        AlertDialog[] found = new AlertDialog[1];
        // Scans every shown dialog on each poll for a showing AlertDialog whose message equals the
        // text, for up to 5000 ms. The assert below then names the missing message.
        StartApp.settleUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
                        && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("no dialog " + message, found[0]);
        return found[0];
    }
}
