/*
 * Exercises the search screen that Home's action bar opens. Typing asks the backend for hints.
 * Picking a hint, or typing a keyword with no hints, runs both a team lookup and a paged doctor
 * search. A keyword that was searched is kept as history until it is cleared. Failed pages and a
 * failed team lookup are also covered. The team page needs a login, while the search itself does
 * not. The helper rows collects the String items of a list, which is how the hint and history rows
 * are read.
 */
package com.talvetor.palmHospital.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.SearchDoctorEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** The search screen from Home's action bar: hints, expert team, doctors (paged), history. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorTest {

    @Before
    public void setUp() {
        // No login happens here. Searching works logged out, and one test logs in only to open the
        // team page.
        StartApp.startServers();
    }

    @Test
    public void hintLeadsToTeamAndDoctorsAndIsKeptInHistory() throws Exception {
        HomeActivity home = StartApp.home();
        // Home's action-bar next-step button opens the search screen.
        Activity search = StartApp.clickAndOpen(home, R.id.actionbar_next_step);
        assertEquals(SearchDoctorActivity.class, search.getClass());
        // The same list shows hints while typing and history otherwise.
        ListView hints = (ListView) search.findViewById(R.id.listview_history);
        ((TextView) search.findViewById(R.id.editSearch)).setText("子宫");
        // Typing sends a suggestion request. The test waits until the wanted hint is among the
        // list's String rows.
        assertTrue(StartApp.settleUntil(() -> rows(hints).contains("子宫肌瘤"), 5000));
        JSONObject hinted = BackendServer.lastRequest("/common/searchsuggest/list.json");
        assertEquals("子宫", hinted.getString("q"));
        // Hints are requested 10 at a time, for diseases and doctors together.
        assertEquals(10, hinted.getInt("limit"));
        assertEquals("disease,doctor", hinted.getString("type"));

        // Picking a hint searches that hint's text, not the typed prefix, in both the merge search
        // and the doctor search.
        shadowOf(hints).performItemClick(rows(hints).indexOf("子宫肌瘤"));
        TextView count = (TextView) search.findViewById(R.id.tv_search_record_num);
        assertTrue(StartApp.settleUntil(() -> "4".equals(count.getText().toString()), 5000));
        assertEquals("子宫肌瘤", BackendServer.lastRequest("/common/mergesearch/list.json").getString("q"));
        assertEquals("子宫肌瘤", BackendServer.lastRequest("/doctor/doctorsearch/list.json").getString("q"));
        // The merge search found an expert team, so the team block is shown.
        View team = search.findViewById(R.id.ll_expter_team);
        assertEquals(View.VISIBLE, team.getVisibility());
        assertEquals("子宫肌瘤诊疗团队专家团队", ((TextView) search.findViewById(R.id.tv_team_name)).getText().toString());
        assertTrue(StartApp.texts(search).contains("卵巢囊肿"));
        ListView doctors = (ListView) search.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // The doctor list also holds a head row, so only SearchDoctorEntity items are read for
        // names.
        for (int i = 0; i < doctors.getAdapter().getCount(); i++) {
            Object row = doctors.getAdapter().getItem(i);
            if (row instanceof SearchDoctorEntity) {
                names.add(((SearchDoctorEntity) row).getDoctorName());
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("张文娟", "李秀梅", "王慧")));

        // the team's page needs a login
        team.performClick();
        // Logged out, tapping the team opens login. Once the test has logged in, the same tap
        // opens the team's web page.
        assertEquals(LoginActivity.class.getName(), StartApp.waitForNextActivity(search, 3000).getComponent().getClassName());
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        team.performClick();
        Intent page = StartApp.waitForNextActivity(search, 3000);
        assertEquals(WebActivity01.class.getName(), page.getComponent().getClassName());
        assertEquals("子宫肌瘤诊疗团队专家团队", page.getStringExtra(WebActivity01.EXTRA_TITLE));
        // The page URL is parsed so that its path and query parameters can be checked one by one.
        Uri url = Uri.parse(page.getStringExtra(WebActivity01.EXTRA_URL));
        assertEquals("/h5/team", url.getPath());
        assertEquals("501", url.getQueryParameter("id"));
        assertEquals("10001", url.getQueryParameter("hospitalId"));

        // a doctor row (row 0 is the list's head) opens the doctor's page
        shadowOf(doctors).performItemClick(1);
        Intent doctor = StartApp.waitForNextActivity(search, 3000);
        assertEquals(DoctHomeActivity.class.getName(), doctor.getComponent().getClassName());
        // The doctor's page gets the expert id and hospital name of the tapped row as extras.
        assertEquals("3001", doctor.getStringExtra("expertId"));
        assertEquals("红房子医院（黄浦院区）", doctor.getStringExtra("hospName"));

        // the next search screen offers the keyword again, until the history is cleared
        Activity again = StartApp.clickAndOpen(home, R.id.actionbar_next_step);
        // The new screen lists only the keyword that was searched, not the prefix that was typed.
        ListView history = (ListView) again.findViewById(R.id.listview_history);
        assertEquals(Arrays.asList("子宫肌瘤"), rows(history));
        // Clearing hides the history list and empties it.
        again.findViewById(R.id.btn_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, rows(history).size());
    }

    @Test
    public void keywordWithoutHintsSearchesAtOnceAndPages() throws Exception {
        HomeActivity home = StartApp.home();
        Activity search = StartApp.clickAndOpen(home, R.id.actionbar_next_step);
        TextView edit = (TextView) search.findViewById(R.id.editSearch);
        // Enter with an empty box sends neither search request.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StartApp.settle(300);
        assertNull(BackendServer.lastRequest("/common/mergesearch/list.json"));
        assertNull(BackendServer.lastRequest("/doctor/doctorsearch/list.json"));

        // nothing is hinted for the hospital's name, so its doctors are searched at once: 14, in pages of 10
        edit.setText("红房子");
        TextView count = (TextView) search.findViewById(R.id.tv_search_record_num);
        // Fourteen doctors match in all. The count shows the total, not the number loaded so far.
        assertTrue(StartApp.settleUntil(() -> "14".equals(count.getText().toString()), 5000));
        ListView doctors = (ListView) search.findViewById(R.id.listview);
        // Headers and footers are left out of the count: the first page holds 10 of the 14.
        assertEquals(10, doctors.getAdapter().getCount() - doctors.getHeaderViewsCount() - doctors.getFooterViewsCount());
        AbsListView.OnScrollListener scroll = shadowOf(doctors).getOnScrollListener();
        // The test fakes scrolling to the bottom: first visible row 0, with the visible count
        // equal to the total. The idle state that follows makes the list ask for the next page.
        scroll.onScroll(doctors, 0, doctors.getAdapter().getCount(), doctors.getAdapter().getCount());
        scroll.onScrollStateChanged(doctors, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(StartApp.settleUntil(() -> doctors.getAdapter().getCount() - doctors.getHeaderViewsCount()
                - doctors.getFooterViewsCount() == 14, 5000));
        JSONObject second = BackendServer.lastRequest("/doctor/doctorsearch/list.json");
        // The next page is requested as page 2, with the same keyword.
        assertEquals(2, second.getInt("pageNo"));
        assertEquals("红房子", second.getString("q"));

        // a keyword nobody matches
        edit.setText("无此医生");
        TextView empty = (TextView) search.findViewById(R.id.tv_empty);
        // With no match, the empty text becomes visible.
        assertTrue(StartApp.settleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals("没有找到相关医生", empty.getText().toString());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        HomeActivity home = StartApp.home();
        Activity search = StartApp.clickAndOpen(home, R.id.actionbar_next_step);
        ((TextView) search.findViewById(R.id.editSearch)).setText("红房子");
        TextView count = (TextView) search.findViewById(R.id.tv_search_record_num);
        assertTrue(StartApp.settleUntil(() -> "14".equals(count.getText().toString()), 5000));
        ListView doctors = (ListView) search.findViewById(R.id.listview);
        AbsListView.OnScrollListener scroll = shadowOf(doctors).getOnScrollListener();
        // Only the next doctor-search request fails, with code -1. The app shows its own
        // "系统错误，请重新登录" toast and keeps the first 10 rows.
        BackendServer.failNext("/doctor/doctorsearch/list.json", -1, "系统繁忙");
        scroll.onScroll(doctors, 0, doctors.getAdapter().getCount(), doctors.getAdapter().getCount());
        scroll.onScrollStateChanged(doctors, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("系统错误，请重新登录"), 5000));
        assertEquals(10, doctors.getAdapter().getCount() - doctors.getHeaderViewsCount() - doctors.getFooterViewsCount());

        // scrolling to the end again asks for the same page, which now comes
        scroll.onScroll(doctors, 0, doctors.getAdapter().getCount(), doctors.getAdapter().getCount());
        // Scrolling to the end again after the failure triggers the load once more.
        scroll.onScrollStateChanged(doctors, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(StartApp.settleUntil(() -> doctors.getAdapter().getCount() - doctors.getHeaderViewsCount()
                - doctors.getFooterViewsCount() == 14, 5000));
        // The retry still asks for page 2, so the failed page was not counted as loaded.
        assertEquals(2, BackendServer.lastRequest("/doctor/doctorsearch/list.json").getInt("pageNo"));
    }

    @Test
    public void aFailedTeamLookupStillSearchesTheDoctors() {
        HomeActivity home = StartApp.home();
        Activity search = StartApp.clickAndOpen(home, R.id.actionbar_next_step);
        ListView hints = (ListView) search.findViewById(R.id.listview_history);
        ((TextView) search.findViewById(R.id.editSearch)).setText("子宫");
        assertTrue(StartApp.settleUntil(() -> rows(hints).contains("子宫肌瘤"), 5000));
        // Only the team lookup fails. The doctor search still runs, so the count reaches 4 while
        // the team block stays hidden.
        BackendServer.failNext("/common/mergesearch/list.json", -1, "系统繁忙");
        shadowOf(hints).performItemClick(rows(hints).indexOf("子宫肌瘤"));
        TextView count = (TextView) search.findViewById(R.id.tv_search_record_num);
        assertTrue(StartApp.settleUntil(() -> "4".equals(count.getText().toString()), 5000));
        assertEquals(View.GONE, search.findViewById(R.id.ll_expter_team).getVisibility());
    }

    /**
     * Keeps only String items, which are the hint and history rows. Items of any other type in the
     * adapter are skipped.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof String) {
                out.add((String) item);
            }
        }
        return out;
    }
}
