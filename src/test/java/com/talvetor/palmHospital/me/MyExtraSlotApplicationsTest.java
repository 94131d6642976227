/*
 * Checks the Me screen's extra-slot entry after logging in. Tapping the entry asks the backend for
 * an entry address. The app then opens WebActivity01 with that address plus hospital, app id and
 * token query parameters. The first test parses the passed URL, confirms the web screen loads
 * exactly it, and fetches the page itself to see the backend serve it. The second makes the entry
 * request fail and expects only a toast.
 */
package com.talvetor.palmHospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Me → "我的加号": the backend's entry address, completed with hospital, app and the user's token, opens in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class MyExtraSlotApplicationsTest {

    @Before
    public void setUp() {
        StartApp.startServers();
    }

    @Test
    public void myApplicationsPageOpensWithTheUsersToken() throws Exception {
        // Logging in first is what gives the address a real token.
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.my_add_layout).performClick();
        Intent next = StartApp.waitForNextActivity(me, 5000);
        assertNotNull(next);
        assertEquals(WebActivity01.class.getName(), next.getComponent().getClassName());
        Uri page = Uri.parse(next.getStringExtra(WebActivity01.EXTRA_URL));
        assertEquals("/h5/page", page.getPath());
        assertEquals("jiahaorecords", page.getQueryParameter("key"));
        assertEquals("10001", page.getQueryParameter("hospitalId"));
        assertEquals("hfz_app", page.getQueryParameter("appid"));
        assertEquals("false", page.getQueryParameter("needLogin"));
        String token = page.getQueryParameter("token");
        // The token must be longer than 8 characters and not the text "null", which is what a
        // missing token appended to a string would become.
        assertTrue(token, token != null && token.length() > 8 && !"null".equals(token));

        WebActivity01 web = StartApp.open(next);
        StartApp.settle(300);
        assertEquals("我的加号", ((TextView) web.findViewById(R.id.actionbar_title_txt)).getText().toString());
        // The web screen must load the address unchanged, token included.
        assertEquals(page.toString(), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetching the same address over HTTP checks that the backend serves the page the app
        // points to.
        String html = get(page.toString());
        assertTrue(html, html.contains("申请记录"));
    }

    @Test
    public void refusedEntryOpensNothing() {
        PersonalCenterActivity me = openMe();
        // Fails the next entry request with code 0 and a message; the app must show that message
        // as a toast and start nothing within 2000 ms.
        BackendServer.failNext("/my/jiahao/getentry", 0, "加号服务暂未开放");
        me.findViewById(R.id.my_add_layout).performClick();
        assertNull(StartApp.waitForNextActivity(me, 2000));
        assertEquals("加号服务暂未开放", ShadowToast.getTextOfLatestToast());
    }

    private static PersonalCenterActivity openMe() {
        HomeActivity home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        assertNotNull(me);
        return me;
    }

    /**
     * Reads the whole response as UTF-8; try-with-resources closes the stream even when reading
     * throws.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
