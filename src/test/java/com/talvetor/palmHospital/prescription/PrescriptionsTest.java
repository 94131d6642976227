/*
 * Checks the prescription screens of a logged-in user. The patient picker is opened by its own
 * intent, and its rows lead to a patient's prescription list and then to one prescription's drugs.
 * openPicker logs in, opens the picker and waits for its contacts. The helper backend posts
 * straight to the backend through the app's injected server client, to add a patient the app did
 * not add itself. Each assertion on requests reads the last request the backend recorded for a
 * path. This is how the test checks which patient or prescription the app asked for.
 */
package com.talvetor.palmHospital.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.ContactVerifyPhoneActivity;
import com.talvetor.server.module.IServerClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Prescriptions of a patient. Nothing in the app starts this patient picker, so after logging in
 * from Home it is opened by its own intent; from there the user's taps drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest {

    @Before
    public void setUp() {
        // setUp only starts the servers. Each test logs in itself, either through openPicker or
        // directly.
        StartApp.startServers();
    }

    @Test
    public void prescriptionsOfAPatientAndTheirDrugs() throws Exception {
        PrescriptionContactActivity picker = openPicker();
        // The failure message lists every text on the screen. For this account, no contact is
        // marked unverified.
        assertTrue(StartApp.texts(picker).toString(), !StartApp.texts(picker).contains("未验证"));
        ListView contacts = (ListView) picker.findViewById(android.R.id.list);
        // The contact row is found by its text, so the test does not depend on the order of the
        // contacts.
        shadowOf(contacts).performItemClick(shadowOf(contacts).findIndexOfItemContainingText("林晓红"));
        PrescriptionListActivity list = StartApp.open(StartApp.waitForNextActivity(picker, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(list).contains("医生：张文娟"), 5000));
        assertTrue(StartApp.texts(list).contains("医生：郑蓉"));
        assertTrue(StartApp.texts(list).contains("林晓红"));
        // The test cannot know the patient id in advance, so it only checks that the query sent a
        // non-empty one.
        String patientId = BackendServer.lastRequest("/manager/recipe/query.json").getString("patientId");
        assertTrue(patientId.length() > 0);

        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Opens the first doctor's prescription. Its id is expected in the detail request at the
        // end.
        shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("医生：张文娟"));
        PrescriptionInfoActivity info = StartApp.open(StartApp.waitForNextActivity(list, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(info).contains("米非司酮片"), 5000));
        List<String> texts = StartApp.texts(info);
        // The failure messages print the whole text list. Quantity, a second drug and the
        // prescription date must all be on screen.
        assertTrue(texts.toString(), texts.contains("2盒"));
        assertTrue(texts.toString(), texts.contains("桂枝茯苓胶囊"));
        assertTrue(texts.toString(), texts.contains("2015-06-10"));
        assertEquals("RX0001", BackendServer.lastRequest("/manager/recipe/detail.json").getString("recipeId"));
    }

    @Test
    public void aRecreatedDetailKeepsItsPrescription() throws Exception {
        PrescriptionContactActivity picker = openPicker();
        ListView contacts = (ListView) picker.findViewById(android.R.id.list);
        shadowOf(contacts).performItemClick(shadowOf(contacts).findIndexOfItemContainingText("林晓红"));
        PrescriptionListActivity list = StartApp.open(StartApp.waitForNextActivity(picker, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(list).contains("医生：张文娟"), 5000));
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("医生：张文娟"));
        // The detail is built through an ActivityController rather than StartApp.open, so that the
        // same activity can be recreated below.
        ActivityController<PrescriptionInfoActivity> info = Robolectric
                .buildActivity(PrescriptionInfoActivity.class, StartApp.waitForNextActivity(list, 3000)).setup();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(info.get()).contains("米非司酮片"), 5000));

        // recreate tears the activity down and builds it again with its saved state. The new
        // instance must load the same prescription, as the detail request still shows.
        info.recreate();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(info.get()).contains("米非司酮片"), 5000));
        assertEquals("RX0001", BackendServer.lastRequest("/manager/recipe/detail.json").getString("recipeId"));
    }

    @Test
    public void unverifiedPatientGoesToPhoneVerification() throws Exception {
        HomeActivity home = StartApp.home();
        // Logs in first, because the backend helper posts through the app's client.
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        // a patient whose mobile is not confirmed yet, added straight at the backend
        backend("/patient/add.json", new JSONObject().put("name", "王丽").put("cardNo", "310110198811201269")
                .put("mobile", "13700137000").put("relation", 5));
        // The picker opens only after the patient was added, so its first load includes that
        // patient.
        PrescriptionContactActivity picker = StartApp.open(PrescriptionContactActivity.createIntentToChooseEsort(home));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(picker).contains("王丽"), 5000));
        // The patient's row carries the unverified marker.
        assertTrue(StartApp.texts(picker).contains("未验证"));
        ListView contacts = (ListView) picker.findViewById(android.R.id.list);
        shadowOf(contacts).performItemClick(shadowOf(contacts).findIndexOfItemContainingText("王丽"));
        Intent next = StartApp.waitForNextActivity(picker, 3000);
        assertEquals(ContactVerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the unverified patient sends no prescription query, so the backend has no such
        // request recorded for this test.
        assertEquals(null, BackendServer.lastRequest("/manager/recipe/query.json"));
    }

    private static JSONObject backend(String path, JSONObject body) throws Exception {
        // Uses the IServerClient from the app's RoboGuice injector, so the post goes through the
        // same client the app uses. The method returns that client's reply object.
        IServerClient client = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IServerClient.class);
        return client.postRequest(BackendServer.baseUrl() + path, body, true);
    }

    private static PrescriptionContactActivity openPicker() {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        PrescriptionContactActivity picker = StartApp.open(PrescriptionContactActivity.createIntentToChooseEsort(home));
        // Waiting for a known contact's name ensures the picker's list has loaded before any row
        // is tapped.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(picker).contains("周美华"), 5000));
        return picker;
    }
}
