/*
 * One test follows the report flow after logging in. It checks the report list and the mobile
 * number sent for it, then opens a report whose gallery has two pages and collects it from the
 * action bar. It hands the detail's result back to the list, so the unread count drops, and opens
 * the collected reports list straight from its intent. The test waits with settleUntil because
 * reports and pictures load asynchronously.
 */
package com.talvetor.palmHospital.me.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import standin.StartApp;
import standin.backend.BackendServer;

/** Me → "我的报告": the user's reports, a report's pictures, collecting it, and the collected reports list. */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {

    @Before
    public void setUp() {
        // Only the servers start here; the test logs in on its own.
        StartApp.startServers();
    }

    @Test
    public void myReportsAndMyCollectedReports() throws Exception {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        assertNotNull(me);
        MyReportListActivity mine = StartApp.clickAndOpen(me, R.id.my_report_layout);
        assertNotNull(mine);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(mine).contains("血常规"), 5000));
        List<String> texts = StartApp.texts(mine);
        assertTrue(texts.toString(), texts.contains("性激素六项"));
        // The list holds only this account's reports, so a report of another person is absent.
        assertTrue(texts.toString(), !texts.contains("肝功能")); // another person's report
        assertTrue(texts.toString(), texts.contains("林晓红的报告单"));
        assertEquals("13800138000", BackendServer.lastRequest("/report/list.json").getString("mobile"));

        // open one (the header is row 0), collect it, come back: it is read now
        ListView rows = (ListView) mine.findViewById(R.id.listview);
        // The index counts the header, so it is found by text and not assumed.
        int row = shadowOf(rows).findIndexOfItemContainingText("血常规");
        shadowOf(rows).performItemClick(row);
        Intent open = StartApp.waitForNextActivity(mine, 3000);
        MyReportDetailActivity detail = StartApp.open(open);
        GalleryViewPager pager = (GalleryViewPager) detail.findViewById(R.id.viewer);
        // The pager gets its adapter only after the pictures load, hence the poll.
        assertTrue(StartApp.settleUntil(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, pager.getAdapter().getCount());
        // Collecting is the next-step button inside the action bar's custom view.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("收藏成功"), 5000));
        // Robolectric does not send the result back by itself, so the detail's result code goes to
        // the list with the original Intent, and the list then refreshes.
        shadowOf(mine).receiveResult(open, shadowOf(detail).getResultCode(), null);
        StartApp.settle(200);
        // After opening one report, exactly one row still reads "未读".
        assertEquals(1, StartApp.texts(mine).stream().filter("未读"::equals).count());

        // the collected reports (no screen starts this list: opened by its intent)
        MyCollectReportListActivity collected = StartApp.open(MyCollectReportListActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(collected).contains("血常规"), 5000));
        assertTrue(StartApp.texts(collected).contains("共收藏1份报告单"));
        ListView favs = (ListView) collected.findViewById(R.id.listView);
        shadowOf(favs).performItemClick(shadowOf(favs).findIndexOfItemContainingText("血常规"));
        MyReportDetailActivity favDetail = StartApp.open(StartApp.waitForNextActivity(collected, 3000));
        GalleryViewPager favPager = (GalleryViewPager) favDetail.findViewById(R.id.viewer);
        assertTrue(StartApp.settleUntil(() -> favPager.getAdapter() != null, 5000));
        assertEquals(2, favPager.getAdapter().getCount());
        // Opening from the collected list asks for the picture detail by report id.
        assertEquals("R1001", BackendServer.lastRequest("/report/favoritepicdetail.json").getString("reportId"));
    }
}
