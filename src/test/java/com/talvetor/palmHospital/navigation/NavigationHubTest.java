/*
 * Opens the navigation hub from Home and checks the hospital card's name, grade, address and
 * phone, the title against its string resource, and that the call row starts a call to the card's
 * number. The two text helpers are shared by the other navigation tests.
 */
package com.talvetor.palmHospital.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;

/** Home's navigation tile: the hub with the backend's hospital card, and the call row. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHubTest {

    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void hubShowsTheHospitalCardAndItsRowCallsTheHospital() {
        HospitalNavigationActivity hub = StartApp.clickAndOpen(StartApp.home(), R.id.daohang);

        assertEquals("红房子医院（黄浦院区）", text(hub, R.id.hospital_name));
        assertEquals("三级甲等", text(hub, R.id.hospital_type));
        assertEquals("上海市黄浦区示例路 1 号", text(hub, R.id.hospital_address));
        assertEquals("021-00000001", text(hub, R.id.hospital_phone));
        assertEquals(hub.getString(R.string.hospitalNavigation), text(hub.getSupportActionBar().getCustomView(), R.id.actionbar_title_txt));

        // ll_floor is the call row. Its ACTION_CALL intent is only recorded, and its tel: URI must
        // carry the card's phone.
        hub.findViewById(R.id.ll_floor).performClick();
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-00000001", call.getDataString());
    }

    /**
     * Reads the text of a TextView found by id in an activity; the overload below does the same
     * inside any view, such as a custom action-bar view.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
