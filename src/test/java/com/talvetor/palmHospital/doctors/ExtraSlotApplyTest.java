/*
 * Checks the extra-slot bar of a doctor whose detail names an expert team. The bar shows the
 * team's tips and sends a logged-out user to LoginActivity. After login it opens WebActivity01
 * with the team's page URL. The test checks the URL's query parameters and the URL the WebView
 * loaded. It also fetches that URL over HTTP to confirm the page content.
 */
package com.talvetor.palmHospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.home.HomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;

/** The extra-slot bar of a doctor with an expert team: login first, then the team's H5 application page. */
@RunWith(RobolectricTestRunner.class)
public class ExtraSlotApplyTest {

    /**
     * Starts the servers before the test, because both the doctor detail and the H5 page are
     * served from them.
     */
    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void applyingForAnExtraSlotOpensTheTeamsApplicationPage() throws Exception {
        Activity doctor = doctorHome(StartApp.home());
        // ll_add_apply is checked for null first, since the bar exists only once the page has its
        // detail.
        assertTrue(StartApp.settleUntil(() -> doctor.findViewById(R.id.ll_add_apply) != null
                && doctor.findViewById(R.id.ll_add_apply).getVisibility() == View.VISIBLE, 5000));
        assertEquals("子宫肌瘤诊疗团队专家团队将根据您的病情分配医生进行初诊",
                ((TextView) doctor.findViewById(R.id.tv_add_apply_tip1)).getText().toString());
        assertEquals("疾病要求:请上传近三个月内的妇科超声报告",
                ((TextView) doctor.findViewById(R.id.tv_add_apply_tip2)).getText().toString());

        // The first tap is made while logged out and must open LoginActivity. StartApp.logIn then
        // logs the user in, and a second tap on the same bar opens the web page.
        doctor.findViewById(R.id.tv_add_apply_btn).performClick();
        Intent login = StartApp.waitForNextActivity(doctor, 3000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(StartApp.logIn("13800138000", "abc12345"));

        doctor.findViewById(R.id.tv_add_apply_btn).performClick();
        Intent next = StartApp.waitForNextActivity(doctor, 5000);
        assertEquals(WebActivity01.class.getName(), next.getComponent().getClassName());
        Uri page = Uri.parse(next.getStringExtra(WebActivity01.EXTRA_URL));
        // getQueryParameter returns decoded values. A teamId that reads 501&intentExpertId=3001
        // means the URL carries the ampersand encoded inside teamId's value.
        assertEquals("501&intentExpertId=3001", page.getQueryParameter("teamId"));
        assertEquals("10001", page.getQueryParameter("hospitalId"));
        assertEquals("hfz_app", page.getQueryParameter("appid"));
        assertEquals("false", page.getQueryParameter("needLogin"));
        // The token must not be the literal text null that concatenating a null token would
        // produce.
        assertFalse("null".equals(page.getQueryParameter("token")));

        Activity web = StartApp.open(next);
        StartApp.settle(300);
        assertEquals("申请加号", ((TextView) web.findViewById(R.id.actionbar_title_txt)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The WebView must have loaded exactly the URL the intent carried.
        assertEquals(page.toString(), shadowOf(view).getLastLoadedUrl());
        // The page is fetched over HTTP so that its HTML can be searched for the team name, the
        // doctor and the upload requirement.
        String html = get(page.toString());
        assertTrue(html, html.contains("子宫肌瘤诊疗团队") && html.contains("张文娟") && html.contains("请上传近三个月内的妇科超声报告"));
    }

    /** Home → booking tile → 普通妇科 → the first doctor (张文娟, leader of a team). */
    private static Activity doctorHome(HomeActivity home) {
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        ListView detail = (ListView) depts.findViewById(R.id.dept_list_detail).findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> rows.getCount() > 1, 5000));
        shadowOf(rows).performItemClick(0);
        // Opens the doctor page that the tap on row 0 started within 3000 ms.
        return StartApp.open(StartApp.waitForNextActivity(doctors, 3000));
    }

    /** The page as the web view would fetch it. */
    private static String get(String url) throws Exception {
        // The response code is checked before the body is read. The whole body is then read and
        // decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
