/*
 * These tests drive the order screens under Robolectric, against a backend that StartApp starts
 * for each test. setUp logs in and then books two orders through the app's own server client, one
 * to pay online and one to pay at the hospital, on two different free days, and keeps their order
 * numbers. The tests reach screens by clicking views, and take each next screen from the Intent
 * that StartApp.waitForNextActivity returns. They poll with settleUntil because lists and details
 * load asynchronously. They check the parameters sent by reading BackendServer.lastRequest, which
 * returns the JSON body of the latest call to a path.
 */
package com.talvetor.palmHospital.me.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.guahao.PayTypeSelectForGuahaoActivity2;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;
import com.talvetor.server.module.IServerClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Me → "我的预约挂号": orders listed by state, an order's detail, resending its SMS, cancelling it
 * and paying it; Me → "我的预约": the appointment list and its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * The personal center screen opened at the end of setUp; each test starts from it.
     */
    private PersonalCenterActivity me;
    /**
     * Order number of the booking made with payType 1, which these tests expect to show as unpaid.
     */
    private String unpaid;
    /**
     * Order number of the booking made with payType 0, which these tests expect to show as waiting
     * for the visit.
     */
    private String payAtHospital;

    @Before
    public void setUp() throws Exception {
        StartApp.startServers();
        HomeActivity home = StartApp.home();
        // Login comes before book, because the patient-list request in book sends an empty body
        // and so relies on the client's session for the account.
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        // two bookings made at the backend: one to pay online (unpaid), one to pay at the hospital
        unpaid = book(0, 1);
        // A skip of 1 takes the second free date, so the two bookings never share a day.
        payAtHospital = book(1, 0);
        me = StartApp.clickAndOpen(home, R.id.btnMe);
        assertNotNull(me);
    }

    @Test
    public void ordersByStateDetailResendCancelAndPay() throws Exception {
        MyOrderActivity orders = StartApp.clickAndOpen(me, R.id.my_yuyueguahao_layout);
        assertNotNull(orders);
        // The "去支付" button belongs to the unpaid order's row, so its appearance shows that the
        // asynchronous list load has finished.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(orders).contains("去支付"), 5000));
        List<String> all = StartApp.texts(orders);
        // The first tab lists both orders, so the status, doctor and fee of the fixture appear
        // together.
        assertTrue(all.toString(), all.contains("待就诊") && all.contains("张文娟") && all.contains("￥25.0"));
        // Both badge counts must read 1; they are filled by a separate load, so the test polls for
        // them.
        assertTrue(StartApp.settleUntil(() -> "1".equals(text(orders, R.id.tv_wait_pay_num))
                && "1".equals(text(orders, R.id.tv_wait_share_num)), 5000));

        // The second segment asks the backend for state 1 and shows only the unpaid order.
        orders.findViewById(R.id.SegBtn2).performClick();
        assertTrue(StartApp.settleUntil(() -> rows(orders) == 1, 5000));
        assertTrue(StartApp.texts(orders).contains("去支付"));
        assertEquals(1, BackendServer.lastRequest("/order/orderinfo/list.json").getInt("state"));
        // The third segment asks for state 2, which holds only the pay-at-hospital order, so no
        // pay button remains.
        orders.findViewById(R.id.SegBtn3).performClick();
        assertTrue(StartApp.settleUntil(() -> !StartApp.texts(orders).contains("去支付"), 5000));
        assertEquals(1, rows(orders));
        assertEquals(2, BackendServer.lastRequest("/order/orderinfo/list.json").getInt("state"));

        // the order to be paid at the hospital: resend its SMS, then cancel it
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        // The position counts any list header views, which rows() leaves out of its total.
        shadowOf(list).performItemClick(1);
        MyOrderInfoDetailActivity detail = StartApp.open(StartApp.waitForNextActivity(orders, 3000));
        // The detail matches only once it shows this booking's own order number, which tells it
        // apart from the other order.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(detail).contains("挂号网订单号：" + payAtHospital), 5000));
        assertTrue(StartApp.texts(detail).contains("138****8000"));
        detail.findViewById(R.id.clinic_send_msg).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("短信已重新发送"), 5000));
        assertEquals(payAtHospital, BackendServer.lastRequest("/order/ordermsg/resendmsg.json").getString("orderNo"));

        // For a pay-at-hospital order the pay button is labelled to cancel, so clicking it cancels
        // instead of paying.
        Button cancel = (Button) detail.findViewById(R.id.pay);
        assertEquals("取消预约", cancel.getText().toString());
        cancel.performClick();
        // The cancel request is made only after the confirmation dialog's positive button is
        // clicked.
        confirm();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(detail).contains("已取消"), 5000));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Once an order is cancelled, its action buttons and the resend link are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.button_and_tip_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.clinic_send_msg).getVisibility());
        assertEquals(payAtHospital, BackendServer.lastRequest("/order/cancelorder/cancel.json").getString("orderNo"));

        // the unpaid one: its row button leads to the detail, whose pay button opens the payment screen
        orders.findViewById(R.id.SegBtn2).performClick();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(orders).contains("去支付"), 5000));
        // getChildAt takes a child view, not an adapter position; the row's button opens the
        // detail and not the payment screen.
        list.getChildAt(1).findViewById(R.id.btnRight).performClick();
        MyOrderInfoDetailActivity toPay = StartApp.open(StartApp.waitForNextActivity(orders, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(toPay).contains("待支付"), 5000));
        // For the unpaid order, cancelling moves to menu item 1 because the pay button now pays.
        assertEquals("取消预约", toPay.menu.findItem(1).getTitle().toString());
        Intent payIntent = clickAndGetNext(toPay, R.id.pay);
        assertEquals(PayTypeSelectForGuahaoActivity2.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(unpaid, payIntent.getStringExtra("orderNo"));
        PayTypeSelectForGuahaoActivity2 pay = StartApp.open(payIntent);
        // The payment screen is not polled: it gets a fixed second to load before the fee text is
        // checked.
        StartApp.settle(1000);
        assertTrue(StartApp.texts(pay).toString(), StartApp.texts(pay).contains("挂号费：25.0元"));

        // the doctor row leads to the doctor's page
        Intent doctor = clickAndGetNext(toPay, R.id.doct_name_layout);
        // toPay is still the activity that is clicked, because StartApp.open was given the payment
        // Intent and the test never used it to click.
        assertEquals(DoctHomeActivity.class.getName(), doctor.getComponent().getClassName());
        DoctHomeActivity doctorHome = StartApp.open(doctor);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(doctorHome).contains("张文娟"), 5000));
    }

    @Test
    public void refusedCancelAndResendLeaveTheOrderAsItWas() throws Exception {
        MyOrderActivity orders = StartApp.clickAndOpen(me, R.id.my_yuyueguahao_layout);
        // The third segment holds only the pay-at-hospital order, so the one row is that order.
        orders.findViewById(R.id.SegBtn3).performClick();
        assertTrue(StartApp.settleUntil(() -> rows(orders) == 1 && StartApp.texts(orders).contains("待就诊"), 5000));
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(1);
        MyOrderInfoDetailActivity detail = StartApp.open(StartApp.waitForNextActivity(orders, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(detail).contains("挂号网订单号：" + payAtHospital), 5000));

        // failNext makes the next call to this path fail with code 0 and this message; the screen
        // shows the server's message as a toast.
        BackendServer.failNext("/order/ordermsg/resendmsg.json", 0, "短信发送过于频繁");
        detail.findViewById(R.id.clinic_send_msg).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("短信发送过于频繁"), 5000));

        BackendServer.failNext("/order/cancelorder/cancel.json", 0, "该订单当前状态不能取消");
        detail.findViewById(R.id.pay).performClick();
        confirm();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("该订单当前状态不能取消"), 5000));
        // After the refused cancel, the status and button label stay as they were.
        assertTrue(StartApp.texts(detail).contains("待就诊"));
        assertEquals("取消预约", ((Button) detail.findViewById(R.id.pay)).getText().toString());
    }

    @Test
    public void appointmentListAndItsDetailButtons() throws Exception {
        AppointmentOrderManageActivity appointments = StartApp.clickAndOpen(me, R.id.my_yuyue_layout);
        assertNotNull(appointments);
        // "待支付" appears only once the appointment list has loaded.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(appointments).contains("待支付"), 5000));
        assertTrue(StartApp.texts(appointments).contains("我的预约"));
        ListView list = (ListView) appointments.findViewById(android.R.id.list);

        // unpaid: cancel and pay offered
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("待支付"));
        OrderDetailActivity toPay = StartApp.open(StartApp.waitForNextActivity(appointments, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(toPay).contains(unpaid), 5000));
        assertEquals(View.VISIBLE, toPay.findViewById(R.id.order_detail_pay).getVisibility());
        assertEquals(View.VISIBLE, toPay.findViewById(R.id.order_detail_cancel).getVisibility());
        // The unpaid order's pay button passes its order number to the payment screen.
        Intent payIntent = clickAndGetNext(toPay, R.id.order_detail_pay);
        assertEquals(PayTypeSelectForGuahaoActivity2.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(unpaid, payIntent.getStringExtra("orderNo"));

        // waiting for the visit: cancel only; cancelling hides it too
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("待就诊"));
        OrderDetailActivity waiting = StartApp.open(StartApp.waitForNextActivity(appointments, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(waiting).contains(payAtHospital), 5000));
        // An order waiting for the visit offers only cancel.
        assertEquals(View.GONE, waiting.findViewById(R.id.order_detail_pay).getVisibility());
        waiting.findViewById(R.id.order_detail_cancel).performClick();
        confirm();
        // Cancelling hides the cancel button itself, so the test waits for it to go.
        assertTrue(StartApp.settleUntil(() -> waiting.findViewById(R.id.order_detail_cancel).getVisibility() == View.GONE, 5000));
        assertEquals(waiting.getString(R.string.person_center_order_cancle_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(payAtHospital, BackendServer.lastRequest("/order/cancelorder/cancel.json").getString("orderNo"));
    }

    /**
     * Waits 200 ms for the dialog to show, then clicks the positive button of the latest alert
     * dialog; the test fails if no dialog was shown.
     */
    private static void confirm() {
        StartApp.settle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Clicks a view and returns the Intent of the activity it starts, waiting up to 3000 ms; the
     * caller opens that Intent with StartApp.open when it needs the screen.
     */
    private static Intent clickAndGetNext(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return StartApp.waitForNextActivity(activity, 3000);
    }

    /**
     * The adapter count includes header and footer views, so these are subtracted. For example, 1
     * header, 1 order and no footer give a count of 2, and this returns 1.
     */
    private static int rows(MyOrderActivity orders) {
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Posts the body to a backend path through the IServerClient that RoboGuice injects into the
     * app, and returns the JSON reply.
     */
    private static JSONObject backend(String path, JSONObject body) throws Exception {
        IServerClient client = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IServerClient.class);
        return client.postRequest(BackendServer.baseUrl() + path, body, true);
    }

    /** Books the user's own patient on the skip-th free day of 张文娟 (普通妇科); returns the order number. */
    private static String book(int skip, int payType) throws Exception {
        // Keeps the id of the last patient whose relation is 1; if there is none, patientId stays
        // null.
        String patientId = null;
        JSONArray patients = backend("/patient/list.json", new JSONObject()).getJSONArray("items");
        for (int i = 0; i < patients.length(); i++) {
            if (patients.getJSONObject(i).getInt("relation") == 1) {
                patientId = patients.getJSONObject(i).getString("id");
            }
        }
        // Shifts of a fixed department and doctor, with type 0.
        JSONArray shifts = backend("/doctor/doctorshiftcase/list.json",
                new JSONObject().put("hospDeptId", "2101").put("doctorId", "3001").put("type", 0)).getJSONArray("items");
        String shift = null;
        String day = null;
        // Counts the distinct dates of shifts with status 4 and stops at the first shift of date
        // number skip. With skip 1, the first status-4 shift on date D1 sets n to 1 with no pick,
        // later D1 shifts are passed over, and the first shift on D2 is picked. A date is compared
        // only with the previous one, so it counts once only if its shifts are listed together.
        for (int i = 0, n = 0; i < shifts.length() && shift == null; i++) {
            JSONObject s = shifts.getJSONObject(i);
            if (s.getInt("status") == 4 && !s.getString("date").equals(day)) {
                day = s.getString("date");
                shift = n++ == skip ? s.getString("shiftCaseId") : null;
            }
        }
        // A check code for this patient and shift must be requested first; the code is then read
        // from the SMS that the backend recorded for the phone number.
        backend("/order/ordermsg/getcheckcode.json", new JSONObject().put("patientId", patientId).put("extend", "1_" + shift));
        return backend("/order/submitorder/submit.json", new JSONObject().put("patientId", patientId).put("shiftCaseId", shift)
                .put("checkCode", BackendServer.lastSmsCode("13800138000")).put("payType", payType)).getString("orderNo");
    }
}
