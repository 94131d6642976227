/*
 * Opens the map and nearby-search screens from the navigation hub and checks their titles, whether
 * the nearby search bar shows, and that no loading dialog stays open. The map test taps just above
 * the centre of the map view and expects the marker's toast with the hospital name, so it depends
 * on the map being centred on the hospital's marker. The nearby test presses one search category
 * and expects the error toast, because the search finds nothing. tap is shared with the floor
 * guide test.
 */
package com.talvetor.palmHospital.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.talvetor.palm.shanghaihongfangzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;

/** The hub's map (centred on the hospital, with its marker) and nearby search, against the Baidu map stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HospitalMapTest {

    /**
     * Hub opened from Home in setUp; each test opens one of its screens from it.
     */
    private HospitalNavigationActivity hub;

    @Before
    public void setUp() {
        StartApp.startServers();
        hub = StartApp.clickAndOpen(StartApp.home(), R.id.daohang);
    }

    @Test
    public void mapIsCentredOnTheHospitalWhoseMarkerNamesIt() {
        MapNavigationActivity map = StartApp.clickAndOpen(hub, R.id.mapNavigationBtn);
        StartApp.settle(300);

        assertEquals(map.getString(R.string.hospitalMapNavigation),
                NavigationHubTest.text(map.getSupportActionBar().getCustomView(), R.id.actionbar_title_txt));
        assertEquals(View.GONE, map.findViewById(R.id.nearbySearchBar).getVisibility());
        assertLoadingClosed();

        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        // Two pixels above the centre lands inside the marker image rather than on the point it
        // stands on.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 2); // the marker stands on the centre
        assertEquals("红房子医院（黄浦院区）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbySearchFindsNothingThroughTheStandIn() {
        MapNavigationActivity near = StartApp.clickAndOpen(hub, R.id.nearbyNavigationBtn);
        StartApp.settle(300);
        assertEquals(near.getString(R.string.hospitalNearbyNavigation),
                NavigationHubTest.text(near.getSupportActionBar().getCustomView(), R.id.actionbar_title_txt));
        assertEquals(View.VISIBLE, near.findViewById(R.id.nearbySearchBar).getVisibility());

        // One nearby category button; with no results found, the screen shows its error toast.
        near.findViewById(R.id.durgStoreBtn).performClick();
        StartApp.settle(300);
        assertEquals(near.getString(R.string.map_navigotion_toast_error), ShadowToast.getTextOfLatestToast());
        assertLoadingClosed();
    }

    private static void assertLoadingClosed() {
        // Passes when no dialog was ever shown, or when the latest one is closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
    }

    /**
     * Sends a DOWN and then an UP at the same point, 50 ms apart, through dispatchTouchEvent, so
     * the view's own touch handling sees a plain tap.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
