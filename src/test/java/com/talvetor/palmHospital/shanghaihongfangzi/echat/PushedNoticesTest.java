package com.talvetor.palmHospital.shanghaihongfangzi.echat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palm.wuhantongji.push.manager.IStorageManager;
import com.talvetor.palmHospital.home.MessageListActivity;
import com.talvetor.palmHospital.personalCenter.SurgeryMessageListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import standin.StartApp;
import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * Pushed notices over the IM link: the login screen starts the IM service, which logs in to the IM
 * stand-in with the user's id and token; a notice is stored in the user's database, counted,
 * notified and listed; notices pushed while the link was down arrive after its login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedNoticesTest {

    private PalmHospitalApplication app;
    private ServiceController<EChatService> service;
    private String userId;

    @Before
    public void setUp() {
        StartApp.startServers();
        ImServer.reset();
        StartApp.home();
        app = (PalmHospitalApplication) RuntimeEnvironment.getApplication();
        StorageManager.getInstance(app).closeDB(); // a fresh process: no message database open from a test before
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        userId = app.getPersonalInfo().getUserId();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy(); // logs the link out, so it cannot take notices meant for the next test
            StartApp.settle(300);
        }
    }

    @Test
    public void noticeIsStoredCountedNotifiedAndListed() throws Exception {
        startServiceAsTheLoginScreenAsked();
        assertTrue(StartApp.settleUntil(() -> ImServer.isLoggedIn(userId), 8000));
        assertTrue(ImServer.awaitLogin(userId, 2000));

        long id = ImServer.pushNotice(userId, "push_report_notify", 2, "检验报告", "您的血常规报告已出");
        assertTrue(ImServer.awaitDelivered(id, 5000));
        Notification note = awaitNotification();
        assertEquals("掌上红房子", shadowOf(note).getContentTitle().toString());
        assertEquals("您有新的报告消息，请到“消息”中查看详细信息", shadowOf(note).getContentText().toString());
        assertEquals(1, storage().getUnreadCountByReport());
        assertTrue(app.getDatabasePath(userId + "_guahao").exists());

        Intent opened = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        MessageListActivity messages = StartApp.open(opened);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(messages).contains("检验报告"), 5000));
        assertEquals(0, storage().getUnreadCountByReport());
    }

    @Test
    public void noticePushedWhileOfflineArrivesAfterTheLogin() throws Exception {
        long id = ImServer.pushNotice(userId, "red_house_push_surgery_msg", 6, "手术预约", "您的手术已安排在下周一");
        assertEquals(1, ImServer.pendingCount(userId));

        startServiceAsTheLoginScreenAsked();
        assertTrue(StartApp.settleUntil(() -> ImServer.isDelivered(id), 10000));
        Notification note = awaitNotification();
        assertEquals("您已预约手术，请到“手术消息”中查看详细信息", shadowOf(note).getContentText().toString());
        assertEquals(SurgeryMessageListActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, storage().getUnreadCountByYuYue());
        assertEquals(0, ImServer.pendingCount(userId));
    }

    @Test
    public void refusedImLoginLeavesNoticesWaiting() {
        BackendServer.reset(); // the backend no longer holds the token that the app logged in with
        ImServer.pushNotice(userId, "push_report_notify", 2, "检验报告", "您的尿常规报告已出");

        startServiceAsTheLoginScreenAsked();
        StartApp.settle(4000); // the service logs in 2.5 s after its start
        assertFalse(ImServer.isLoggedIn(userId));
        assertEquals(1, ImServer.pendingCount(userId));
        assertEquals(0, notifications().size());
    }

    @Test
    public void unreadableImLoginReplyIsToldOnTheScreen() {
        ImServer.answerNextLoginWith("{\"f\":false}"); // a refusal without its "msg"

        startServiceAsTheLoginScreenAsked();
        assertTrue(StartApp.settleUntil(
                () -> ShadowToast.showedToast(app.getString(R.string.util_exception_unknown)), 6000));
        assertFalse(ImServer.isLoggedIn(userId));
    }

    /** Robolectric only records startService: the service is built from the login screen's request. */
    private void startServiceAsTheLoginScreenAsked() {
        Intent asked = shadowOf(app).getNextStartedService(); // the newest request: the login screen's
        assertEquals(EChatService.class.getName(), asked.getComponent().getClassName());
        service = Robolectric.buildService(EChatService.class, asked).create();
    }

    private Notification awaitNotification() {
        assertTrue(StartApp.settleUntil(() -> notifications().size() == 1, 5000));
        return notifications().get(0);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private IStorageManager storage() {
        return RoboGuice.getInjector(app).getInstance(IStorageManager.class);
    }
}
