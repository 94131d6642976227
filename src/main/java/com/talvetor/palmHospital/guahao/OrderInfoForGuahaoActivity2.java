/*
 * Shows a registration order's details once a background task loads the order and its pay type,
 * then sets up the bottom button either to pay or to return home. When payment is due, it works
 * out the seconds left in the payment window from the server's clock and the order's creation
 * time. A handler then counts those seconds down once a second in the remainSeconds field. When
 * the count runs out it opens the order detail screen and closes itself; paying, the back button
 * and destruction each cancel the pending ticks first.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.myorder.MyOrderInfoDetailActivity;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.server.entity.AppointmentOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_orderinfo)
public class OrderInfoForGuahaoActivity2 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Pay-type codes, compared with the value the load task returns in onSuccess.
     */
    private static final int NEED_PAY = 1;
    private static final int CAN_SELECT_PAY = 2;
    private static final int NOT_NEED_PAY = 0;
    @Inject
    Application application;
    @InjectView(R.id.goToPay)
    Button btnPay;

    @InjectExtra("orderId")
    protected String orderId;

    @InjectView(R.id.loadingView)
    TextView loadingView;

    @InjectView(R.id.OrderDetail)
    NoScrollListView orderDetailView;

    @InjectView(R.id.remainTime)
    TextView remainTime;

    @InjectView(R.id.t)
    LinearLayout txtOrderTip;

    protected OrderInfoAdapter mOrderAdapter;

    protected AppointmentOrder mOrderDetailInfo;

    protected int payType = -1;

    /**
     * Each message 1 shows the current count, decrements it, and reposts itself one second later
     * while the count is still positive. The display comes before the decrement, so a count of 570
     * shows 09:30 first, and the last value shown is 00:01; the count then reaches 0 and the
     * timeout branch runs.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            remainTime.setText(initRemainTime());

            remainSeconds = remainSeconds - 1;

            if (remainSeconds > 0) {

                handler.sendEmptyMessageDelayed(1, 1000);

            } else {
                // Opens the detail screen with orderId passed as orderNo, then finishes so the
                // expired order is no longer offered for payment here.
                handler.removeCallbacks(runnable);
                Intent intent =
                        new Intent(OrderInfoForGuahaoActivity2.this, MyOrderInfoDetailActivity.class);
                intent.putExtra("orderNo", orderId);
                startActivity(intent);
                OrderInfoForGuahaoActivity2.this.finish();
            }
        }

    };

    /**
     * Posts a tick and reposts itself every second. No code here starts it: the countdown runs on
     * the handler's own delayed messages, which pay and back remove along with this loop.
     */
    private Runnable runnable = new Runnable() {

        public void run() {

            handler.obtainMessage(1).sendToTarget();
            handler.postDelayed(this, 1000);
        };
    };

    /**
     * orderId is required, since onCreate injects it and sends it to the load task.
     */
    public static Intent createIntent(Activity context, String orderId) {
        Intent i = new Intents.Builder(context, OrderInfoForGuahaoActivity2.class).toIntent();
        i.putExtra("orderId", orderId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setText("正在加载...");
        }

        // The task reports back through getOrderInfoAndPayTypeTaskResultListener, which fills
        // payType and mOrderDetailInfo before calling initView, so nothing from the order is drawn
        // until then.
        new GetOrderDetailAndPayTypesTask(this, orderId,
                getOrderInfoAndPayTypeTaskResultListener).execute();

    }

    protected void configureActionBar() {
        final ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, "订单详情");
    }

    /**
     * Needs mOrderDetailInfo to be set, so it runs only after a successful load. The pay branch is
     * taken when the server says payment is needed or when the opening intent set isneedpay.
     */
    public void initView() {
        initOrderView(mOrderDetailInfo);
        if (payType == NEED_PAY
                || getIntent().getBooleanExtra("isneedpay", false)) {
            txtOrderTip.setVisibility(View.VISIBLE);
            String serverCrrentTime = mOrderDetailInfo.getServerTime();
            String orderCreateTime = mOrderDetailInfo.getCreatedTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date orderCreateDate = new Date();
            Date serverCurrentDate = new Date();

            // If a timestamp fails to parse, its Date keeps the device's current time assigned
            // above.
            try {
                orderCreateDate = sdf.parse(orderCreateTime);
                serverCurrentDate = sdf.parse(serverCrrentTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long orderTime = orderCreateDate.getTime();
            long serverTime = serverCurrentDate.getTime();

            String temp = "服务端当前时间：" + serverCrrentTime + "   下单时间：" + orderCreateTime;
            Log.i("ServerClientImpl", temp);

            // 支付时限为 15 分钟
            long payTimeout = 900000L;
            // Example: created at 10:00:00 with server time 10:05:30 means 330000 ms have passed
            // and 570000 ms remain, which gives 570 seconds.
            long remainTime = payTimeout - (serverTime - orderTime);

            // The division runs on the long before the cast, so the int holds whole seconds.
            remainSeconds = (int) (remainTime / 1000);

            // Only a positive remainder starts the countdown; an expired or negative one sends no
            // message, so the timer text stays as laid out and the timeout navigation never runs.
            if (remainSeconds > 0) {
                handler.obtainMessage(1).sendToTarget();
            }

            btnPay.setText("支付");
            btnPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    goToPayWaySelectActivity(mOrderDetailInfo);
                }
            });

        } else {
            // Confirm returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops the
            // screens above an existing home instance.
            if (payType == NOT_NEED_PAY || getIntent().getBooleanExtra("isneedpay", false)==false) {
                txtOrderTip.setVisibility(View.GONE);
                btnPay.setText("确定");
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderInfoForGuahaoActivity2.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            } else if (payType == CAN_SELECT_PAY) {
                ToastUtils.show(this, "可选的支付方式");
            }
        }
    }

    private void initOrderView(AppointmentOrder orderDetail) {
        mOrderAdapter = new OrderInfoAdapter(this);
        mOrderAdapter.updateOrderInfo(orderDetail);
        orderDetailView.setAdapter(mOrderAdapter);
    }


    /**
     * Back cancels both the runnable and message 1 so that no tick fires after the activity
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                handler.removeCallbacks(runnable);
                handler.removeMessages(1);
                finish();
                break;
        }
    }

    /**
     * Removing pending messages here keeps a queued tick from starting the detail screen after
     * this activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Seconds left to pay; initView and the handler write it, and initRemainTime reads it.
     */
    int remainSeconds;

    /**
     * Formats remainSeconds as two-digit minutes and seconds: 65 gives 01:05 and 600 gives 10:00,
     * while zero or less gives 00:00.
     */
    protected String initRemainTime() {

        String sRemainTime = "00:00";

        String sRemaibMin = "";
        String sRemaibSec = "";
        if (remainSeconds > 0) {

            int nRemainMin = remainSeconds / 60;
            int nRemainSec = remainSeconds % 60;
            if (nRemainMin < 10) {
                sRemaibMin = '0' + "" + nRemainMin;
            } else {
                sRemaibMin = nRemainMin + "";
            }
            if (nRemainSec < 10) {
                sRemaibSec = '0' + "" + nRemainSec;
            } else {
                sRemaibSec = nRemainSec + "";
            }

            sRemainTime = sRemaibMin + ":" + sRemaibSec;
        }

        return sRemainTime;
    }

    /**
     * Marks the application's registration type and hands the order number and clinic fee to the
     * pay-type screen. It then stops the countdown so the timeout cannot open the detail screen
     * during payment; this activity stays on the back stack.
     */
    protected void goToPayWaySelectActivity(AppointmentOrder orderDetailInfo) {
        ((PalmHospitalApplication) application).setGuahaoType(2);
        Intent intent = new Intent(this, PayTypeSelectForGuahaoActivity2.class);
        intent.putExtra("orderNo", orderDetailInfo.getOrderNo());
        intent.putExtra("clinicFee", orderDetailInfo.getClinicFee());
        intent.putExtra("canBack", true);
        startActivity(intent);
        handler.removeCallbacks(runnable);
        handler.removeMessages(1);
    }

    /**
     * 服务器获取挂号下单的详细信息
     */
    ITaskResult<OrderInfoActivityEntity> getOrderInfoAndPayTypeTaskResultListener = new ITaskResult<OrderInfoActivityEntity>() {

        // Hides the loading text, keeps the entity, and copies out the pay type and order before
        // building the view.
        @Override
        public void onSuccess(OrderInfoActivityEntity t) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            entitey = t;
            payType = entitey.getPayType();
            mOrderDetailInfo = entitey.getOrderDetail();
            initView();
        }

        @Override
        public void onException(Exception e) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText("加载失败!");
            }
        }
    };
    OrderInfoActivityEntity entitey;


}
