/*
 * Starts the servers and home before each test, then taps home's two tiles. Each tile must open a
 * web screen that shows only its title and loads the backend base URL plus a fixed page path. The
 * failure test makes each address request fail once, first with a failure flag and then with HTTP
 * 500. Each failure must produce one new toast and start no screen.
 */
package com.talvetor.palmHospital.healthForum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.talvetor.common.baseclass.WebActivity;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Home's self-test and health-news tiles: each asks the backend for its page address and shows it. */
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    /**
     * Shared by every test and by clickUntilToast, which taps its tiles.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        StartApp.startServers();
        home = StartApp.home();
    }

    @Test
    public void selfTestTileShowsTheSelfTestPage() {
        WebActivity01 page = StartApp.clickAndOpen(home, R.id.zice);
        assertPage(page, "健康自测", "/h5/page?key=selftest");
        // The self-test address request must send an empty JSON body.
        assertEquals("{}", BackendServer.lastRequest("/questionnaire/survey.json").toString());
    }

    @Test
    public void newsTileShowsTheHealthNewsPage() {
        WebActivity page = StartApp.clickAndOpen(home, R.id.zixun);
        assertPage(page, "健康资讯", "/h5/page?key=healthnews");
    }

    @Test
    public void refusedAddressOpensNothingAndSaysWhy() {
        // The refusal's message is what the toast must show.
        BackendServer.failNextFlag("/questionnaire/survey.json", 1, "自测暂未开放");
        clickUntilToast(R.id.zice);
        assertEquals("自测暂未开放", ShadowToast.getTextOfLatestToast());

        // The 500 case checks only that a toast appears, not its text.
        BackendServer.failNext("/common/hospitalarticle/geturl.json", 500, "down");
        clickUntilToast(R.id.zixun);
    }

    /** Clicks a tile, waits for the failure's toast and checks that no screen was asked for. */
    private void clickUntilToast(int tile) {
        // The toast count is cumulative, so it is captured before the click to require exactly one
        // new toast.
        final int before = ShadowToast.shownToastCount();
        home.findViewById(tile).performClick();
        StartApp.settleUntil(() -> ShadowToast.shownToastCount() > before, 5000);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void assertPage(Activity page, String title, String path) {
        // Lets the page finish loading before its texts and URL are read.
        StartApp.settle(300);
        assertEquals(java.util.Collections.singletonList(title), StartApp.texts(page));
        // The loaded address must be the backend base URL followed by the page path.
        assertEquals(BackendServer.baseUrl() + path, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
