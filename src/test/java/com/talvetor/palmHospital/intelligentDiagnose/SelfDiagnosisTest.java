/*
 * Walks the self-diagnosis flow against the backend's triage data. setUp loads Home, opens the
 * body-part screen directly, taps the first part and then the first symptom. It leaves the
 * question screen open with its started-activity queue emptied. Each test then answers questions
 * and checks both the request bodies BackendServer recorded and the result screen. Results of
 * finishing screens are passed down by hand with receiveResult, which is how the chain of screens
 * closing is exercised.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Self-diagnosis (nothing in the code starts its first screen, so it is opened from its manifest
 * entry once Home has loaded the hospital): body part -> symptom -> yes/no questions -> the
 * suggested departments, against the backend's triage tree.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfDiagnosisTest {

    private DiagnoseChooseActivity questions;
    private SymptomChooseActivity symptoms;

    @Before
    public void setUp() {
        StartApp.startServers();
        // Home must have loaded the hospital first, because the diagnose request carries its
        // hospitalId, 10001.
        StartApp.home();
        OrganChooseActivity parts = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), OrganChooseActivity.class));
        assertTrue(shows(parts, "腹部", "乳房", "外阴/阴道", "全身"));
        shadowOf(shownList(parts)).performItemClick(0); // 腹部
        symptoms = StartApp.open(shadowOf(parts).getNextStartedActivity());
        assertTrue(shows(symptoms, "腹部", "下腹痛", "下腹部疼痛或坠胀", "腹部包块"));
        // The symptom request names the chosen part and a gender of 1; BackendServer keeps the
        // body as JSON.
        assertEquals("{\"partId\":\"P1\",\"gender\":1}", BackendServer.lastRequest("/triage/symptomlist.json").toString());

        shadowOf(shownList(symptoms)).performItemClick(0); // 下腹痛
        // The symptom screen starts the questions for a result, which is what later lets a
        // RESULT_OK close it.
        ShadowActivity.IntentForResult asked = shadowOf(symptoms).getNextStartedActivityForResult();
        questions = StartApp.open(asked.intent);
        assertTrue(shows(questions, "症状自查：下腹痛", "疼痛是否在月经期出现或加重？"));
        assertEquals("{\"symptomUuid\":\"S11\",\"hospitalId\":\"10001\"}", BackendServer.lastRequest("/triage/diagnose.json").toString());
        // Emptying the queue means awaitResultScreen can only see what the questions start
        // afterwards.
        while (shadowOf(questions).getNextStartedActivity() != null) {
            // drop the screens asked for so far
        }
    }

    @Test
    public void answersLeadToTheSuggestedDepartments() {
        // The cancel button answers no: the backend records question Q11 with isSelect "0" and
        // replies with the next question.
        questions.findViewById(R.id.diagnose_cancel).performClick(); // no
        assertTrue(shows(questions, "是否有停经或怀孕可能？"));
        assertEquals("{\"diagnoseUuid\":\"Q11\",\"isSelect\":\"0\",\"hospiatlId\":\"10001\"}",
                BackendServer.lastRequest("/triage/choosediagnose.json").toString());

        // Answering yes to the second question, Q12, ends the questions, so the next screen is the
        // result.
        questions.findViewById(R.id.diagnose_ok).performClick(); // yes
        Intent resultScreen = awaitResultScreen();
        assertEquals("{\"diagnoseUuid\":\"Q12\",\"isSelect\":\"1\",\"hospiatlId\":\"10001\"}",
                BackendServer.lastRequest("/triage/choosediagnose.json").toString());
        DiagnoseResultActivity result = StartApp.open(resultScreen);
        assertTrue(shows(result, "需排除异位妊娠等急症，请尽快至产科或急诊就诊。", "产科"));
        // This answer gives advice and departments but no disease section.
        assertEquals(View.GONE, result.findViewById(R.id.disease_room).getVisibility());

        // Each screen finishes with RESULT_OK when it receives RESULT_OK from the one above it, so
        // one back press unwinds result, questions and symptoms.
        result.onBackPressed(); // leaving the result closes the questions and the symptoms too
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(questions).receiveResult(resultScreen, Activity.RESULT_OK, null);
        assertTrue(questions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        shadowOf(symptoms).receiveResult(questions.getIntent(), Activity.RESULT_OK, null);
        assertTrue(symptoms.isFinishing());
    }

    @Test
    public void noOtherSymptomsEndsWithTheCurrentQuestionsDepartments() {
        // This button skips further questions and asks for the departments of the current
        // question, so the last recorded answer still names Q11.
        questions.findViewById(R.id.diagnose_nooutstanding).performClick();
        DiagnoseResultActivity result = StartApp.open(awaitResultScreen());
        assertEquals("Q11", BackendServer.lastRequest("/triage/choosediagnose.json").optString("diagnoseUuid"));
        assertTrue(shows(result, "根据您的描述，建议到以下科室就诊", "普通妇科"));
    }

    /** The result screen the questions ask for (the recorder gives the newest request first). */
    private Intent awaitResultScreen() {
        // 5000 ms covers the backend round trip of the last answer.
        Intent next = StartApp.waitForNextActivity(questions, 5000);
        assertEquals(DiagnoseResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean shows(Activity screen, String... texts) {
        // Polls for up to 5000 ms because texts arrive after the backend answers; it is true only
        // when every given text is on screen.
        return StartApp.settleUntil(() -> StartApp.texts(screen).containsAll(Arrays.asList(texts)), 5000);
    }

    private static ListView shownList(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search from the decor view for the first ListView that is shown; it returns null
     * when there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
