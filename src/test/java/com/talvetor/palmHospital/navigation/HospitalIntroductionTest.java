/*
 * Opens the introduction from the navigation hub's hospital card and checks its action-bar title,
 * the hospital name, the rendered introduction text, and that the card's next-item arrow is hidden
 * there.
 */
package com.talvetor.palmHospital.navigation;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talvetor.palm.shanghaihongfangzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;

/** The hub's hospital card opens the introduction: the card again plus the hospital's (HTML) text. */
@RunWith(RobolectricTestRunner.class)
public class HospitalIntroductionTest {

    @Before
    public void setUp() {
        // Each test starts the servers afresh before opening Home.
        StartApp.startServers();
    }

    @Test
    public void hospitalCardOpensTheIntroduction() {
        HospitalNavigationActivity hub = StartApp.clickAndOpen(StartApp.home(), R.id.daohang);
        BriefIntrodutionActivity intro = StartApp.clickAndOpen(hub, R.id.hospital_info_layout);

        assertEquals(intro.getString(R.string.hospitalSummary),
                NavigationHubTest.text(intro.getSupportActionBar().getCustomView(), R.id.actionbar_title_txt));
        assertEquals("红房子医院（黄浦院区）", NavigationHubTest.text(intro, R.id.hospital_name));
        assertEquals("红房子医院是一所以妇产科为特色的三级甲等专科医院，设有妇科、产科、生殖内分泌科、中医科等临床科室。",
                NavigationHubTest.text(intro, R.id.hospitalInfoTxt));
        // INVISIBLE, not GONE: the arrow keeps its layout space on the card but is not drawn.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.next_item).getVisibility());
    }
}
