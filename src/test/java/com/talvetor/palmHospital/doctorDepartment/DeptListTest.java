/*
 * Drives the booking flow from the home screen's yuyue tile under Robolectric. The flow runs
 * through the department list, the doctor list a sub-department leads to, and the doctor page a
 * doctor row leads to. Each test opens activities through StartApp and waits for asynchronous
 * loads with settleUntil. It then checks both what the screens show and the JSON requests that
 * BackendServer recorded. The list and names helpers read the two fragment lists: general
 * departments on one side and, on the other, the sub-departments of the selected one.
 */
package com.talvetor.palmHospital.doctorDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.doctors.DoctListActivity2;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StartApp;
import standin.backend.BackendServer;

/** Home's booking tile: the hospital's departments, a department's doctors (first page), then a doctor. */
@RunWith(RobolectricTestRunner.class)
public class DeptListTest {

    /**
     * Runs before each test, because every flow below sends requests that only the servers started
     * by StartApp answer.
     */
    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void departmentsLeadToTheDepartmentsDoctorsAndADoctor() throws Exception {
        HomeActivity home = StartApp.home();
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        assertEquals(DeptListActivity.class, depts.getClass());
        ListView general = list(depts, R.id.dept_list_general);
        ListView detail = list(depts, R.id.dept_list_detail);
        // The detail list fills only after the department request returns, so the test waits up to
        // 5000 ms for rows before it reads the recorded request.
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        JSONObject asked = BackendServer.lastRequest("/hospital/department/listbyhospitalid.json");
        assertEquals("10001", asked.getString("hospitalId"));
        assertEquals(8, asked.getInt("haoyuan"));
        // Before any click, the detail list holds the sub-departments of general row 0.
        assertEquals(Arrays.asList("妇科", "产科", "生殖内分泌", "中医科"), names(general));
        assertEquals(Arrays.asList("普通妇科", "妇科肿瘤", "宫颈疾病"), names(detail));

        // The detail list is read straight after the click with no settle, so switching general
        // departments must refill it synchronously. Clicking row 0 again restores the first
        // department before detail row 0 is picked.
        shadowOf(general).performItemClick(1);
        assertEquals(Arrays.asList("产科", "围产医学"), names(detail));
        shadowOf(general).performItemClick(0);
        shadowOf(detail).performItemClick(0);

        // waitForNextActivity yields the intent the department screen started, and StartApp.open
        // then turns that intent into the running doctor list.
        Intent next = StartApp.waitForNextActivity(depts, 5000);
        assertEquals(DoctListActivity2.class.getName(), next.getComponent().getClassName());
        Activity doctors = StartApp.open(next);
        TextView count = (TextView) doctors.findViewById(R.id.textCount);
        // textCount stays empty until the doctor search replies, so its first text marks the end
        // of loading.
        assertTrue(StartApp.settleUntil(() -> count.getText().length() > 0, 5000));
        assertEquals("共找到3位医生", count.getText().toString());
        assertEquals("普通妇科", title(doctors));
        // The first page is requested with pageNo 1 and pageSize 10 for the picked
        // sub-department's id, 2101.
        JSONObject page = BackendServer.lastRequest("/doctor/doctorsearch/list.json");
        assertEquals("2101", page.getString("department"));
        assertEquals(1, page.getInt("pageNo"));
        assertEquals(10, page.getInt("pageSize"));
        assertEquals(8, page.getInt("haoyuan"));
        List<String> expected = Arrays.asList("张文娟", "主任医师", "李秀梅", "王慧", "有号");
        // The message of this assertion is the full text dump of the screen, so a failure shows
        // what was actually rendered.
        assertTrue(StartApp.texts(doctors).toString(),
                StartApp.settleUntil(() -> StartApp.texts(doctors).containsAll(expected), 5000));

        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        // Tapping the first doctor row starts the doctor page with the doctor id, the department
        // id and shift type 0 as extras.
        shadowOf(rows).performItemClick(0);
        Intent doctor = StartApp.waitForNextActivity(doctors, 3000);
        assertEquals(DoctHomeActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("3001", doctor.getStringExtra("expertId"));
        assertEquals("2101", doctor.getStringExtra("hospDeptId"));
        // The default of -1 keeps a missing extra from passing as shift type 0.
        assertEquals(0, doctor.getIntExtra("shiftType", -1));
    }

    /**
     * Picks general row 1 and then its first sub-department. That department's doctors must carry
     * the at-hospital registration label and neither of the slot-availability labels.
     */
    @Test
    public void obstetricDoctorsAreBookedAtTheHospital() {
        HomeActivity home = StartApp.home();
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        ListView detail = list(depts, R.id.dept_list_detail);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(list(depts, R.id.dept_list_general)).performItemClick(1);
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        TextView count = (TextView) doctors.findViewById(R.id.textCount);
        assertTrue(StartApp.settleUntil(() -> count.getText().length() > 0, 5000));
        List<String> shown = StartApp.texts(doctors);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("赵敏", "孙丽华", "到院挂号")));
        assertTrue(shown.toString(), !shown.contains("有号") && !shown.contains("无号"));
    }

    /**
     * Makes the screen's first department request fail, so the list is created empty. After
     * recreate the screen must ask again and fill the list.
     */
    @Test
    public void aListRecreatedBeforeItLoadedIsAskedForAgain() {
        HomeActivity home = StartApp.home();
        // failNext answers only the next call to this path, with code -1 and the given message.
        // The request that follows after recreate gets the normal reply.
        BackendServer.failNext("/hospital/department/listbyhospitalid.json", -1, "系统繁忙");
        home.findViewById(R.id.yuyue).performClick();
        Intent next = StartApp.waitForNextActivity(home, 10000);
        // The activity is built with a controller instead of StartApp.open so that recreate can be
        // called on it.
        ActivityController<DeptListActivity> depts = Robolectric.buildActivity(DeptListActivity.class, next).setup();
        // Gives the failing request time to finish, so the empty-list check is not just a load
        // still in flight.
        StartApp.settle(1500);
        assertEquals(0, list(depts.get(), R.id.dept_list_detail).getCount());

        depts.recreate();
        ListView detail = list(depts.get(), R.id.dept_list_detail);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        assertEquals(Arrays.asList("普通妇科", "妇科肿瘤", "宫颈疾病"), names(detail));
    }

    /**
     * Each id names a fragment container whose list sits under android.R.id.list. A missing
     * container makes the second findViewById throw NullPointerException.
     */
    private static ListView list(Activity activity, int fragmentId) {
        return (ListView) activity.findViewById(fragmentId).findViewById(android.R.id.list);
    }

    /**
     * Items of the general list are GeneralDepartment and all other items are cast to Department,
     * so any other item type fails with ClassCastException.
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

    /**
     * Reads the action bar title, which the doctor list sets to the chosen sub-department's name.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_title_txt)).getText().toString();
    }
}
