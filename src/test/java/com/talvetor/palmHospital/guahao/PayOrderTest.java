/*
 * Drives the app under Robolectric from login to an order awaiting online payment, then tries each
 * of the four ways on the pay-way screen and checks what each shows and what it sends to the
 * in-process backend. The booking helper returns the order result screen, and every later payment
 * request must carry the order number from that screen's intent. Ways are chosen by the tag on
 * their row, not by their position. Each way ends in an alert, no new screen, or a toast, and each
 * alert is dismissed before the next way is tried, so that dialog() can detect the next one. The
 * final step runs the main looper past the countdown to show that the result screen starts
 * nothing.
 */
package com.talvetor.palmHospital.guahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/**
 * Paying an appointment booked for online payment: Alipay, WeChat and UnionPay stand-ins never pay,
 * the health card (JKK) payment is refused by the backend; the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    /**
     * Used both to log in and to look up the SMS code the backend issued, so the two lookups must
     * use the same number.
     */
    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() {
        // Runs before every test, so the servers are up before any screen is created.
        StartApp.startServers();
    }

    @Test
    public void everyPayWayIsTriedAndTheOrderStaysUnpaid() throws Exception {
        Activity result = bookedForOnlinePayment(StartApp.home());
        String orderNo = result.getIntent().getStringExtra("orderId");
        TextView remain = (TextView) result.findViewById(R.id.remainTime);
        // The regex accepts 14:00 through 15:59, so the countdown must have only just begun. The
        // actual text is passed as the message so a failure shows it.
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("1[45]:\\d\\d"));
        assertEquals("支付", ((TextView) result.findViewById(R.id.goToPay)).getText().toString());

        Activity pay = StartApp.clickAndOpen(result, R.id.goToPay);
        assertEquals(PayTypeSelectForGuahaoActivity2.class, pay.getClass());
        ListView ways = (ListView) pay.findViewById(R.id.paytypeListView);
        // Rows come from the pay-channel request after the screen opens, so the test settles until
        // all four exist before reading texts or tags.
        assertTrue(StartApp.settleUntil(() -> ways.getAdapter().getCount() == 4, 5000));
        List<String> shown = StartApp.texts(pay);
        // Uses containsAll rather than equality because the screen shows other texts too. The fee
        // line must read exactly 25.0.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("挂号费：25.0元", "支付宝支付", "微信支付", "银联支付", "健康卡支付")));
        assertEquals("10001", BackendServer.lastRequest("/pay/paychannellist.json").getString("hospitalId"));

        pay.findViewById(R.id.confirm).performClick();
        // Confirming with no way selected must only show this toast.
        assertEquals("请选择一种支付方式！", ShadowToast.getTextOfLatestToast());

        // Alipay: the cashier closes without paying
        choose(pay, ways, "alipay");
        // dialog() ignores progress dialogs, so this wait runs past the request's spinner until
        // the result alert appears.
        assertTrue(StartApp.settleUntil(() -> dialog() != null, 5000));
        assertEquals("支付未完成：用户中途取消", shadowOf(dialog()).getMessage().toString());
        assertEquals(orderNo, BackendServer.lastRequest("/pay/alipay/getpayparam.json").getString("orderNo"));
        // Dismissing makes dialog() return null again. Without this, the WeChat wait below would
        // pass at once on this stale Alipay alert.
        dialog().dismiss();

        // WeChat: not installed, so nothing is asked of the backend
        choose(pay, ways, "wxpay");
        assertTrue(StartApp.settleUntil(() -> dialog() != null, 5000));
        assertEquals("您的手机未安装微信或安装版本过低，请安装最新版本后再来支付,或选择其他支付方式",
                shadowOf(dialog()).getMessage().toString());
        // Null proves the WeChat branch never asked the backend for payment parameters.
        assertNull(BackendServer.lastRequest("/pay/wxpay/getpayparam.json"));
        dialog().dismiss();

        // UnionPay: the trade number is fetched for the plugin, which is not installed
        choose(pay, ways, "unionpay");
        // UnionPay shows no alert, so the only sign of progress to wait for is the recorded
        // request.
        assertTrue(StartApp.settleUntil(() -> BackendServer.lastRequest("/pay/unionpay/getpayparam.json") != null, 5000));
        assertEquals(orderNo, BackendServer.lastRequest("/pay/unionpay/getpayparam.json").getString("orderNo"));
        // The short settle gives any follow-up start time to happen. After it, no screen may have
        // been requested.
        StartApp.settle(300);
        assertNull(shadowOf(pay).getNextStartedActivity());

        // health card: the patient's card is chosen, then the backend refuses the payment
        choose(pay, ways, "jkkpay");
        // waitForNextActivity yields only the intent, and open then creates the activity from it.
        Intent jkkIntent = StartApp.waitForNextActivity(pay, 3000);
        assertEquals(JkkPaymentActivity.class.getName(), jkkIntent.getComponent().getClassName());
        Activity jkk = StartApp.open(jkkIntent);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(jkk).contains("姓名：林晓红"), 5000));
        assertTrue(StartApp.texts(jkk).contains("身份证号：310101199005123428"));
        jkk.findViewById(R.id.pay).performClick();
        // Paying before a card is chosen must be refused locally with this toast.
        assertEquals("健康卡号不能为空", ShadowToast.getTextOfLatestToast());
        jkk.findViewById(R.id.ptjkkNo).performClick();
        Intent cardsIntent = StartApp.waitForNextActivity(jkk, 3000);
        assertEquals(JkkSelectActivity.class.getName(), cardsIntent.getComponent().getClassName());
        Activity cards = StartApp.open(cardsIntent);
        ListView cardList = (ListView) cards.findViewById(R.id.listView1);
        // The patient must have exactly one card, and it is then tapped at position 0.
        assertTrue(StartApp.settleUntil(() -> cardList.getAdapter().getCount() == 1, 5000));
        assertTrue(StartApp.texts(cards).contains("HP10000001"));
        shadowOf(cardList).performItemClick(0);
        // The picker's result is delivered to the payment screen by hand. It is paired with the
        // intent that asked for it, so the screen's result handler sees the chosen card.
        shadowOf(jkk).receiveResult(cardsIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("健康卡号：HP10000001", ((TextView) jkk.findViewById(R.id.ptjkkNo)).getText().toString());
        jkk.findViewById(R.id.pay).performClick();
        // showedToast matches any toast shown so far, not only the latest, so a later toast cannot
        // hide this one.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("健康卡支付暂未开通，订单未支付"), 5000));
        JSONObject jkkPay = BackendServer.lastRequest("/pay/jkkpay/pay.json");
        assertEquals(orderNo, jkkPay.getString("orderNo"));
        assertEquals("HP10000001", jkkPay.getString("jkkNo"));
        assertEquals("310101199005123428", jkkPay.getString("idcardNo"));
        // After the refusal the payment screen must start nothing.
        assertNull(shadowOf(jkk).getNextStartedActivity());

        // the result screen's pay countdown stopped when the user went to pay: nothing opens over the payment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    /** Taps the pay way whose row carries that key, then 确认支付. */
    private static void choose(Activity pay, ListView ways, String key) {
        // Each row view is rebuilt with a null convertView and its tag compared to the key. If no
        // row matches, nothing is selected and confirm acts on the previous choice, or on none.
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (key.equals(ways.getAdapter().getView(i, null, ways).getTag())) {
                shadowOf(ways).performItemClick(i);
            }
        }
        pay.findViewById(R.id.confirm).performClick();
    }

    /** The dialog on show that is not a task's progress dialog, or null. */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, when the dialog is a ProgressDialog (a subclass of
        // AlertDialog, so it can be the latest), or when it has been dismissed.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    /**
     * Logs in, then Home → booking tile → 普通妇科 → 张文娟 → her first shift, online payment, the
     * SMS code: the order result, waiting for payment.
     */
    private static Activity bookedForOnlinePayment(HomeActivity home) throws Exception {
        // The booking needs a logged-in user, so the login must succeed before the first tile is
        // tapped.
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        ListView detail = (ListView) depts.findViewById(R.id.dept_list_detail).findViewById(android.R.id.list);
        // The department list fills asynchronously. Tapping before rows exist would click nothing.
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        // Waits for more than one doctor row, then takes the first.
        assertTrue(StartApp.settleUntil(() -> rows.getCount() > 1, 5000));
        shadowOf(rows).performItemClick(0);
        Activity doctor = StartApp.open(StartApp.waitForNextActivity(doctors, 3000));
        // The schedule view may not exist until the page has loaded, so it is null-checked before
        // being cast.
        assertTrue(StartApp.settleUntil(() -> doctor.findViewById(R.id.listSchedule) != null
                && ((ListView) doctor.findViewById(R.id.listSchedule)).getCount() > 0, 5000));
        shadowOf((ListView) doctor.findViewById(R.id.listSchedule)).performItemClick(0);
        Activity form = StartApp.open(StartApp.waitForNextActivity(doctor, 3000));
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(form).contains("就诊类型：初诊"), 5000));

        assertEquals(View.VISIBLE, form.findViewById(R.id.payChannelSelectBtn).getVisibility());
        form.findViewById(R.id.payChannelSelectBtn).performClick();
        Intent asked = StartApp.waitForNextActivity(form, 3000);
        Activity options = StartApp.open(asked);
        ListView list = (ListView) options.findViewById(android.R.id.list);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(list.getItemAtPosition(i));
        }
        // Exactly these two options, in this order, so position 1 below is online payment.
        assertEquals(Arrays.asList("去医院支付", "在线支付"), labels);
        shadowOf(list).performItemClick(1);
        // Hands the option screen's result back to the form, which then shows online payment.
        shadowOf(form).receiveResult(asked, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        form.findViewById(R.id.appointmentBtn).performClick();

        Activity code = StartApp.open(StartApp.waitForNextActivity(form, 3000));
        // The backend records the code it sent to this number, and the test types that code in.
        assertTrue(StartApp.settleUntil(() -> BackendServer.lastSmsCode(MOBILE) != null, 5000));
        ((TextView) code.findViewById(R.id.verifyCode)).setText(BackendServer.lastSmsCode(MOBILE));
        code.findViewById(R.id.submit).performClick();
        Intent done = StartApp.waitForNextActivity(code, 5000);
        assertTrue(done.getBooleanExtra("isneedpay", false));
        // payType 1 in the submit request is what online payment sends, and it matches isneedpay
        // above.
        assertEquals(1, BackendServer.lastRequest("/order/submitorder/submit.json").getInt("payType"));
        Activity result = StartApp.open(done);
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(result).contains("待支付"), 5000));
        return result;
    }
}
