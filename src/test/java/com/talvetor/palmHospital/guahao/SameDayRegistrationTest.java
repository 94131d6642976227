/*
 * Checks same-day registration from end to end. The backend clock is pinned to the most recent
 * Monday at 07:00, and the department chooser is opened through DeptListActivity.createIntent with
 * its flag set. The test follows a doctor to the single shift on that day. Along the way it checks
 * intent extras and recorded request bodies: haoyuan 2, shiftType 1, type 1 and orderType 2. The
 * order is then sent with online payment straight from the form, with no code step, and the
 * result's pay button must hand the same order number to the pay-way screen.
 */
package com.talvetor.palmHospital.guahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctorDepartment.DeptListActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.ShiftTable;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Same-day registration: the department chooser opened for registration (nothing in the app opens
 * it so; its intent carries the registration flag), a doctor's shifts of today, and the order
 * submitted without an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class SameDayRegistrationTest {

    @Before
    public void setUp() {
        // Runs before every test, so the backend exists before setNow pins its clock.
        StartApp.startServers();
    }

    @Test
    public void todaysShiftIsRegisteredWithoutACodeAndOffersPayment() throws Exception {
        // the backend's day is the last Monday, 07:00: 张文娟 sees patients on Monday mornings
        LocalDate monday = LocalDate.now();
        // Steps back one day at a time. A Thursday goes back three days, and a Monday stays as
        // today.
        while (monday.getDayOfWeek() != DayOfWeek.MONDAY) {
            monday = monday.minusDays(1);
        }
        // LocalDate prints as yyyy-MM-dd, so the clock string becomes yyyy-MM-ddT07:00.
        BackendServer.setNow(monday + "T07:00");
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));

        // The second argument sets the registration flag on the intent. Nothing in the app opens
        // the chooser this way.
        Activity depts = StartApp.open(DeptListActivity.createIntent(home, true));
        ListView detail = (ListView) depts.findViewById(R.id.dept_list_detail).findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> rows.getCount() > 1, 5000));
        // haoyuan 2 in the doctor search is what the registration flag makes the list send.
        assertEquals(2, BackendServer.lastRequest("/doctor/doctorsearch/list.json").getInt("haoyuan"));
        shadowOf(rows).performItemClick(0);
        Intent doctorPage = StartApp.waitForNextActivity(doctors, 3000);
        // shiftType 1 is passed on to the doctor page, which then asks for shifts with type 1.
        assertEquals(1, doctorPage.getIntExtra("shiftType", -1));
        Activity doctor = StartApp.open(doctorPage);
        assertTrue(StartApp.settleUntil(() -> doctor.findViewById(R.id.listSchedule) != null
                && ((ListView) doctor.findViewById(R.id.listSchedule)).getCount() > 0, 5000));
        assertEquals("今日挂号", ((TextView) doctor.findViewById(R.id.tab2)).getText().toString());
        assertEquals(1, BackendServer.lastRequest("/doctor/doctorshiftcase/list.json").getInt("type"));
        ListView schedule = (ListView) doctor.findViewById(R.id.listSchedule);
        // Exactly one shift is allowed, the one on the pinned Monday.
        assertEquals(1, schedule.getCount());
        ShiftTable today = (ShiftTable) schedule.getItemAtPosition(0);
        // The shift ID embeds the date with hyphens removed: yyyy-MM-dd becomes yyyyMMdd between
        // the fixed prefix and _A.
        assertEquals("S3001_2101_" + monday.toString().replace("-", "") + "_A", today.getShiftCaseId());

        shadowOf(schedule).performItemClick(0);
        Intent order = StartApp.waitForNextActivity(doctor, 3000);
        // orderType 2 marks the form as same-day registration, which gives it the title checked
        // below.
        assertEquals(2, order.getIntExtra("orderType", -1));
        Activity form = StartApp.open(order);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(form).contains("就诊类型：初诊"), 5000));
        assertEquals("确认挂号信息", ((TextView) form.findViewById(R.id.actionbar_title_txt)).getText().toString());
        assertEquals(today.getShiftCaseId(),
                BackendServer.lastRequest("/order/orderconfig/getconfigforguahao.json").getString("shiftCaseId"));

        // paying online, submitted at once: no code screen, the result offers payment
        pick(form, R.id.payChannelSelectBtn, "在线支付");
        assertEquals("支付方式：在线支付", ((TextView) form.findViewById(R.id.payChannelSelectTxt)).getText().toString());
        form.findViewById(R.id.appointmentBtn).performClick();
        Intent done = StartApp.waitForNextActivity(form, 5000);
        assertEquals(OrderInfoForGuahaoActivity2.class.getName(), done.getComponent().getClassName());
        JSONObject sent = BackendServer.lastRequest("/order/submitorder/submitorderforguahao.json");
        assertEquals(today.getShiftCaseId(), sent.getString("shiftCaseId"));
        assertEquals(1, sent.getInt("payType"));
        // No checkCode field and no code request, so this path skips the SMS step entirely.
        assertFalse(sent.has("checkCode"));
        assertEquals(null, BackendServer.lastRequest("/order/ordermsg/getcheckcode.json"));

        Activity result = StartApp.open(done);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(result).contains("待支付"), 5000));
        List<String> shown = StartApp.texts(result);
        // The date appears on the result in its ISO form, matching LocalDate.toString.
        assertTrue(shown.toString(), shown.contains(monday.toString()) && shown.contains("张文娟"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.t).getVisibility());
        assertEquals("支付", ((TextView) result.findViewById(R.id.goToPay)).getText().toString());
        result.findViewById(R.id.goToPay).performClick();
        Intent pay = shadowOf(result).getNextStartedActivity();
        assertEquals(PayTypeSelectForGuahaoActivity2.class.getName(), pay.getComponent().getClassName());
        // The same number travels under different keys: orderId on the result intent and orderNo
        // on the pay intent.
        assertEquals(done.getStringExtra("orderId"), pay.getStringExtra("orderNo"));
    }

    /** Taps a field of the form, picks an option on the option screen and hands the choice back. */
    private static void pick(Activity form, int viewId, String option) {
        // The field must be visible, or the click would be silently ignored.
        assertEquals(View.VISIBLE, form.findViewById(viewId).getVisibility());
        form.findViewById(viewId).performClick();
        Intent asked = StartApp.waitForNextActivity(form, 3000);
        Activity options = StartApp.open(asked);
        ListView list = (ListView) options.findViewById(android.R.id.list);
        int at = -1;
        // Scans all options and keeps the last exact match. If nothing matches, the assert fails
        // with the option's text as its message.
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(list.getItemAtPosition(i))) {
                at = i;
            }
        }
        assertTrue(option, at >= 0);
        shadowOf(list).performItemClick(at);
        // The option screen's result reaches the form only by this manual hand-back.
        shadowOf(form).receiveResult(asked, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Gives the form time to update its summary text, such as the payment-way label checked
        // afterwards.
        StartApp.settle(200);
    }
}
