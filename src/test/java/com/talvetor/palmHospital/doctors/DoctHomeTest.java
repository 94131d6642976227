/*
 * Tests the doctor page DoctHomeActivity, reached through the home, department and doctor lists or
 * opened directly from createIntent. It checks the header, one tab per department the doctor works
 * in, and each tab's shift list. It also checks the rule panel and the introduction tab, a backend
 * refusal of the doctor detail, and recreation of DoctHomeActivity and DoctHomeActivity3. The
 * doctorHome helpers walk the lists to the first doctor, optionally queueing a refusal for the
 * detail request just before the tap. scheduleOf and text read views by id.
 */
package com.talvetor.palmHospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.ShiftTable;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** A doctor's page reached from Home: header, schedule per department, booking rules, introduction. */
@RunWith(RobolectricTestRunner.class)
public class DoctHomeTest {

    /**
     * Starts the servers before each test, because every doctor page below loads its detail and
     * shifts from BackendServer.
     */
    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void doctorPageShowsScheduleRulesAndIntroduction() throws Exception {
        Activity doctor = doctorHome(StartApp.home());
        // listSchedule does not exist until the page has its detail, so the condition checks for
        // null before it counts rows.
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor) != null && scheduleOf(doctor).getCount() > 0, 5000));
        ListView schedule = scheduleOf(doctor);
        assertEquals("张文娟", text(doctor, R.id.doct_intro_name));
        assertEquals("主任医师 | 教授", text(doctor, R.id.doct_intro_tech_title));
        assertEquals("预约挂号", text(doctor, R.id.tab2));
        assertEquals("号源开放时间：8:00", text(doctor, R.id.rule_update_time));
        LinearLayout deptTabs = (LinearLayout) doctor.findViewById(R.id.tabContainerScrollView).findViewById(R.id.tabContainer);
        // The page builds one tab for each department the doctor works in, here two, in backend
        // order.
        assertEquals(2, deptTabs.getChildCount());
        assertEquals("普通妇科", ((TextView) deptTabs.getChildAt(0).findViewById(R.id.deptName)).getText().toString());
        assertEquals("妇科肿瘤", ((TextView) deptTabs.getChildAt(1).findViewById(R.id.deptName)).getText().toString());

        // the future shifts of 普通妇科 (type 0 = appointments), as the backend lists them
        JSONObject asked = BackendServer.lastRequest("/doctor/doctorshiftcase/list.json");
        // The shift request names the department of the open tab, the doctor and type 0.
        assertEquals("2101", asked.getString("hospDeptId"));
        assertEquals("3001", asked.getString("doctorId"));
        assertEquals(0, asked.getInt("type"));
        ShiftTable first = (ShiftTable) schedule.getItemAtPosition(0);
        assertEquals("2101", first.getHospDeptId());
        // Row 0 is a ShiftTable of department 2101 whose status is AVAILABLE.
        assertEquals(ShiftTable.Status.AVAILABLE, first.getStatus());
        List<String> shown = StartApp.texts(doctor);
        assertTrue(shown.toString(), shown.contains("专家门诊 25.0元"));

        // the rule panel opens on a tap with the hospital's and the department's rules
        View rules = doctor.findViewById(R.id.rule_layout);
        // The rule panel stays GONE until item_rule_layout is tapped.
        assertEquals(View.GONE, rules.getVisibility());
        doctor.findViewById(R.id.item_rule_layout).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        String rule = text(doctor, R.id.rule_content_tv);
        // The panel text starts with the hospital's rules and also contains the department's rule,
        // each under its own heading.
        assertTrue(rule, rule.startsWith("医院规则：\n1. 预约需实名制"));
        assertTrue(rule, rule.contains("科室规则：\n妇科就诊前请避开月经期。"));

        // the second department's tab loads that department's shifts
        deptTabs.getChildAt(1).performClick();
        // The test first waits for a shift request for 2102. It then waits until the adapter's
        // first row belongs to 2102, so the check cannot pass on the first department's rows.
        assertTrue(StartApp.settleUntil(() -> "2102".equals(
                BackendServer.lastRequest("/doctor/doctorshiftcase/list.json").optString("hospDeptId")), 5000));
        assertTrue(StartApp.settleUntil(() -> schedule.getAdapter().getCount() > 0
                && "2102".equals(((ShiftTable) schedule.getAdapter().getItem(0)).getHospDeptId()), 5000));

        // the introduction tab
        doctor.findViewById(R.id.tab1).performClick();
        // The introduction is read after a short settle so the tab's views are rendered before
        // texts collects them.
        StartApp.settle(300);
        shown = StartApp.texts(doctor);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("红房子医院（黄浦院区）", "普通妇科",
                "子宫肌瘤、卵巢囊肿的微创手术治疗", "从事妇产科临床工作三十年，擅长妇科良恶性肿瘤的诊治。")));
    }

    @Test
    public void shiftTappedLoggedOutAsksForLogin() {
        Activity doctor = doctorHome(StartApp.home());
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor) != null && scheduleOf(doctor).getCount() > 0, 5000));
        ListView schedule = scheduleOf(doctor);
        // The user is not logged in, so tapping a shift must start LoginActivity rather than an
        // order.
        shadowOf(schedule).performItemClick(0);
        Intent next = StartApp.waitForNextActivity(doctor, 3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void doctorTheBackendRefusesShowsItsMessageAndNoSchedule() {
        // The detail request is refused with code 0, and its message must reach the user as a
        // toast.
        Activity doctor = doctorHome(StartApp.home(), "该医生已停诊");
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("该医生已停诊"), 5000));
        // The extra settle lets any late load happen before the test checks that neither the
        // schedule view nor a shift request exists.
        StartApp.settle(500);
        assertNull(doctor.findViewById(R.id.listSchedule));
        // lastRequest returns null when no request to that path was recorded.
        assertNull(BackendServer.lastRequest("/doctor/doctorshiftcase/list.json"));
    }

    @Test
    public void doctorOpenedWithoutACampusNameShowsItsSchedule() {
        HomeActivity home = StartApp.home();
        // Opens the page from createIntent with doctor id, department id and shift type only,
        // skipping every list.
        Activity doctor = StartApp.open(DoctHomeActivity.createIntent(home, "3001", "2101", 0));
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor) != null && scheduleOf(doctor).getCount() > 0, 5000));
        assertEquals("张文娟", text(doctor, R.id.doct_intro_name));
    }

    @Test
    public void doctorPageRecreatedKeepsItsSchedule() {
        HomeActivity home = StartApp.home();
        // The page is built through a controller so that recreate can be called on it after the
        // schedule has loaded.
        ActivityController<DoctHomeActivity> doctor = Robolectric.buildActivity(DoctHomeActivity.class,
                DoctHomeActivity.createIntent(home, "3001", "2101", 0)).setup();
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor.get()) != null && scheduleOf(doctor.get()).getCount() > 0, 5000));

        // After recreate the new instance must show its schedule and header again.
        doctor.recreate();
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor.get()) != null && scheduleOf(doctor.get()).getCount() > 0, 5000));
        assertEquals("张文娟", text(doctor.get(), R.id.doct_intro_name));
    }

    @Test
    public void secondDoctorPageRecreatedOnItsScheduleTabKeepsWorking() {
        HomeActivity home = StartApp.home();
        ActivityController<DoctHomeActivity3> doctor = Robolectric.buildActivity(DoctHomeActivity3.class,
                DoctHomeActivity3.createIntent(home, "3001", "2101", 0)).setup();
        assertTrue(StartApp.settleUntil(() -> doctor.get().findViewById(R.id.doct_intro_name) != null
                && "张文娟".equals(text(doctor.get(), R.id.doct_intro_name)), 5000));
        // DoctHomeActivity3 shows the schedule only after tab2 is clicked, so the recreate below
        // happens with that tab open.
        doctor.get().findViewById(R.id.tab2).performClick();
        assertTrue(StartApp.settleUntil(() -> scheduleOf(doctor.get()) != null && scheduleOf(doctor.get()).getCount() > 0, 5000));

        doctor.recreate();
        assertTrue(StartApp.settleUntil(() -> doctor.get().findViewById(R.id.doct_intro_name) != null
                && "张文娟".equals(text(doctor.get(), R.id.doct_intro_name)), 5000));
    }

    /**
     * The same walk as below, with no refusal queued.
     */
    private static Activity doctorHome(HomeActivity home) {
        return doctorHome(home, null);
    }

    /** Home → booking tile → 普通妇科 → the first doctor (张文娟), whose detail the backend refuses with refusal when given. */
    private static Activity doctorHome(HomeActivity home, String refusal) {
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        ListView detail = (ListView) depts.findViewById(R.id.dept_list_detail).findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        // The wait needs more than one row before row 0 is tapped.
        assertTrue(StartApp.settleUntil(() -> rows.getCount() > 1, 5000));
        // The refusal is queued only after the doctor list has loaded and just before the tap, so
        // it answers the detail request of the doctor page.
        if (refusal != null) {
            BackendServer.failNext("/doctor/doctordetail/getinfobyid.json", 0, refusal);
        }
        shadowOf(rows).performItemClick(0);
        Intent next = StartApp.waitForNextActivity(doctors, 3000);
        // A null intent here means the tap started no doctor page within 3000 ms.
        assertNotNull(next);
        return StartApp.open(next);
    }

    /**
     * Returns null until the doctor page has created its schedule list.
     */
    private static ListView scheduleOf(Activity doctor) {
        return (ListView) doctor.findViewById(R.id.listSchedule);
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is absent.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
