/*
 * Drives the settings screen, reached from Home through the Me tab after a log-in, and checks each
 * row by clicking it and inspecting the screen, dialog or intent it produces. setUp starts the
 * servers and logs in before every test, so each test begins on a freshly opened settings screen.
 * The picture test runs the whole feedback path. A PNG file is written to the cache and served
 * through the Gallery provider, ticked in the album, and then fetched back, byte for byte, from
 * the URL in the request the backend recorded. The other feedback test walks through each input
 * check in turn and then a refusal from the backend.
 */
package com.talvetor.palmHospital.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.consult.getmultipic.AlbumActivity;
import com.talvetor.palmHospital.consult.getmultipic.Bimp;
import com.talvetor.palmHospital.home.GuideActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;
import com.talvetor.palmHospital.personalCenter.PushSettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Me → 设置: push settings, licence, the service call, feedback (with a picture
 * from the album), the guide and "about".
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** A grey 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    /** The device's picture gallery (MediaStore): one picture, at {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric builds the provider; if it is unset,
         * the single row holds null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same one-row cursor with only the DATA column, whatever its
            // URI, selection or order, so the album always sees exactly one picture.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert stores nothing, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Settings screen opened anew in setUp for each test.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        StartApp.startServers();
        HomeActivity home = StartApp.home();
        // The log-in matters later: the feedback form pre-fills its phone field from this account,
        // and the submitted mobile field must equal it.
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        settings = StartApp.clickAndOpen(me, R.id.setting_layout);
        assertNotNull(settings);
        // Lets pending work run before the tests read the screen.
        StartApp.settle(300);
    }

    @Test
    public void settingsRows() {
        // The version row is found among all texts collected from the screen.
        assertTrue(StartApp.texts(settings).contains("红房子医院 1.0.0"));

        PushSettingActivity push = StartApp.clickAndOpen(settings, R.id.setting_tssz);
        assertEquals("推送设置", title(push));

        settings.findViewById(R.id.license).performClick();
        // The licence opens as a dialog, not a new screen, so it is read from the latest dialog
        // shown.
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertEquals(settings.getString(R.string.license_title), shadowOf(licence).getTitle().toString());
        assertTrue(texts(licence).contains(settings.getString(R.string.license_content)));
        licence.dismiss();

        settings.findViewById(R.id.kefu).performClick();
        // ACTION_CALL goes through startActivity, so the shadow's recorder holds the intent
        // instead of placing a call.
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:00000", call.getDataString());

        AboutUsActivity about = StartApp.clickAndOpen(settings, R.id.setting_about);
        assertTrue(StartApp.texts(about).contains(settings.getString(R.string.about1)));
        GuideActivity guide = StartApp.clickAndOpen(settings, R.id.setting_navigation);
        guide.findViewById(R.id.pass_guide).performClick();
        // Skipping the guide from settings finishes it and starts no other screen.
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void feedbackWithAPictureFromTheAlbum() throws Exception {
        // The picture is a real file in the app cache, so both the album and the upload read it
        // from disk.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ultrasound.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(PNG);
        }
        Gallery.path = picture.getPath();
        // Registers Gallery under the media authority, so the MediaStore image queries the album
        // makes reach it.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        settings.findViewById(R.id.setting_feedback).performClick();
        // The feedback screen is not opened directly. The test waits for its intent and builds it
        // through a controller, so it can drive the screen's lifecycle later.
        Intent open = StartApp.waitForNextActivity(settings, 3000);
        // Sets the component explicitly so Robolectric builds FeedbackActivity from this intent.
        open.setClassName(RuntimeEnvironment.getApplication(), FeedbackActivity.class.getName());
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, open).setup();
        FeedbackActivity feedback = controller.get();
        // The phone field arrives pre-filled with the logged-in account's number.
        assertEquals("13800138000", ((EditText) feedback.findViewById(R.id.feedback_phone)).getText().toString());

        // the add tile → "手机相册" → tick the picture → 完成
        GridView pictures = (GridView) feedback.findViewById(R.id.noScrollgridview);
        // With no picture chosen yet, item 0 is the add tile; tapping it shows a dialog whose list
        // offers the picture sources.
        shadowOf(pictures).performItemClick(0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(menu).performItemClick(shadowOf(menu).findIndexOfItemContainingText("手机相册"));
        Intent albumIntent = StartApp.waitForNextActivity(feedback, 3000);
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumActivity album = StartApp.open(albumIntent);
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // The album fills its grid after opening, so the test waits up to five seconds for the
        // provider's single row to appear.
        assertTrue(StartApp.settleUntil(() -> grid.getAdapter().getCount() == 1, 5000));
        shadowOf(grid).performItemClick(0);
        // The action-bar next-step button confirms the ticked picture and closes the album.
        album.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(album.isFinishing());
        // Takes the feedback screen through pause, stop, restart and resume, as if it were
        // returning from the album. The count below is only checked after this return to the
        // foreground.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add tile

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("B超报告查不到");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("linxh@example.com");
        feedback.findViewById(R.id.feedback_sure).performClick();
        // Sending goes through the backend and the picture upload, so the test waits up to eight
        // seconds for the screen to finish.
        assertTrue(StartApp.settleUntil(feedback::isFinishing, 8000));
        assertEquals(feedback.getString(R.string.person_center_back_send_succeed), ShadowToast.getTextOfLatestToast());
        // The JSON body the backend last received on the feedback path.
        JSONObject sent = BackendServer.lastRequest("/common/feedback/submit.json");
        assertEquals("B超报告查不到", sent.getString("content"));
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("linxh@example.com", sent.getString("email"));
        assertEquals(1, sent.getJSONArray("feedbackPic").length());
        // feedbackPic holds URLs; reading the single one must give back exactly the bytes written
        // earlier, so the upload stored the file intact.
        try (InputStream in = new URL(sent.getJSONArray("feedbackPic").getString(0)).openStream()) {
            assertTrue(Arrays.equals(PNG, in.readAllBytes()));
        }
        // The screen was built by hand, so the test also tears it down.
        controller.pause().stop().destroy();
    }

    @Test
    public void feedbackInputChecksAndRefusal() {
        // Opened by a plain click here, since this test does not control the lifecycle.
        FeedbackActivity feedback = StartApp.clickAndOpen(settings, R.id.setting_feedback);
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        EditText phone = (EditText) feedback.findViewById(R.id.feedback_phone);
        EditText email = (EditText) feedback.findViewById(R.id.feedback_email);

        // Each later step fixes only the fault just reported, so the messages show the order of
        // the checks. Content must be present first, then within length, then the phone
        // well-formed, then an email is required when the phone is blank, and finally the email
        // must be well-formed.
        submitExpecting(feedback, R.string.person_center_back_info);
        // Builds 1001 copies of one character: 1001 NUL chars, each replaced. That is over the
        // length limit.
        content.setText(new String(new char[1001]).replace('\0', '长'));
        submitExpecting(feedback, R.string.person_center_back_info_toolength);
        content.setText("预约后没有收到短信");
        phone.setText("12345");
        submitExpecting(feedback, R.string.person_center_back_phonenum_error);
        // A blank phone does not let the form pass: an email is then demanded instead.
        phone.setText("");
        submitExpecting(feedback, R.string.person_center_back_email_empty);
        email.setText("linxh@");
        submitExpecting(feedback, R.string.person_center_back_email_error);
        // None of the rejected submissions reached the backend.
        assertNull(BackendServer.lastRequest("/common/feedback/submit.json"));

        // the backend refuses: the screen stays with what was typed
        email.setText("linxh@example.com");
        // Arranges for the next submission on this path to be refused with the given message.
        BackendServer.failNext("/common/feedback/submit.json", 0, "反馈提交过于频繁");
        // Sends through the action-bar button this time, the screen's second way to submit.
        feedback.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("反馈提交过于频繁"), 5000));
        assertTrue(!feedback.isFinishing());
        assertEquals("预约后没有收到短信", content.getText().toString());
    }

    /**
     * Clears earlier toasts so the latest one can only come from this click, then compares it with
     * the given string resource.
     */
    private static void submitExpecting(Activity feedback, int message) {
        ShadowToast.reset();
        feedback.findViewById(R.id.feedback_sure).performClick();
        StartApp.settle(200);
        assertEquals(feedback.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the title from the custom action-bar view these screens use.
     */
    private static String title(com.actionbarsherlock.app.SherlockActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_txt))
                .getText().toString();
    }

    /**
     * Gathers the text of every TextView in a dialog, starting from its window's decor view.
     */
    private static java.util.List<String> texts(Dialog dialog) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Pre-order walk: a TextView's text is added first, then a ViewGroup's children are visited in
     * index order, so texts come out in layout order.
     */
    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
