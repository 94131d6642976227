/*
 * Tests patients' hospital cards through the patients screen of a logged-in account. Its list
 * starts with two patients, the first carrying a card. A new card is added right after adding a
 * patient, and an existing patient's card is changed from its details. Each change is checked in
 * the request the backend recorded and on screen after the result is handed back. The list helpers
 * lay the ListView out by hand so its rows can be read and clicked.
 */
package com.talvetor.palmHospital.me.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** A patient's hospital cards: add one after adding the patient, the last used card in the list and in the details, change it there; the checks. */
@RunWith(RobolectricTestRunner.class)
public class PatientCardsTest {

    private ContactsManageActivity manage;

    @Before
    public void setUp() {
        StartApp.startServers();
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(200);
        manage = StartApp.clickAndOpen(me, R.id.my_patient_layout);
        // The list loads from the backend within 10000 ms; the first row showing its card confirms
        // the starting data.
        assertTrue(StartApp.settleUntil(() -> list().getAdapter().getCount() == 2 && row(0).contains("HP10000001"), 10000));
    }

    @Test
    public void addACardForANewPatientThenTheListShowsItAsLastUsed() {
        AddContactActivity add = addPatient();
        // Adding a patient goes straight on to the card screen.
        AddPatientCardActivity card = StartApp.open(StartApp.waitForNextActivity(add, 5000));
        ((TextView) card.findViewById(R.id.patient_card)).setText("HP10000003");
        card.findViewById(R.id.submit).performClick();
        assertTrue(StartApp.settleUntil(card::isFinishing, 5000));
        assertEquals("就诊卡添加成功！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = BackendServer.lastRequest("/card/add.json");
        assertEquals("HP10000003", sent.optString("medicalCard"));
        // The card is sent with the loaded hospital's id, 10001.
        assertEquals("10001", sent.optString("hospId"));

        // The patients screen started the add screen for a result. Handing it over makes the list
        // reload, and the new patient shows third with its last used card.
        returnTo(add);
        assertTrue(StartApp.settleUntil(() -> list().getAdapter().getCount() == 3 && row(2).contains("HP10000003"), 10000));
        assertTrue(row(2).contains("王丽"));
    }

    @Test
    public void anEmptyCardIsRefusedLocallyAndAnotherPersonsCardByTheServer() {
        AddContactActivity add = addPatient();
        AddPatientCardActivity card = StartApp.open(StartApp.waitForNextActivity(add, 5000));
        // An empty number is refused on the device without a request.
        card.findViewById(R.id.submit).performClick();
        assertEquals("输入的卡号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) card.findViewById(R.id.patient_card)).setText("HP10000002");
        card.findViewById(R.id.submit).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("就诊卡号与就诊人身份信息不符"), 5000));
        assertFalse(card.isFinishing());
    }

    @Test
    public void detailsShowTheLastUsedCardAndTakeAnotherOne() {
        list().performItemClick(list().getChildAt(0), 0, 0);
        UpdateContactActivity detail = StartApp.open(StartApp.waitForNextActivity(manage, 3000));
        // The details show the last used card, which loads after the screen opens.
        assertTrue(StartApp.settleUntil(() -> "HP10000001".equals(text(detail, R.id.patient_card)), 5000));
        detail.findViewById(R.id.patient_card_layout).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
        UpdateContactDetailActivity edit = StartApp.open(toEdit);
        assertEquals("HP10000001", text(edit, R.id.txt_patient_card));
        // Submitting the unchanged number is refused locally.
        edit.findViewById(R.id.actionbar_next_step).performClick();
        assertEquals("就诊卡号未修改！", ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.txt_patient_card)).setText("YP20000001");
        edit.findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(edit::isFinishing, 5000));
        // The edit screen's result tells the details to show the new card.
        shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(StartApp.settleUntil(() -> "YP20000001".equals(text(detail, R.id.patient_card)), 5000));
    }

    private AddContactActivity addPatient() {
        manage.findViewById(R.id.actionbar_next_step).performClick();
        AddContactActivity add = StartApp.open(StartApp.waitForNextActivity(manage, 3000));
        ((TextView) add.findViewById(R.id.name)).setText("王丽");
        ((TextView) add.findViewById(R.id.cardNo)).setText("310110198811201269");
        ((TextView) add.findViewById(R.id.phone)).setText("13700137004");
        add.findViewById(R.id.tijiao).performClick();
        // Confirms the warning that name and ID number can't be changed later, using
        // PatientsTest's dialog finder, which shares this package.
        PatientsTest.dialog("就诊人信息一经填写，姓名和身份证号码无法修改请确认填写是否正确.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return add;
    }

    /** Hands the closed screen's result back to the patients screen, as Android does when it comes back. */
    private void returnTo(Activity closed) {
        // Peeking leaves the recorded intent in the queue; it must be the one manage started for
        // receiveResult to reach it.
        Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
        shadowOf(manage).receiveResult(started, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    private ListView list() {
        ListView l = (ListView) manage.findViewById(android.R.id.list);
        // Measuring and laying out at 480 x 2000 makes the ListView create its child rows, which
        // getChildAt and performItemClick need.
        l.measure(0, 0);
        l.layout(0, 0, 480, 2000);
        return l;
    }

    /** The texts of one row of the patients list. */
    private String row(int position) {
        // Builds a fresh row with no recycled view, so it shows the adapter's current data. The
        // result is the name and card texts, each followed by a space, as in "name card ".
        View v = list().getAdapter().getView(position, null, list());
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.contact_item_name, R.id.contact_item_clinic}) {
            sb.append(((TextView) v.findViewById(id)).getText()).append(' ');
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
