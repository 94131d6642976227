/*
 * Opens the floor guide from the hub and drives its plan, its list tab and its department search.
 * The tests check what the plan marks, what is saved and which floors screen opens. Taps are given
 * in plan coordinates and mapped to view pixels through the image's own matrix, so they hit the
 * same spot whatever scale the plan is shown at. The search screen is started for a result, and
 * returnResult hands its result back to the guide. Started intents pile up in the shadow's
 * recorder across screens, so nextStarted empties it and keeps one.
 */
package com.talvetor.palmHospital.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.MyGallery;
import com.talvetor.palmHospital.view.MyImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StartApp;

/**
 * The hub's floor guide: the plan (assets floor0.jpg + plan_info_utf8.txt: 门诊楼 at centre
 * 160,185 and 住院楼 at 460,185 on a 620 x 370 plan), the list of buildings, their floors and the
 * department search.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorFloorGuideTest {

    /**
     * Floor guide, opened in setUp after the servers start.
     */
    private InternalNavigationActivity guide;

    @Before
    public void setUp() {
        StartApp.startServers();
        HospitalNavigationActivity hub = StartApp.clickAndOpen(StartApp.home(), R.id.daohang);
        guide = StartApp.clickAndOpen(hub, R.id.floorNavigationBtn);
        StartApp.settle(300);
    }

    @Test
    public void secondTapOnABuildingOpensItsFloors() {
        MyImageView plan = planImage();
        tapPlan(600, 20); // outside every building
        assertEquals(-1f, plan.getPointX(), 0f); // no marker
        assertNull(nextStarted());

        tapPlan(160, 185); // the first tap only marks 门诊楼
        // The marker is kept as a fraction of the plan: 160/620 ≈ 0.258 across and 185/370 = 0.5
        // down.
        assertEquals(160f / 620, plan.getPointX(), 1e-4);
        assertEquals(185f / 370, plan.getPointY(), 1e-4);
        assertNull(nextStarted());

        // A second tap inside the same building, 10 left and 15 below its centre, opens its floors
        // instead of moving the marker.
        tapPlan(150, 200);
        Intent next = nextStarted();
        FloorsNavigationActivity floors = StartApp.open(next);
        // Floor names and their departments alternate, lowest floor first, and the building name
        // comes last among the collected texts.
        assertEquals(Arrays.asList("1F", "挂号收费处、门诊药房", "2F", "内科门诊、儿科门诊", "3F", "外科门诊、妇科门诊", "4F",
                "检验科、超声科", "门诊楼"), StartApp.texts(floors));
    }

    @Test
    public void searchedDepartmentIsMarkedKeptAndOpensItsFloorHighlighted() {
        InternalNavigationSearchActivity search = openSearch();
        // Results filter as the text changes; nothing is submitted.
        type(search, "儿科");
        ListView results = (ListView) search.findViewById(R.id.listContent);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(StartApp.texts(search).containsAll(Arrays.asList("儿科门诊", "门诊楼-2F")));
        // Picking the first result finishes the search with that department as its result.
        shadowOf(results).performItemClick(0);
        returnResult(search);

        // The marker moves to the centre of the building holding the department, here 门诊楼 at 160
        // across.
        assertEquals(160f / 620, planImage().getPointX(), 1e-4);
        View row = guide.findViewById(R.id.itemSearchResult);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("儿科门诊", ((TextView) guide.findViewById(R.id.textDept)).getText().toString());
        assertEquals("门诊楼-2F", ((TextView) guide.findViewById(R.id.textFloorName)).getText().toString());
        // The picked department is also saved under dept-name in the plan_search_result
        // preferences.
        assertEquals("儿科门诊", prefs().getString("dept-name", null));

        // Tapping the result row opens that building's floors.
        row.performClick();
        FloorsNavigationActivity floors = StartApp.open(nextStarted());
        StartApp.settle(200);
        ListView list = (ListView) floors.findViewById(R.id.floorsList);
        // Row 1 is 2F, the floor named in the result.
        CharSequence second = ((TextView) list.getChildAt(1).findViewById(R.id.floor_info)).getText();
        assertEquals("内科门诊、儿科门诊", second.toString());
        // Exactly one colour span lies in the floor's text; it is deep green and covers just the
        // department's name.
        ForegroundColorSpan[] spans = ((Spanned) second).getSpans(0, second.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(floors.getResources().getColor(R.color.deep_green), spans[0].getForegroundColor());
        assertEquals("儿科门诊", second.subSequence(((Spanned) second).getSpanStart(spans[0]), ((Spanned) second).getSpanEnd(spans[0])).toString());

        // Deleting hides the row and empties the whole preferences file, not only the one key.
        guide.findViewById(R.id.btnDelete).performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void blankQueryShowsNothingAndCancellingLeavesThePlanAsItWas() {
        InternalNavigationSearchActivity search = openSearch();
        // A real query first makes the list visible, so the later checks see it hidden again.
        type(search, "门诊");
        ListView results = (ListView) search.findViewById(R.id.listContent);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A query of only blanks counts as empty: the adapter holds nothing and the list turns
        // INVISIBLE.
        type(search, "   ");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.INVISIBLE, results.getVisibility());
        // A department that is not in the plan data also leaves the list INVISIBLE.
        type(search, "眼科");
        assertEquals(View.INVISIBLE, results.getVisibility());

        // The action-bar search button closes the screen without a pick.
        search.getSupportActionBar().getCustomView().findViewById(R.id.searchBtn).performClick();
        assertTrue(search.isFinishing());
        returnResult(search);
        assertEquals(-1f, planImage().getPointX(), 0f); // no marker
        // No result row appears either.
        assertEquals(View.GONE, guide.findViewById(R.id.itemSearchResult).getVisibility());
    }

    @Test
    public void listTabShowsTheBuildingsAndOpensTheirFloors() {
        // The next-step text names the view it switches to: 列表 while the plan shows, 地图 while the
        // list shows.
        TextView next = (TextView) guide.getSupportActionBar().getCustomView().findViewById(R.id.tv_next_step);
        assertEquals("列表", next.getText().toString());
        guide.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        StartApp.settle(200);
        assertEquals("地图", next.getText().toString());

        ListView blocks = (ListView) guide.findViewById(R.id.floorsList);
        // One row per building in the plan data, so two.
        assertEquals(2, blocks.getAdapter().getCount());
        List<String> texts = StartApp.texts(guide);
        assertTrue(texts.containsAll(Arrays.asList("门诊楼", "住院楼", "住院处、急诊、各病区")));
        // Row 1 is the second building, 住院楼.
        shadowOf(blocks).performItemClick(1);
        FloorsNavigationActivity floors = StartApp.open(nextStarted());
        assertTrue(StartApp.texts(floors).containsAll(Arrays.asList("住院楼", "1F", "住院处、急诊科", "5F")));

        guide.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        StartApp.settle(200);
        assertEquals("列表", next.getText().toString());
        // Switching back shows the plan gallery again.
        assertTrue(guide.findViewById(R.id.hospitalGallery).isShown());
    }

    private MyImageView planImage() {
        // The plan image is the gallery's first child.
        return (MyImageView) ((MyGallery) guide.findViewById(R.id.hospitalGallery)).getChildAt(0);
    }

    /** Taps the plan at a point given in plan coordinates (620 x 370). */
    private void tapPlan(float planX, float planY) {
        MyGallery gallery = (MyGallery) guide.findViewById(R.id.hospitalGallery);
        MyImageView image = planImage();
        // Plan units to image pixels: with a 1240 px wide image, 160 becomes 160/620*1240 = 320.
        // mapPoints then applies the image's scale and offset to give pixels within the image
        // view.
        float[] p = {planX / 620 * image.getImageWidth(), planY / 370 * image.getImageHeight()};
        image.getImageMatrix().mapPoints(p);
        // Moves from image-view to gallery coordinates by adding the child's left and top and
        // subtracting the gallery's scroll. The tap then goes to the gallery, so its own touch
        // handling routes it.
        HospitalMapTest.tap(gallery, p[0] + image.getLeft() - gallery.getScrollX(), p[1] + image.getTop() - gallery.getScrollY());
        StartApp.settle(200);
    }

    private InternalNavigationSearchActivity openSearch() {
        // Empties the recorder so the request read next is this search's.
        nextStarted();
        guide.findViewById(R.id.itemSearch).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(guide).getNextStartedActivityForResult();
        // The search must be started for a result with request code 1; returnResult later matches
        // the search's intent back to this request.
        assertEquals(1, asked.requestCode);
        return StartApp.open(asked.intent);
    }

    private static void type(InternalNavigationSearchActivity search, String text) {
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.searchTxt)).setText(text);
        // A short settle after each change lets the filtering run before the checks.
        StartApp.settle(100);
    }

    private void returnResult(InternalNavigationSearchActivity search) {
        assertTrue(search.isFinishing());
        // receiveResult finds the request by the search's intent and calls the guide's
        // onActivityResult with the code and data the search set when it finished.
        shadowOf(guide).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StartApp.settle(200);
        // Handling the result must not close the guide.
        assertFalse(guide.isFinishing());
    }

    /** The screen asked for last (the recorder gives the newest first), dropping any asked for earlier. */
    private Intent nextStarted() {
        // Keeps the first intent returned and drains the rest, so a later call sees only screens
        // started after this one; the result is null when nothing was started.
        Intent newest = shadowOf(guide).getNextStartedActivity();
        while (shadowOf(guide).getNextStartedActivity() != null) {
            // older requests of the screens before
        }
        return newest;
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file where the guide keeps the searched department.
        return RuntimeEnvironment.getApplication().getSharedPreferences("plan_search_result", Context.MODE_PRIVATE);
    }
}
