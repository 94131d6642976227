/*
 * Drives the app's start-up under Robolectric against BackendServer, which setUp starts before
 * each test. Each test launches WelcomeActivity through StartApp, then waits for the activity it
 * starts or the dialog it shows, and checks where start-up goes. With no first-open setting it
 * goes to the guide; with the setting false it goes to Home. It can also offer an update, or show
 * a retry dialog after a failed request. The two private helpers pump the main looper, because
 * page changes, dialogs and button clicks take effect through messages posted there.
 */
package com.talvetor.palmHospital.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.DirectionalViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StartApp;
import standin.backend.BackendServer;

/** The program's start from the launcher: guide on a first run, Home after, update offer, and the retry dialog when the backend is down. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    @Before
    public void setUp() {
        // Every test needs the backend up at launch; the backend-down test stops it and starts it
        // again itself.
        StartApp.startServers();
    }

    @Test
    public void firstRunShowsGuideWhoseLastPageLeadsHome() {
        WelcomeActivity welcome = StartApp.launch();
        // No setting has been written in this test, so the launch counts as a first run; the 15000
        // ms bound leaves time for the welcome screen's backend calls.
        Intent next = StartApp.waitForNextActivity(welcome, 15000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = StartApp.open(next);
        DirectionalViewPager pager = (DirectionalViewPager) guide.findViewById(R.id.pager);
        View pass = guide.findViewById(R.id.pass_guide);
        // The skip control stays hidden until the pager reaches its last page.
        assertEquals(View.INVISIBLE, pass.getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The page change only reaches the skip control once the messages the pager posted have
        // run.
        idle();
        assertEquals(View.VISIBLE, pass.getVisibility());
        pass.performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensHomeWithTheBackendsHospital() {
        // commit() writes synchronously, so WelcomeActivity reads false on launch and goes to Home
        // instead of the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences(WelcomeActivity.SETTING_INFOS, Context.MODE_PRIVATE)
                .edit().putBoolean(WelcomeActivity.IS_FIRST_OPEN, false).commit();
        WelcomeActivity welcome = StartApp.launch();
        Intent next = StartApp.waitForNextActivity(welcome, 15000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = StartApp.open(next);
        // Home loads the hospital from the backend after it opens; the name, mark and title
        // checked below are the ones that backend returns.
        StartApp.settle(1000);
        PalmHospitalApplication app = (PalmHospitalApplication) home.getApplication();
        assertEquals("红房子医院（黄浦院区）", app.getHospitalName());
        assertEquals("HFZ_HPYQ", app.getHospitalMark());
        TextView title = (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_txt);
        assertEquals("红房子医院", title.getText().toString());
        assertTrue(StartApp.texts(home).contains("预约挂号"));
    }

    @Test
    public void homeExitsOnlyOnASecondBackWithinTwoSeconds() throws Exception {
        HomeActivity home = StartApp.home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Each press is followed by 2500 ms, more than the two-second window, so each of the three
        // counts as a first press and must leave Home open. The last two presses come back to
        // back, and the second one finishes it.
        for (int press = 0; press < 3; press++) {
            home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
            assertFalse(home.isFinishing());
            Thread.sleep(2500);
        }
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionIsOffered() {
        // Makes the version call report a newer release, so the dialog's message must name 1.1.0.
        BackendServer.setLatestVersion("1.1.0", 11, 0.9, "新功能");
        WelcomeActivity welcome = StartApp.launch();
        AlertDialog dialog = waitForDialog(15000);
        assertEquals(welcome.getString(R.string.found_new_version), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
        // Declining the update lets start-up go on; this is a first run, so it leads to the guide.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backendDownShowsErrorDialogWhoseRetryGoesOn() {
        // With the backend stopped, the first request fails and the prompt dialog offers a retry
        // button.
        BackendServer.stop();
        WelcomeActivity welcome = StartApp.launch();
        AlertDialog dialog = waitForDialog(15000);
        assertEquals(welcome.getString(R.string.tishi), shadowOf(dialog).getTitle().toString());
        View retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(welcome.getString(R.string.retry), ((TextView) retry).getText().toString());

        // The backend is back before the click, so the retried start-up succeeds and reaches the
        // guide.
        StartApp.startServers();
        retry.performClick();
        Intent next = StartApp.waitForNextActivity(welcome, 15000);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckOffersRetryInsteadOfStaying() {
        // Only the next request on that path fails, with status 500. The retry then gets a normal
        // answer, so the welcome screen must move on instead of staying put.
        BackendServer.failNext("/common/version/getinfo.json", 500, "服务器错误");
        WelcomeActivity welcome = StartApp.launch();
        AlertDialog dialog = waitForDialog(15000);
        assertEquals(welcome.getString(R.string.tishi), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = StartApp.waitForNextActivity(welcome, 15000);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Runs every message queued on the main looper, including ones posted by clicks and page
     * changes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until a dialog is showing or maxMillis of wall time pass, then throws AssertionError.
     * Each round advances the looper clock by 100 ms so posted work and timers run. It then sleeps
     * 20 ms of real time so background requests to the backend can finish.
     */
    private static AlertDialog waitForDialog(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no dialog");
    }
}
