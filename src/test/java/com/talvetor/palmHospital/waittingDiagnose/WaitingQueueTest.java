/*
 * Covers the waiting-queue flow from Home's 候诊 tile. Each test logs in and opens the
 * patient-and-card screen, which fills in a default patient and that patient's last-used card from
 * the backend. Submitting verifies the card with the backend before the queue screen opens and
 * asks for the queue by card number. Tests check what the screen shows and the last request the
 * backend recorded for each endpoint. The other cases are a blank or mismatched card, a switch to
 * another patient through the chooser screen, a failed card lookup after that switch, and a failed
 * patient list that blocks submitting.
 */
package com.talvetor.palmHospital.waittingDiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Home "候诊" tile → default patient and last-used card → card check → the patient's waiting queue. */
@RunWith(RobolectricTestRunner.class)
public class WaitingQueueTest {

    @Before
    public void setUp() {
        // Only the servers start here; each test opens Home and logs in itself, so a test can arm
        // a backend failure before the screen loads.
        StartApp.startServers();
    }

    @Test
    public void queueOfTheDefaultPatientsLastCard() throws Exception {
        SelectPatientAndCardNoActivity select = openFromHome();
        // The default patient and card as the backend serves them; openFromHome has already waited
        // for the card lookup.
        assertEquals("林晓红", text(select, R.id.default_doctor_who));
        assertEquals("HP10000001", text(select, R.id.txt_patient_card));

        WaitingClinicActivity queue = StartApp.clickAndOpen(select, R.id.btn_submit);
        assertNotNull(queue);
        JSONObject verify = BackendServer.lastRequest("/card/verify.json");
        assertEquals("HP10000001", verify.getString("cardNo"));
        // Waits for the queue's data to appear; the checks below then read the texts once.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(queue).contains("王慧"), 5000));
        List<String> texts = StartApp.texts(queue);
        // Each check passes the whole text list as its message, so a failure shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains("普通妇科"));
        assertTrue(texts.toString(), texts.contains("12号"));
        assertTrue(texts.toString(), texts.contains("18"));
        assertTrue(texts.toString(), texts.contains("候诊人数：5"));
        assertTrue(texts.toString(), texts.contains("门诊楼 2 楼 A 区 3 诊室"));
        assertEquals("HP10000001", BackendServer.lastRequest("/wait/list.json").getString("cardNo"));
    }

    @Test
    public void cardChecksAndAnotherPatient() throws Exception {
        SelectPatientAndCardNoActivity select = openFromHome();
        TextView card = (TextView) select.findViewById(R.id.txt_patient_card);

        // Spaces alone count as no card, so the value is trimmed before the empty check.
        card.setText("  ");
        select.findViewById(R.id.btn_submit).performClick();
        StartApp.settle(200);
        assertEquals("卡号不能为空。", ShadowToast.getTextOfLatestToast());

        // a card of someone else: the server refuses it and no queue opens
        card.setText("HP10000003");
        select.findViewById(R.id.btn_submit).performClick();
        StartApp.settle(1500);
        assertEquals("就诊卡校验失败：卡号与就诊人不匹配", ShadowToast.getTextOfLatestToast());
        // Null means the refused card started no activity.
        assertEquals(null, shadowOf(select).getNextStartedActivity());

        // another patient, who has no card yet: her own hospital card opens her (empty) queue
        Activity chooser = StartApp.clickAndOpen(select, R.id.jiuzhenren_layout);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(chooser).contains("周美华"), 5000));
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("周美华"));
        // Picking a row makes the chooser finish itself with a result.
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass a finished activity's result back, so it is handed to the
        // selector by hand.
        shadowOf(select).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        StartApp.settle(1500);
        assertEquals("周美华", text(select, R.id.default_doctor_who));
        assertEquals("", text(select, R.id.txt_patient_card));

        card.setText("HP10000002");
        WaitingClinicActivity queue = StartApp.clickAndOpen(select, R.id.btn_submit);
        assertNotNull(queue);
        StartApp.settle(1500);
        assertEquals("HP10000002", BackendServer.lastRequest("/wait/list.json").getString("cardNo"));
        // The queue must not show the first patient's data, so nothing from the earlier card
        // carries over.
        assertTrue(StartApp.texts(queue).toString(), !StartApp.texts(queue).contains("王慧"));
    }

    @Test
    public void aFailedCardLookupForAnotherPatientKeepsNoCardOfTheFirst() {
        SelectPatientAndCardNoActivity select = openFromHome();
        assertEquals("HP10000001", text(select, R.id.txt_patient_card));
        Activity chooser = StartApp.clickAndOpen(select, R.id.jiuzhenren_layout);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(chooser).contains("周美华"), 5000));
        // Lets the chooser's own loading finish first, so the failure armed next is used by the
        // card lookup that the choice starts.
        StartApp.settle(1000);
        BackendServer.failNext("/card/getlastusedcard.json", -1, "系统繁忙");
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("周美华"));
        shadowOf(select).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        StartApp.settle(1500);
        assertEquals("周美华", text(select, R.id.default_doctor_who));
        // After a failed lookup the card is blank; the first patient's HP10000001 is not kept.
        assertEquals("", text(select, R.id.txt_patient_card));
    }

    @Test
    public void noPatientListMeansNoSubmit() {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        // The patient list fails on its first request, so the selector opens with no patient.
        BackendServer.failNext("/patient/list.json", -1, "系统繁忙");
        SelectPatientAndCardNoActivity select = StartApp.clickAndOpen(home, R.id.houzhen);
        StartApp.settle(1500);
        select.findViewById(R.id.btn_submit).performClick();
        StartApp.settle(200);
        assertEquals("暂无就诊人供选择，请先添加就诊人。", ShadowToast.getTextOfLatestToast());
        // Null means submit sent no verify request to the backend at all.
        assertEquals(null, BackendServer.lastRequest("/card/verify.json"));
    }

    private static SelectPatientAndCardNoActivity openFromHome() {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        SelectPatientAndCardNoActivity select = StartApp.clickAndOpen(home, R.id.houzhen);
        assertNotNull(select);
        // A filled card field means both the patient and the card lookups have finished, so tests
        // start from a loaded screen.
        assertTrue(StartApp.settleUntil(() -> text(select, R.id.txt_patient_card).length() > 0, 5000));
        return select;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
