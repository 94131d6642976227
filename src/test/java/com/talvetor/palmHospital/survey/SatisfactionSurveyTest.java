package com.talvetor.palmHospital.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Satisfaction surveys (nothing in the code starts the list, so it is opened from its manifest
 * entry once Home has loaded the hospital): the hospital's questionnaires, then the chosen one's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SatisfactionSurveyTest {

    @Before
    public void setUp() {
        // The servers must be up before Home starts, since Home fetches the hospital that the
        // survey list is asked for.
        StartApp.startServers();
        StartApp.home();
    }

    @Test
    public void chosenSurveyOpensItsQuestionnaire() {
        SurveyActivity surveys = openSurveys();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(surveys).containsAll(Arrays.asList("门诊满意度调查", "孕期健康自测")), 5000));
        // The request body is compared as a whole string, so a change in field order or number
        // formatting fails the test even when the values are the same.
        assertEquals("{\"hospitalId\":\"10001\",\"category\":0,\"offset\":1,\"size\":2}",
                BackendServer.lastRequest("/questionnaire/hospitalextendurls.json").toString());

        // Row 0 is the questionnaire whose title the next screen shows, so the list keeps the
        // backend's order.
        shadowOf((ListView) surveys.findViewById(R.id.surveyListMenu)).performItemClick(0);
        // The click only records the start request; StartApp.open builds the activity from that
        // recorded intent.
        DetailsSurveryActivity questionnaire = StartApp.open(shadowOf(surveys).getNextStartedActivity());
        assertEquals(Arrays.asList("门诊满意度调查", questionnaire.getString(R.string.manyiduwen)), StartApp.texts(questionnaire));
        // The web view is found as the last child of textLayout, so this breaks if any view is
        // added after it.
        WebView page = (WebView) ((ViewGroup) questionnaire.findViewById(R.id.textLayout)).getChildAt(
                ((ViewGroup) questionnaire.findViewById(R.id.textLayout)).getChildCount() - 1);
        assertEquals(BackendServer.baseUrl() + "/h5/survey?id=803", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void refusedListSaysTheSurveysCouldNotBeHad() {
        BackendServer.failNextFlag("/questionnaire/hospitalextendurls.json", 1, "问卷维护中");
        SurveyActivity surveys = openSurveys();
        // The toast is the app's fixed text, not the backend's message, so the refusal's msg is
        // not shown.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("获取问卷调查失败"), 5000));
        assertEquals(0, ((ListView) surveys.findViewById(R.id.surveyListMenu)).getCount());
    }

    private static SurveyActivity openSurveys() {
        return StartApp.open(new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class));
    }
}
