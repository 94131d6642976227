package com.talvetor.palmHospital.healthInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
 * Health advice articles (nothing in the code starts the list, so it is opened from its manifest
 * entry after the program's start): 10 a page, the next page on scrolling to the end, and an
 * article's text on a tap. The backend holds 11 articles.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAdviceTest {

    private HealthConsultActivity list;
    private ListView rows;

    @Before
    public void setUp() {
        StartApp.startServers();
        StartApp.home();
        list = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), HealthConsultActivity.class));
        rows = (ListView) list.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 + 1, 5000)); // + footer
        assertEquals("{\"pageNo\":1,\"pageSize\":10}", BackendServer.lastRequest("/hospital/hospitalnews/articlelist.json").toString());
        while (shadowOf(list).getNextStartedActivity() != null) {
            // drop the screens asked for so far
        }
    }

    @Test
    public void articlesArePagedAndOpenWithTheirText() {
        assertTrue(StartApp.texts(list).containsAll(Arrays.asList("预约挂号全面实名制", "即日起所有号源实行实名制预约。")));

        rows.setSelection(9); // scroll to the end
        assertTrue(StartApp.settleUntil(() -> rows.getAdapter().getCount() == 11 + 1, 5000));
        assertEquals("{\"pageNo\":2,\"pageSize\":10}", BackendServer.lastRequest("/hospital/hospitalnews/articlelist.json").toString());
        rows.setSelection(10);
        StartApp.settle(200);
        assertTrue(StartApp.texts(list).contains("夏季门诊时间调整通知"));
        rows.setSelection(11); // the end again: no page 3
        StartApp.settle(300);
        assertEquals(11 + 1, rows.getAdapter().getCount());

        shadowOf(rows).performItemClick(10);
        DetailAdviceActivity article = StartApp.open(shadowOf(list).getNextStartedActivity());
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(article).containsAll(Arrays.asList("夏季门诊时间调整通知",
                "自 7 月 1 日起，两院区下午门诊开诊时间调整为 13:00，请合理安排就诊时间。")), 5000));
        assertEquals("911", BackendServer.lastRequest("/external/news/article.json").optString("articleId"));
    }

    @Test
    public void articleThatCannotBeLoadedSaysSoAndCloses() {
        BackendServer.failNextFlag("/external/news/article.json", 1, "文章已下线");
        shadowOf(rows).performItemClick(0);
        DetailAdviceActivity article = StartApp.open(shadowOf(list).getNextStartedActivity());
        assertTrue(StartApp.settleUntil(article::isFinishing, 5000));
        assertEquals("文章已下线", ShadowToast.getTextOfLatestToast());
    }
}
