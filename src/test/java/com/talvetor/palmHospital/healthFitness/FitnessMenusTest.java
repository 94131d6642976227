/*
 * Opens three fixed screens directly by intent once home has started. It checks their texts, the
 * rated list's row count and first row, and that tapping a row starts nothing. The open helper
 * first drains the started-activity queue, so the later null checks see only requests made after
 * the screen opened.
 */
package com.talvetor.palmHospital.healthFitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.intelligentDiagnose.RatedHealthActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StartApp;

/**
 * The fitness menus and the rated health list: fixed screens that nothing in the code starts,
 * opened from their manifest entries after the program's start. Their rows lead nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessMenusTest {

    @Before
    public void setUp() {
        StartApp.startServers();
        // Home is started so the program's start-up has run before any screen is opened by hand.
        StartApp.home();
    }

    @Test
    public void menusListTheThreeEncyclopediasAndTheRatedListItsEntries() {
        Activity fitness = open(FitnessActivity.class);
        // The fourth text comes from a string resource, so it is read through getString rather
        // than written literally.
        assertEquals(Arrays.asList("疾病百科", "药品百科", "检查百科", fitness.getString(R.string.baike)), StartApp.texts(fitness));
        ListView menu = (ListView) fitness.findViewById(R.id.finnessListMenu);
        shadowOf(menu).performItemClick(0);
        assertNull(shadowOf(fitness).getNextStartedActivity());

        Activity search = open(FinessSearchActivity.class);
        // Only the first three texts are compared, and the search screen may show more after them.
        assertEquals(Arrays.asList("疾病百科", "药品百科", "检查百科"), StartApp.texts(search).subList(0, 3));

        Activity rated = open(RatedHealthActivity.class);
        ListView entries = (ListView) rated.findViewById(R.id.ratedh_ealth_listview);
        // The rated list always has eight rows.
        assertEquals(8, entries.getAdapter().getCount());
        assertEquals(Arrays.asList("张三", "13800000000"), StartApp.texts(rated).subList(0, 2));
        shadowOf(entries).performItemClick(0);
        assertNull(shadowOf(rated).getNextStartedActivity());
    }

    private static Activity open(Class<? extends Activity> screen) {
        // Empties the queue by polling until null, so earlier requests cannot be mistaken for a
        // tap's result.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens asked for so far
        }
        Activity a = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        StartApp.settle(100);
        return a;
    }
}
