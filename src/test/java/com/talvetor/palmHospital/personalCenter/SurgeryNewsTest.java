/*
 * Drives the surgery-news feature end to end under Robolectric: the Me screen opens a
 * patient-and-card picker, whose submit opens a two-tab screen of surgery bookings and IM surgery
 * messages. Each test starts the backend and IM servers, clears static state left by earlier
 * tests, builds Home and logs in, and that login is what asks for the IM service. The helper
 * pushSurgeryMessage runs that service by hand and pushes one message. The other helpers open the
 * picker and confirm the latest alert dialog. The IM service controller kept in a field is
 * destroyed after each test.
 */
package com.talvetor.palmHospital.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * Me → "手术信息": patient and card → the patient's surgery bookings (delete one) and the surgery
 * messages pushed over IM (read, delete); a message pushed while elsewhere is notified and opens
 * the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class SurgeryNewsTest {
    /**
     * Built fresh in each setUp. openSelect starts navigation from it, and pushSurgeryMessage
     * reads the logged-in user's id through its Application.
     */
    private HomeActivity home;
    /**
     * Set only when pushSurgeryMessage finds a started EChatService intent, so it stays null in
     * tests that push nothing; tearDown checks for that.
     */
    private ServiceController<EChatService> im;

    @Before
    public void setUp() {
        StartApp.startServers();
        // Runs before Home is built, so the new app instance starts with no IM sessions and no
        // message store left open by an earlier test.
        freshProcess();
        home = StartApp.home();
        // The login must succeed. It also queues the IM service start request that
        // pushSurgeryMessage later drains and runs.
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
    }

    @After
    public void tearDown() {
        // Only a service that was actually created is destroyed.
        if (im != null) {
            im.destroy();
        }
    }

    @Test
    public void bookingsAndMessagesOfThePatient() throws Exception {
        // The message is pushed before the screen opens, so the messages tab finds it on its first
        // load.
        pushSurgeryMessage("手术通知", "您的宫腔镜检查安排在 7 月 8 日 9:00");
        SurgeryNewsSelectPatientActivity select = openSelect();
        SurgeryNewsActivity news = StartApp.clickAndOpen(select, R.id.btn_submit);
        assertNotNull(news);
        ListView bookings = (ListView) news.findViewById(R.id.listView_subscribe);
        // The bookings list fills asynchronously. The test waits up to 5000 ms for exactly one
        // row.
        assertTrue(StartApp.settleUntil(() -> bookings.getAdapter().getCount() == 1, 5000));
        assertTrue(StartApp.texts(news).contains("宫腔镜检查"));
        assertTrue(StartApp.texts(news).contains("2015-07-08 09:00"));
        // The list request carries the card number that openSelect saw filled in as the default.
        assertEquals("HP10000001", BackendServer.lastRequest("/surgery/list.json").getString("cardNo"));

        // the messages tab: the pushed message, unread
        ((TabHost) news.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView messages = (ListView) news.findViewById(R.id.listView_news);
        assertTrue(StartApp.settleUntil(() -> messages.getAdapter().getCount() == 1, 5000));
        assertTrue(StartApp.texts(news).contains("手术通知"));
        // Before the message is opened, its row shows a drawable in the unread dot. After the
        // detail opens, the same view has none.
        assertNotNull(((android.widget.ImageView) messages.getChildAt(0).findViewById(R.id.iv_point_unread)).getDrawable());
        shadowOf(messages).performItemClick(0);
        // The intent is kept so that the detail's result can later be handed back to the news
        // screen with it.
        Intent open = StartApp.waitForNextActivity(news, 3000);
        SurgeryNewsMessageDetailActivity detail = StartApp.open(open);
        // The detail shows the body text that was pushed, not the title.
        assertEquals("您的宫腔镜检查安排在 7 月 8 日 9:00", ((TextView) detail.findViewById(R.id.textView_content)).getText().toString());
        assertEquals(null, ((android.widget.ImageView) messages.getChildAt(0).findViewById(R.id.iv_point_unread)).getDrawable());

        // delete the message from its detail screen
        detail.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).performClick();
        // Deleting asks for confirmation first. The detail finishes once the delete is done.
        confirm();
        assertTrue(StartApp.settleUntil(detail::isFinishing, 3000));
        // Robolectric does not return activity results by itself. The test passes the detail's
        // result code back to the news screen, and that result is what makes the messages list
        // reload to zero rows.
        shadowOf(news).receiveResult(open, shadowOf(detail).getResultCode(), null);
        assertTrue(StartApp.settleUntil(() -> messages.getAdapter().getCount() == 0, 3000));

        // delete the booking
        bookings.getChildAt(0).findViewById(R.id.imageButton_delete_subscribe).performClick();
        // Confirming the booking delete sends the delete request. The row goes away only after the
        // "删除成功" toast.
        confirm();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("删除成功"), 5000));
        assertEquals(0, bookings.getAdapter().getCount());
        // The request names the deleted booking by the id the backend gave it, which is 7001 here.
        assertEquals(7001L, BackendServer.lastRequest("/surgery/delete.json").getLong("surgeryId"));
    }

    @Test
    public void cardChecksAndRefusals() throws Exception {
        SurgeryNewsSelectPatientActivity select = openSelect();
        TextView card = (TextView) select.findViewById(R.id.txt_patient_card);
        // An empty card is refused on the device. The toast appears after a short settle and no
        // activity starts.
        card.setText("");
        select.findViewById(R.id.btn_submit).performClick();
        StartApp.settle(200);
        assertEquals("卡号不能为空。", ShadowToast.getTextOfLatestToast());

        // A card that exists but belongs to another patient is refused by the backend's check. The
        // picker shows the backend's reason and opens nothing.
        card.setText("HP10000002");
        select.findViewById(R.id.btn_submit).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("就诊卡校验失败：卡号与就诊人不匹配"), 5000));
        assertNull(shadowOf(select).getNextStartedActivity());

        // a booking the backend will not delete stays listed
        card.setText("HP10000001");
        SurgeryNewsActivity news = StartApp.clickAndOpen(select, R.id.btn_submit);
        ListView bookings = (ListView) news.findViewById(R.id.listView_subscribe);
        assertTrue(StartApp.settleUntil(() -> bookings.getAdapter().getCount() == 1, 5000));
        // Only the next delete request fails, with code 0 and the given message. The app shows its
        // own "删除失败" text and keeps the row, so the count stays at 1.
        BackendServer.failNext("/surgery/delete.json", 0, "手术预约不存在");
        bookings.getChildAt(0).findViewById(R.id.imageButton_delete_subscribe).performClick();
        confirm();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("删除失败"), 5000));
        assertEquals(1, bookings.getAdapter().getCount());
    }

    @Test
    public void messagePushedWhileAwayIsNotifiedAndListed() throws Exception {
        pushSurgeryMessage("术前须知", "术前 8 小时禁食");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts the surgery notice under notification id 1. The test polls until it
        // appears.
        assertTrue(StartApp.settleUntil(() -> shadowOf(nm).getNotification(1) != null, 5000));
        Notification notice = shadowOf(nm).getNotification(1);
        assertEquals("您已预约手术，请到“手术消息”中查看详细信息", notice.tickerText.toString());
        // The saved intent of the notice's PendingIntent shows which screen a tap would open.
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SurgeryMessageListActivity.class.getName(), tapped.getComponent().getClassName());

        SurgeryMessageListActivity list = StartApp.open(tapped);
        ListView messages = (ListView) list.findViewById(R.id.messages_list);
        // The list's adapter may still be null until the messages load, so it is checked before
        // the count.
        assertTrue(StartApp.settleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1, 5000));
        // The no-data tip stays hidden once a message is listed.
        assertEquals(View.GONE, list.findViewById(R.id.nodata_tip).getVisibility());
        shadowOf(messages).performItemClick(0);
        SurgeryNewsMessageDetailActivity detail = StartApp.open(StartApp.waitForNextActivity(list, 3000));
        assertEquals("术前 8 小时禁食", ((TextView) detail.findViewById(R.id.textView_content)).getText().toString());
    }

    /**
     * Each test stands for a new app process, but the sandbox keeps static singletons between tests:
     * drop IM sessions of earlier tests and forget the message store opened for an earlier test's
     * Application.
     */
    private static void freshProcess() {
        ImServer.reset();
        StorageManager.getInstance(RuntimeEnvironment.getApplication()).closeDB();
    }

    /** Runs the IM service the login asked for (the device would), then pushes a surgery message to the user. */
    private void pushSurgeryMessage(String title, String text) throws Exception {
        Intent service;
        // Drains every service start request queued so far. Only the EChatService request is run,
        // as a created and started service with flags 0 and start id 1.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (EChatService.class.getName().equals(service.getComponent().getClassName())) {
                im = Robolectric.buildService(EChatService.class, service).create().startCommand(0, 1);
            }
        }
        // IM sessions and pushes are addressed by the logged-in user's id.
        String userId = ((PalmHospitalApplication) home.getApplication()).getPersonalInfo().getUserId();
        // The push is sent only after the service has logged in to IM as this user. awaitDelivered
        // then confirms the client received it.
        assertTrue(ImServer.awaitLogin(userId, 5000));
        // The returned id names this push when waiting for its delivery.
        long id = ImServer.pushNotice(userId, "red_house_push_surgery_msg", 6, title, text);
        assertTrue(ImServer.awaitDelivered(id, 5000));
        // Gives the app time to handle the delivered message, for example storing it or posting
        // the notice, before the test goes on.
        StartApp.settle(500);
    }

    private SurgeryNewsSelectPatientActivity openSelect() {
        // The picker is reached the way a user gets there: the Me tab, then its surgery-news row.
        PersonalCenterActivity me = StartApp.clickAndOpen(home, R.id.btnMe);
        SurgeryNewsSelectPatientActivity select = StartApp.clickAndOpen(me, R.id.my_surgerynews_layout);
        assertNotNull(select);
        TextView card = (TextView) select.findViewById(R.id.txt_patient_card);
        // The default card is filled in asynchronously. Callers rely on this card and on the
        // default patient checked next.
        assertTrue(StartApp.settleUntil(() -> "HP10000001".equals(card.getText().toString()), 5000));
        assertEquals("林晓红", ((TextView) select.findViewById(R.id.default_doctor_who)).getText().toString());
        return select;
    }

    private static void confirm() {
        // The dialog is shown on the main looper, so a short settle comes before reading the
        // latest dialog and pressing its positive button.
        StartApp.settle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
