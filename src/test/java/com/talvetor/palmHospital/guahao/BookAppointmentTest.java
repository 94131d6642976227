/*
 * Tests booking a future shift from the doctor page. orderForm logs in, walks to the first
 * doctor's first shift and opens OrderForGuahaoActivity, optionally after queuing refusals of its
 * config request. The tests then check the code screen GetCheckCodeActivity, the submitted order
 * and OrderInfoForGuahaoActivity2. They also check the return-visit card rules, the recreated
 * option screen and retrying refused configs. pick goes through OrderOptionSelectActivity and
 * hands its result back by hand. refusal finds the visible error dialog.
 */
package com.talvetor.palmHospital.guahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;
import standin.backend.BackendServer;

/** Booking a future shift from a doctor's page: the order form, the SMS code, the order result. */
@RunWith(RobolectricTestRunner.class)
public class BookAppointmentTest {
    /**
     * The account that orderForm logs in with, and the number whose SMS code is read back from
     * BackendServer.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Set by orderForm to the first schedule row, so a test can compare its shiftCaseId with the
     * recorded requests.
     */
    private ShiftTable shift;

    @Before
    public void setUp() {
        // Starts the servers before each test, because every step of the booking talks to
        // BackendServer.
        StartApp.startServers();
    }

    @Test
    public void appointmentIsBookedWithTheSmsCodeAndShownAsAnOrder() throws Exception {
        HomeActivity home = StartApp.home();
        Activity form = orderForm(home);
        assertEquals("预约信息", text(form, R.id.actionbar_title_txt));
        List<String> shown = StartApp.texts(form);
        assertTrue(shown.toString(), shown.contains("普通妇科 张文娟") && shown.contains("就诊人：林晓红")
                && shown.contains("就诊类型：初诊") && shown.contains("支付方式：去医院支付") && shown.contains("25.0元"));
        // The form asks for its config with the chosen shift's shiftCaseId and the hospital id.
        JSONObject config = BackendServer.lastRequest("/order/orderconfig/getconfig.json");
        assertEquals(shift.getShiftCaseId(), config.getString("shiftCaseId"));
        assertEquals("10001", config.getString("hospitalId"));

        form.findViewById(R.id.appointmentBtn).performClick();
        Intent next = StartApp.waitForNextActivity(form, 3000);
        assertEquals(GetCheckCodeActivity.class.getName(), next.getComponent().getClassName());
        Activity code = StartApp.open(next);
        // Opening the code screen triggers the SMS request, so the test waits until BackendServer
        // has a code recorded for the number.
        assertTrue(StartApp.settleUntil(() -> BackendServer.lastSmsCode(MOBILE) != null, 5000));
        // extend joins the hospital id and the shiftCaseId with an underscore; for example, shift
        // X gives 10001_X.
        assertEquals("10001_" + shift.getShiftCaseId(), BackendServer.lastRequest("/order/ordermsg/getcheckcode.json").getString("extend"));
        // The shown number keeps its first three and last four digits and masks the four in
        // between.
        assertEquals("138****8000", text(code, R.id.sendTip2));

        // a code of the wrong length is refused on the phone, a wrong code by the backend
        TextView input = (TextView) code.findViewById(R.id.verifyCode);
        // A five-digit code is refused on the device, because the toast is read immediately with
        // no settle.
        input.setText("12345");
        code.findViewById(R.id.submit).performClick();
        assertEquals("验证码格式有误，请认真核对", ShadowToast.getTextOfLatestToast());
        String sent = BackendServer.lastSmsCode(MOBILE);
        // Picks a six-digit code that differs from the sent one: 111111 if the sent code is
        // 000000, otherwise 000000.
        input.setText(sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.submit).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("验证码错误"), 5000));

        input.setText(sent);
        code.findViewById(R.id.submit).performClick();
        Intent done = StartApp.waitForNextActivity(code, 5000);
        assertEquals(OrderInfoForGuahaoActivity2.class.getName(), done.getComponent().getClassName());
        // The order carries the SMS code, the shift, the expert id, payType 0 and time section T1.
        JSONObject order = BackendServer.lastRequest("/order/submitorder/submit.json");
        assertEquals(sent, order.getString("checkCode"));
        assertEquals(shift.getShiftCaseId(), order.getString("shiftCaseId"));
        assertEquals("3001", order.getString("expertId"));
        assertEquals(0, order.getInt("payType"));
        assertEquals("T1", order.getString("timeSectionId"));

        Activity result = StartApp.open(done);
        // The result screen loads the order, so the test waits for the awaiting-visit status
        // before reading its texts.
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(result).contains("待就诊"), 5000));
        shown = StartApp.texts(result);
        assertTrue(shown.toString(), shown.contains(done.getStringExtra("orderId")) && shown.contains("林晓红") && shown.contains("张文娟"));
        // Each label and its value are separate texts, so the value is the entry after the label.
        // If the label were missing, indexOf would give -1 and the assertion would read entry 0.
        assertEquals("HP10000001", shown.get(shown.indexOf("就诊卡号：") + 1));
        assertEquals("310101199005123428", shown.get(shown.indexOf("身份证号：") + 1));
        assertEquals(View.GONE, result.findViewById(R.id.t).getVisibility());
        assertEquals("确定", text(result, R.id.goToPay));
        result.findViewById(R.id.goToPay).performClick();
        // Confirming starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which is tested with a bit
        // mask because other flags may also be set.
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void returnVisitNeedsAWellFormedCardNumber() throws Exception {
        Activity form = orderForm(StartApp.home());
        // Choosing a return visit makes the card number field required, as its hint shows.
        pick(form, R.id.visitTypeSelectBtn, "复诊");
        assertEquals("就诊类型：复诊", text(form, R.id.visitTypeTxt));
        TextView card = (TextView) form.findViewById(R.id.form_text_value);
        assertEquals("就诊卡号（必填）", card.getHint().toString());

        // a self-paying return visit asks the backend which payments it allows
        pick(form, R.id.cardTypeSelectBtn, "自费卡");
        // Choosing the self-pay card asks the backend for the payment types. The request sends
        // visitType 2 and a cardType entry with value 1.
        assertTrue(StartApp.settleUntil(() -> BackendServer.lastRequest("/pay/getpaytype.json") != null, 5000));
        JSONObject asked = BackendServer.lastRequest("/pay/getpaytype.json");
        assertEquals(2, asked.getInt("visitType"));
        assertEquals("10001", asked.getString("hospitalId"));
        JSONArray datas = asked.getJSONArray("requiredDatas");
        assertEquals("cardType", datas.getJSONObject(0).getString("name"));
        assertEquals("1", datas.getJSONObject(0).getString("value"));
        StartApp.settle(300);
        // After that reply the pay channel picker is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.payChannelSelectBtn).getVisibility());

        // The three taps check the form in order: an empty card number, a malformed one ("ab"),
        // then a well-formed one that passes to the code screen.
        form.findViewById(R.id.appointmentBtn).performClick();
        assertEquals("就诊卡号不能为空", ShadowToast.getTextOfLatestToast());
        card.setText("ab");
        form.findViewById(R.id.appointmentBtn).performClick();
        assertEquals("就诊卡号格式不正确", ShadowToast.getTextOfLatestToast());
        card.setText("HP10000001");
        form.findViewById(R.id.appointmentBtn).performClick();
        Intent next = StartApp.waitForNextActivity(form, 3000);
        assertEquals(GetCheckCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void optionScreenRecreatedStillOffersItsOptions() {
        Activity form = orderForm(StartApp.home());
        form.findViewById(R.id.visitTypeSelectBtn).performClick();
        Intent asked = StartApp.waitForNextActivity(form, 3000);
        // The option screen is built through a controller so it can be recreated before an option
        // is chosen.
        ActivityController<OrderOptionSelectActivity> options = Robolectric.buildActivity(OrderOptionSelectActivity.class, asked).setup();
        options.recreate();
        StartApp.settle(200);
        ListView list = (ListView) options.get().findViewById(android.R.id.list);
        int at = shadowOf(list).findIndexOfItemContainingText("复诊");
        assertTrue(at >= 0);
        shadowOf(list).performItemClick(at);
        // The chosen text comes back as the result intent's data extra.
        assertEquals("复诊", shadowOf(options.get()).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void formTheBackendRefusesCanBeRetried() {
        // Two refusals are queued. The first answers the form's own config request.
        Activity form = orderForm(StartApp.home(), "就诊人信息不完整，请先完善身份证号码", "该时段号源已约满");
        AlertDialog incomplete = refusal();
        assertEquals("就诊人信息不完整，请先完善身份证号码", shadowOf(incomplete).getMessage().toString());
        assertEquals("去完善", incomplete.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button retries the config request, which meets the second refusal and shows
        // a new dialog.
        incomplete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // refusal() != incomplete makes the wait end only on a new dialog, not on the first one
        // that is still showing.
        assertTrue(StartApp.settleUntil(() -> refusal() != null && refusal() != incomplete, 5000));
        AlertDialog full = refusal();
        assertEquals("该时段号源已约满", shadowOf(full).getMessage().toString());
        assertEquals("返回", full.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The third config request gets the normal reply, so the form finally shows its default
        // visit type.
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.settleUntil(() -> StartApp.texts(form).contains("就诊类型：初诊"), 5000));
    }

    /**
     * Logs in, then Home → booking tile → 普通妇科 → 张文娟 → her first shift: the order form with its
     * config loaded, or, when the backend refuses the config (with each refusal in turn), its first refusal shown.
     */
    private Activity orderForm(HomeActivity home, String... refusals) {
        assertTrue(StartApp.logIn(MOBILE, "abc12345"));
        Activity depts = StartApp.clickAndOpen(home, R.id.yuyue);
        ListView detail = (ListView) depts.findViewById(R.id.dept_list_detail).findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> detail.getCount() > 0, 5000));
        shadowOf(detail).performItemClick(0);
        Activity doctors = StartApp.open(StartApp.waitForNextActivity(depts, 5000));
        ListView rows = (ListView) doctors.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> rows.getCount() > 1, 5000));
        shadowOf(rows).performItemClick(0);
        Activity doctor = StartApp.open(StartApp.waitForNextActivity(doctors, 3000));
        assertTrue(StartApp.settleUntil(() -> doctor.findViewById(R.id.listSchedule) != null
                && ((ListView) doctor.findViewById(R.id.listSchedule)).getCount() > 0, 5000));
        ListView schedule = (ListView) doctor.findViewById(R.id.listSchedule);
        // The shift is read before the tap so the tests can check the order requests against it.
        shift = (ShiftTable) schedule.getItemAtPosition(0);
        for (String refusal : refusals) {
            // Each failNext answers one config request, so n refusals make the first n requests
            // fail.
            BackendServer.failNext("/order/orderconfig/getconfig.json", 0, refusal);
        }
        shadowOf(schedule).performItemClick(0);
        Intent next = StartApp.waitForNextActivity(doctor, 3000);
        assertEquals(OrderForGuahaoActivity.class.getName(), next.getComponent().getClassName());
        Activity form = StartApp.open(next);
        // With no refusals the form is ready once the default visit type shows. Otherwise it is
        // ready once a refusal dialog is visible.
        if (refusals.length == 0) {
            assertTrue(StartApp.settleUntil(() -> StartApp.texts(form).contains("就诊类型：初诊"), 5000));
        } else {
            assertTrue(StartApp.settleUntil(() -> refusal() != null, 5000));
        }
        return form;
    }

    /** Taps a field of the form, picks an option on the option screen and hands the choice back. */
    private static void pick(Activity form, int viewId, String option) {
        assertEquals(View.VISIBLE, form.findViewById(viewId).getVisibility());
        form.findViewById(viewId).performClick();
        Intent asked = StartApp.waitForNextActivity(form, 3000);
        assertEquals(OrderOptionSelectActivity.class.getName(), asked.getComponent().getClassName());
        Activity options = StartApp.open(asked);
        ListView list = (ListView) options.findViewById(android.R.id.list);
        int at = -1;
        // Items are compared to the option with equals, so the list must hold Strings. The last
        // matching position wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(list.getItemAtPosition(i))) {
                at = i;
            }
        }
        assertTrue(option, at >= 0);
        shadowOf(list).performItemClick(at);
        // The option screen was started separately from the form, so its result is delivered to
        // the form by hand with receiveResult.
        shadowOf(form).receiveResult(asked, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // A short settle lets the form apply the choice and start any request it triggers.
        StartApp.settle(200);
    }

    /** The dialog on show that is not a task's progress dialog, or null. */
    private static AlertDialog refusal() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so it is excluded, as is a dialog that has been
        // dismissed.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
