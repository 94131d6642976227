/*
 * Walks the report screens from Home's report tile. A patient-and-card picker leads to report
 * types, then a list, then a picture viewer for one report whose favourite state can be toggled.
 * It also covers the help links, a refused list and a contact's report list opened from the report
 * contact picker. openSelect logs in and waits for the default card, and openTypes submits that
 * picker. The backend's recorded requests show which card, sub-type and report id each screen
 * asked for.
 */
package com.talvetor.palmHospital.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.report.MyReportDetailActivity;
import com.talvetor.palmHospital.me.setting.FeedbackActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import standin.StartApp;
import standin.backend.BackendServer;

/** Home "报告单" tile → patient and card → report type → list → pictures of one report, collected and uncollected; a contact's reports from the report contact picker. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() {
        // setUp only starts the servers. The helpers and the contact test each log in themselves.
        StartApp.startServers();
    }

    @Test
    public void inspectionReportPicturesAndFavourite() throws Exception {
        ReportTypeActivity types = openTypes();
        ReportListActivity list = StartApp.clickAndOpen(types, R.id.txt_inspection_report);
        ListView rows = (ListView) list.findViewById(R.id.report_list);
        // The inspection list for the default card has two reports.
        assertTrue(StartApp.settleUntil(() -> rows.getAdapter().getCount() == 2, 5000));
        // newest first
        List<String> texts = StartApp.texts(list);
        // The newer report must come first: its index in the screen texts must be lower than the
        // older one's.
        assertTrue(texts.toString(), texts.indexOf("性激素六项") < texts.indexOf("血常规"));
        assertEquals("HP10000001", BackendServer.lastRequest("/report/list.json").getString("cardNo"));

        // Row 0 is therefore the newer report, and its id is what the picture request below
        // carries.
        shadowOf(rows).performItemClick(0);
        MyReportDetailActivity detail = StartApp.open(StartApp.waitForNextActivity(list, 3000));
        GalleryViewPager pager = (GalleryViewPager) detail.findViewById(R.id.viewer);
        assertTrue(StartApp.settleUntil(() -> pager.getAdapter() != null, 5000));
        // The viewer pages through the report's pictures, two here.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("R1002", BackendServer.lastRequest("/report/picdetail.json").getString("reportId"));

        // One action-bar button toggles the favourite. Its label reads "收藏" while the report is
        // not yet a favourite and "取消收藏" once it is.
        TextView favourite = (TextView) detail.getSupportActionBar().getCustomView().findViewById(R.id.tv_next_step);
        assertEquals("收藏", favourite.getText().toString());
        detail.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("收藏成功"), 5000));
        // Adding a favourite posts the report id to addfavorite. The label must flip before the
        // next tap.
        assertEquals("R1002", BackendServer.lastRequest("/report/addfavorite.json").getString("reportId"));

        TextView cancel = (TextView) detail.getSupportActionBar().getCustomView().findViewById(R.id.tv_next_step);
        assertEquals("取消收藏", cancel.getText().toString());
        detail.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("已取消收藏"), 5000));
        assertEquals("R1002", BackendServer.lastRequest("/report/cancelfavorite.json").getString("reportId"));
    }

    @Test
    public void checkReportsByTypeAndHelpLinks() throws Exception {
        SelectPatientAndCardNoActivity select = openSelect();
        // "常见问题查询" asks the backend for the FAQ page
        Intent web = clickAndGetNext(select, R.id.changjianwenti);
        assertEquals(WebActivity01.class.getName(), web.getComponent().getClassName());
        assertEquals("cjwt", BackendServer.lastRequest("/common/route.json").optString("abbr"));

        ReportTypeActivity types = StartApp.clickAndOpen(select, R.id.btn_submit);
        ReportListActivity list = StartApp.clickAndOpen(types, R.id.txt_bichao_report);
        ListView rows = (ListView) list.findViewById(R.id.report_list);
        assertTrue(StartApp.settleUntil(() -> rows.getAdapter().getCount() == 1, 5000));
        assertTrue(StartApp.texts(list).contains("妇科超声"));
        // The button chosen on the type screen turns into the report sub-type sent with the list
        // request.
        assertEquals("report_b", BackendServer.lastRequest("/checkupreport/list.json").getString("reportSubType"));

        shadowOf(rows).performItemClick(0);
        MyReportDetailActivity detail = StartApp.open(StartApp.waitForNextActivity(list, 3000));
        GalleryViewPager pager = (GalleryViewPager) detail.findViewById(R.id.viewer);
        assertTrue(StartApp.settleUntil(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, pager.getAdapter().getCount());
        // Check-up reports use their own picture endpoint, with the report id taken from the list
        // row.
        assertEquals("C2002", BackendServer.lastRequest("/checkupreport/picdetail.json").getString("reportId"));

        // a refused list shows the no-report text
        BackendServer.failNext("/checkupreport/list.json", 0, "查询失败");
        // The failure was set up first, so it applies to the list request this new screen sends.
        ReportListActivity refused = StartApp.clickAndOpen(types, R.id.txt_radiology_report);
        TextView none = (TextView) refused.findViewById(R.id.nodata);
        // When the list is refused, the no-data text becomes visible. The toast carries the
        // backend's own message.
        assertTrue(StartApp.settleUntil(() -> none.getVisibility() == View.VISIBLE, 5000));
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无报告单", none.getText().toString());

        // "查不到报告？" leads to feedback
        assertEquals(FeedbackActivity.class.getName(),
                clickAndGetNext(types, R.id.changjianwenti).getComponent().getClassName());
    }

    @Test
    public void aVerifiedContactsReportListOpens() throws Exception {
        // This path does not go through the card picker. The contact picker is opened by its
        // intent after the login.
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        CheckReportActivity contacts = StartApp.open(CheckReportActivity.createIntentChoosePatient(home));
        ListView rows = (ListView) contacts.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(contacts).contains("林晓红"), 5000));
        shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("林晓红"));
        // Tapping a contact opens that contact's report list.
        CheckReportListActivity list = StartApp.open(StartApp.waitForNextActivity(contacts, 5000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(list).contains("血常规"), 5000));
        assertTrue(StartApp.texts(list).contains("性激素六项"));
        // The tip container stays hidden when the contact has reports to show.
        assertEquals(View.GONE, list.findViewById(R.id.tip_container).getVisibility());
    }

    private static Intent clickAndGetNext(Activity activity, int id) {
        // Clicks the view and returns the intent of the activity it starts, waiting up to 5000 ms
        // for it.
        activity.findViewById(id).performClick();
        return StartApp.waitForNextActivity(activity, 5000);
    }

    private static SelectPatientAndCardNoActivity openSelect() {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        SelectPatientAndCardNoActivity select = StartApp.clickAndOpen(home, R.id.baogaodan);
        assertNotNull(select);
        TextView card = (TextView) select.findViewById(R.id.txt_patient_card);
        // The default card fills in asynchronously. Submitting earlier could send a different card
        // than the one the tests check.
        assertTrue(StartApp.settleUntil(() -> "HP10000001".equals(card.getText().toString()), 5000));
        return select;
    }

    private static ReportTypeActivity openTypes() {
        // openSelect has already waited for the default card, so the report types open for that
        // card.
        ReportTypeActivity types = StartApp.clickAndOpen(openSelect(), R.id.btn_submit);
        assertNotNull(types);
        return types;
    }
}
