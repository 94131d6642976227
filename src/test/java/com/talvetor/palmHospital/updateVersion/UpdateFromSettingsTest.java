/*
 * Drives the version check on the settings screen through to the download and the installer. setUp
 * logs in, walks Home → Me → settings, and builds a download service itself. It registers that
 * service's binder, so the progress dialog's bind reaches this same instance. Robolectric only
 * records a service start, so each test hands the recorded start intent to the controller to run
 * the download. It then watches the progress dialog close and looks for an installer intent. After
 * each test the service is destroyed.
 */
package com.talvetor.palmHospital.updateVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.setting.SettingActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Me → 设置 → 检查更新: a newer version is offered; 下载 downloads the package with progress and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFromSettingsTest {
    private SettingActivity settings;
    private ServiceController<NewVersionDownloadService> download;

    @Before
    public void setUp() {
        StartApp.startServers();
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        assertNotNull(settings);
        // the device's download service, ready to be bound by the progress dialog
        Application app = RuntimeEnvironment.getApplication();
        // Building the service here, not from the app's start request, lets setUp register its
        // binder before any dialog asks to bind.
        download = Robolectric.buildService(NewVersionDownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NewVersionDownloadService.class),
                download.get().onBind(null));
    }

    @After
    public void tearDown() {
        // The service comes from setUp, so it is destroyed after every test, including the
        // up-to-date one that never starts a download.
        download.destroy();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() {
        // Makes the backend report version 1.1.0 with these notes; the offer dialog's message must
        // contain both.
        BackendServer.setLatestVersion("1.1.0", 11, 0.9, "新增报告收藏");
        ProgressDialog progress = offerAndDownload();
        Intent start = startedDownload();
        assertEquals(BackendServer.baseUrl() + "/files/app-1.1.0.apk",
                start.getStringExtra("com.talvetor.palm.generalhospital.extra.DOWNLOAD_LINK"));

        // Flags 0 and start id 1; until this call nothing downloads, so the progress dialog stays
        // open.
        download.withIntent(start).startCommand(0, 1);
        assertTrue(StartApp.settleUntil(() -> !progress.isShowing(), 10000));
        // Max and progress are both 48, so the bar counts kilobytes and ends full; the file check
        // below agrees with this: 48 × 1024 = 49152 bytes.
        assertEquals(48, progress.getMax()); // KB
        assertEquals(48, progress.getProgress());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The package's file name comes from a string resource, not from the download link.
        assertEquals(settings.getString(R.string.updateversion_download_appname) + ".apk", apk.getName());
        assertEquals(48 * 1024, apk.length());
    }

    @Test
    public void failedDownloadClosesTheProgressAndInstallsNothing() {
        BackendServer.setLatestVersion("1.1.0", 11, 0.9, "新增报告收藏");
        ProgressDialog progress = offerAndDownload();
        Intent start = startedDownload();
        // Stopping the backend after the start request but before the command makes the fetch
        // itself fail.
        BackendServer.stop();
        download.withIntent(start).startCommand(0, 1);
        assertTrue(StartApp.settleUntil(() -> !progress.isShowing(), 10000));
        // Null means nothing was started after the download, so no installer was asked for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void upToDateShowsAToastOnly() {
        settings.findViewById(R.id.versionCheck).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast(settings.getString(R.string.person_center_alter_not_find_new)), 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Any alert left over may be absent, a progress dialog, or closed; only a showing offer
        // dialog fails the test.
        assertTrue(offer == null || offer instanceof ProgressDialog || !offer.isShowing());
    }

    /** 检查更新 → the offer dialog → 下载; returns the progress dialog then showing. */
    private ProgressDialog offerAndDownload() {
        settings.findViewById(R.id.versionCheck).performClick();
        assertTrue(StartApp.settleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded here to wait for the offer
            // itself.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        }, 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.person_center_alter_find_new), shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1.0"));
        assertTrue(shadowOf(offer).getMessage().toString().contains("新增报告收藏"));
        // The positive button is the dialog's 下载.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the offer time to close and the progress dialog time to appear before both are
        // checked.
        StartApp.settle(300);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ProgressDialog);
        assertTrue(shown.isShowing());
        assertFalse(offer.isShowing());
        return (ProgressDialog) shown;
    }

    private static Intent startedDownload() {
        Intent started;
        // getNextStartedService removes each request it returns, so the loop skips other services
        // the app started and stops at null when none is left.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !NewVersionDownloadService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        return started;
    }
}
