/*
 * Tests the screens opened by the home screen's keshi1 and keshi2 tiles. Each tile opens
 * DeptListActivity3 with two general rows, and a sub-department then opens DoctListActivity3. That
 * screen shows the department's weekly roster on tab2 and its doctors on tab1. Roster cells are
 * inflated straight from the grid adapter and read through cells. This checks which doctors, or
 * which bare marks, fill each morning and afternoon list of the seven days.
 */
package com.talvetor.palmHospital.doctorDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctors.DoctListActivity3;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.GeneralDepartment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;
import standin.backend.BackendServer;

/** Home's department tiles: expert and specialist clinics, then a department's weekly roster. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    /**
     * Starts the servers before every test, because each roster and doctor list here loads from
     * BackendServer.
     */
    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void expertClinicRosterNamesTheDoctorsOfEachHalfDay() throws Exception {
        HomeActivity home = StartApp.home();
        Activity depts = StartApp.clickAndOpen(home, R.id.keshi1);
        assertEquals(DeptListActivity3.class, depts.getClass());
        ListView general = list(depts, R.id.dept_list_general);
        ListView detail = list(depts, R.id.dept_list_detail);
        // Both fragment lists load asynchronously, so the test waits until the general list has
        // exactly its two rows and the detail list has at least one.
        assertTrue(StartApp.settleUntil(() -> general.getCount() == 2 && detail.getCount() > 0, 5000));
        assertEquals(Arrays.asList("专家门诊", "专科门诊"), names(general));
        // With general row 0 selected, the detail list holds that clinic's five sub-departments in
        // backend order.
        assertEquals(Arrays.asList("普通妇科", "妇科肿瘤", "产科", "围产医学", "生殖医学"), names(detail));

        // Detail row 0 is the first sub-department, id 2101, which the roster request below is
        // checked against.
        shadowOf(detail).performItemClick(0);
        Intent next = StartApp.waitForNextActivity(depts, 5000);
        assertEquals(DoctListActivity3.class.getName(), next.getComponent().getClassName());
        Activity roster = StartApp.open(next);
        assertEquals("专家门诊", ((TextView) roster.findViewById(R.id.actionbar_title_txt)).getText().toString());
        assertEquals("普通妇科", ((TextView) roster.findViewById(R.id.dept_name)).getText().toString());
        // tab2 switches to the roster. The grid gets its adapter only after the roster reply, and
        // the wait for seven cells means one cell for each weekday.
        roster.findViewById(R.id.tab2).performClick();
        GridView grid = (GridView) roster.findViewById(R.id.gridview);
        assertTrue(StartApp.settleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7, 5000));
        assertEquals("2101", BackendServer.lastRequest("/staticshiftcase/deptshiftlist.json").getString("deptId"));

        // 张文娟 sees patients on Monday morning, 王慧 on Monday afternoon; nobody works Sunday afternoon here
        View monday = grid.getAdapter().getView(0, null, grid);
        assertEquals("星期一", ((TextView) monday.findViewById(R.id.tv_week)).getText().toString());
        assertEquals(Arrays.asList("张文娟"), cells((ListView) monday.findViewById(R.id.list_am)));
        assertEquals(Arrays.asList("王慧"), cells((ListView) monday.findViewById(R.id.list_pm)));
        View sunday = grid.getAdapter().getView(6, null, grid);
        assertEquals("星期天", ((TextView) sunday.findViewById(R.id.tv_week)).getText().toString());
        assertEquals(Arrays.asList("王慧"), cells((ListView) sunday.findViewById(R.id.list_am)));
        // An afternoon with no doctor yields an empty list from cells, whether its adapter is
        // empty or null.
        assertEquals(new ArrayList<String>(), cells((ListView) sunday.findViewById(R.id.list_pm)));
    }

    @Test
    public void specialistClinicRosterMarksHalfDaysWithoutNames() {
        HomeActivity home = StartApp.home();
        // The keshi2 tile opens the same two-list screen, so the wait below again checks both
        // lists before any click.
        Activity depts = StartApp.clickAndOpen(home, R.id.keshi2);
        ListView general = list(depts, R.id.dept_list_general);
        ListView detail = list(depts, R.id.dept_list_detail);
        assertTrue(StartApp.settleUntil(() -> general.getCount() == 2 && detail.getCount() > 0, 5000));
        // General row 1 is the specialist clinic, and selecting it replaces the detail list with
        // that clinic's six sub-departments.
        shadowOf(general).performItemClick(1);
        assertEquals(Arrays.asList("普通妇科", "宫颈疾病", "产科", "生殖医学", "内分泌门诊", "中医妇科"), names(detail));
        // Detail row 1 is the second sub-department. Its roster marks half-days without naming the
        // doctor.
        shadowOf(detail).performItemClick(1);
        Activity roster = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        assertEquals("专科门诊", ((TextView) roster.findViewById(R.id.actionbar_title_txt)).getText().toString());
        roster.findViewById(R.id.tab2).performClick();
        GridView grid = (GridView) roster.findViewById(R.id.gridview);
        assertTrue(StartApp.settleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7, 5000));

        // 刘芳 (宫颈疾病) works weekday mornings: a marked cell without her name
        ListView tuesdayMorning = (ListView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.list_am);
        // Position 1 is Tuesday. Its morning holds one entry whose text is empty but which has a
        // background, so the background alone marks the half-day.
        assertEquals(1, tuesdayMorning.getAdapter().getCount());
        TextView mark = (TextView) tuesdayMorning.getAdapter().getView(0, null, tuesdayMorning).findViewById(R.id.tv);
        assertEquals("", mark.getText().toString());
        assertTrue(mark.getBackground() != null);
        ListView saturdayMorning = (ListView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.list_am);
        // Position 5 is Saturday, and its morning list has no entries at all.
        assertEquals(0, saturdayMorning.getAdapter().getCount());
    }

    @Test
    public void rosterDoctorTabListsTheDepartmentsDoctors() throws Exception {
        HomeActivity home = StartApp.home();
        Activity depts = StartApp.clickAndOpen(home, R.id.keshi1);
        ListView detail = list(depts, R.id.dept_list_detail);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity roster = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView doctors = (ListView) roster.findViewById(android.R.id.list);
        // The doctor list is filled on opening, so the test waits for the adapter and for more
        // than one item before switching to tab1.
        assertTrue(StartApp.settleUntil(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 1, 5000));
        roster.findViewById(R.id.tab1).performClick();
        List<String> shown = new ArrayList<>();
        // Only DoctorBriefEntity items are collected and every other item is skipped. The three
        // names must appear in backend order.
        for (int i = 0; i < doctors.getCount(); i++) {
            Object item = doctors.getItemAtPosition(i);
            if (item instanceof DoctorBriefEntity) {
                shown.add(((DoctorBriefEntity) item).getDoctName());
            }
        }
        assertEquals(Arrays.asList("张文娟", "李秀梅", "王慧"), shown);
        // On this screen textCount holds only the number, 3, with no surrounding sentence.
        assertEquals("3", ((TextView) roster.findViewById(R.id.textCount)).getText().toString());
        assertEquals("2101", BackendServer.lastRequest("/doctor/doctorsearch/list.json").getString("department"));
    }

    /**
     * Inflates each row through the adapter and reads its tv text. A null adapter ends the loop at
     * once and returns an empty list.
     */
    private static List<String> cells(ListView half) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = half.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, half).findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    /**
     * Each id names a fragment container whose ListView sits under android.R.id.list.
     */
    private static ListView list(Activity activity, int fragmentId) {
        return (ListView) activity.findViewById(fragmentId).findViewById(android.R.id.list);
    }

    /**
     * Items of the general list are GeneralDepartment and the rest are cast to Department, so any
     * other type throws ClassCastException.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            out.add(item instanceof GeneralDepartment ? ((GeneralDepartment) item).getName()
                    : ((Department) item).getDepartmentName());
        }
        return out;
    }
}
