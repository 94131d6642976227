/*
 * Opens the second navigation screen directly by intent once Home has loaded, then checks its
 * texts, the visit-process guide's three images, the dial popup, the web map link and the floor
 * guide button. The visit-process screen shows one image at a time inside a gallery. assertShown
 * checks which asset that gallery holds and that only the matching segment button is green. The
 * popup row and a tel: link in the web map page both lead to ACTION_DIAL, read from the recorder
 * of the screen that started it.
 */
package com.talvetor.palmHospital.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.talvetor.common.baseclass.WebActivity;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.MyGallery;
import com.talvetor.palmHospital.view.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StartApp;

/**
 * The second navigation screen (nothing in the code starts it, so it is opened from its manifest
 * entry once Home has loaded the hospital): hospital text, web map, visit-process guide, floor guide
 * and the dial popup.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitProcessGuideTest {

    /**
     * Second navigation screen, opened anew in setUp.
     */
    private HospitalNavigationActivity2 nav;

    @Before
    public void setUp() {
        StartApp.startServers();
        StartApp.home();
        nav = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), HospitalNavigationActivity2.class));
    }

    @Test
    public void visitProcessGuideSwitchesBetweenItsThreeImages() {
        assertTrue(StartApp.texts(nav).containsAll(java.util.Arrays.asList("红房子医院（黄浦院区）", "三级甲等", "医院简介")));
        JiuZhenProcessActivity guide = StartApp.clickAndOpen(nav, R.id.jzlc);
        StartApp.settle(200);
        // The first segment is selected when the screen opens.
        assertShown(guide, "icon_yuyue_process.png", R.id.SegBtn0);

        // The segments checked are 0, 2 and 3; there is no SegBtn1 here.
        guide.findViewById(R.id.SegBtn2).performClick();
        StartApp.settle(200);
        assertShown(guide, "icon_jiuzhen_process.png", R.id.SegBtn2);

        guide.findViewById(R.id.SegBtn3).performClick();
        StartApp.settle(200);
        assertShown(guide, "icon_jizhen_process.png", R.id.SegBtn3);
    }

    @Test
    public void dialPopupDialsTheHospitalNumber() {
        nav.findViewById(R.id.bddh).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.findViewById(R.id.listView);
        // The first row reads the dial prefix followed by the hospital's number.
        assertEquals("拨打021-00000001", rows.getAdapter().getItem(0));

        // Picking the row dials rather than calls, and it closes the popup.
        shadowOf(rows).performItemClick(0);
        Intent dial = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-00000001", dial.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void webMapAndFloorGuideOpenFromTheButtons() {
        WebActivity map = StartApp.clickAndOpen(nav, R.id.yydh);
        // The map URL carries the hospital's coordinates, name and address as query parameters,
        // with output=html.
        assertEquals("http://api.map.baidu.com/marker?location=31.2165,121.4863&title=示例中心&content=示例地址1号&output=html",
                map.getIntent().getStringExtra(WebActivity.EXTRA_URL));
        // a telephone link in the page opens the dialer rather than calling at once
        WebView page = (WebView) map.findViewById(R.id.webView);
        // Calls the page's WebViewClient directly; true means the WebView does not load the tel:
        // URL itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:021-00000001"));
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-00000001", dial.getDataString());
        // yndt opens the same floor guide activity as the hub's floor button.
        assertTrue(StartApp.clickAndOpen(nav, R.id.yndt) instanceof InternalNavigationActivity);
        // The back control finishes this screen.
        nav.findViewById(R.id.navigationBack).performClick();
        assertTrue(nav.isFinishing());
    }

    private static void assertShown(JiuZhenProcessActivity guide, String asset, int selectedButton) {
        // The gallery sits one level down: jiuzhenp's first child is a box that must hold exactly
        // one view, so switching replaces the previous gallery instead of adding one.
        ViewGroup box = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.jiuzhenp)).getChildAt(0);
        assertEquals(1, box.getChildCount());
        MyGallery gallery = (MyGallery) box.getChildAt(0);
        // The adapter's first item names the asset the gallery shows.
        assertEquals(asset, ((com.talvetor.palmHospital.view.MyGalleryAdapter) gallery.getAdapter()).getItem(0).getBigImagePath());
        MyImageView image = (MyImageView) gallery.getChildAt(0);
        assertTrue(image.getImageWidth() > 0); // the asset was read
        int green = guide.getResources().getColor(R.color.deep_green);
        // Checks all three buttons both ways, so a highlight left on an unselected segment also
        // fails.
        for (int id : new int[] {R.id.SegBtn0, R.id.SegBtn2, R.id.SegBtn3}) {
            assertEquals(id == selectedButton, ((Button) guide.findViewById(id)).getCurrentTextColor() == green);
        }
    }
}
