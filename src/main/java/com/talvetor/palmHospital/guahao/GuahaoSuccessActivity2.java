package com.talvetor.palmHospital.guahao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.myorder.AppointmentOrderManageActivity;
import com.talvetor.palmHospital.tasks.GetOrderInfoDetailTask;
import com.talvetor.palmHospital.tasks.ResendMsgTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.server.entity.AppointmentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Shown once an order has been paid: loads the order by "orderNo" and lists its key facts as
 * OrderListAdapter rows, with a last row that sends the order's SMS again. From here the user goes
 * home or to the order list; Back also goes home, so the payment screens are not reopened.
 */
@ContentView(R.layout.activity_guahao_success)
public class GuahaoSuccessActivity2 extends BaseActivity implements View.OnClickListener {

    /** Tag OrderListAdapter gives the row whose value contains "补发短信". */
    private static final String TAG_RESEND_MSG = "reSendMSG";

    @InjectExtra("orderNo")
    protected String orderNo;

    @InjectView(R.id.success_tip)
    TextView successTip;

    @InjectView(R.id.success_order_list)
    NoScrollListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TAG_RESEND_MSG.equals(view.getTag())) {
                    new ResendMsgTask(GuahaoSuccessActivity2.this, orderNo, resendMsgListener)
                            .execute();
                }
            }
        });

        new GetOrderInfoDetailTask(this, orderNo, orderDetailListener).execute();
    }

    protected void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, "支付成功");
    }

    ITaskResult<AppointmentOrder> orderDetailListener = new ITaskResult<AppointmentOrder>() {

        @Override
        public void onSuccess(AppointmentOrder order) {
            orderListView.setAdapter(new OrderListAdapter(GuahaoSuccessActivity2.this,
                    buildRows(order)));
        }

        @Override
        public void onException(Exception e) {
            // The task has already shown the error; the page keeps the order number it was given.
            List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            addRow(rows, getString(R.string.person_center_order_num), orderNo);
            orderListView.setAdapter(new OrderListAdapter(GuahaoSuccessActivity2.this, rows));
        }
    };

    ITaskResult<Integer> resendMsgListener = new ITaskResult<Integer>() {

        @Override
        public void onSuccess(Integer result) {
            if (result == 0) {
                ToastUtils.show(GuahaoSuccessActivity2.this, R.string.resend_success);
            } else if (result == 2) {
                ToastUtils.show(GuahaoSuccessActivity2.this, R.string.resend_pingfan);
            } else {
                ToastUtils.show(GuahaoSuccessActivity2.this, R.string.resend_fail);
            }
        }

        @Override
        public void onException(Exception e) {
        }
    };

    /**
     * The order's facts as key/value rows; empty values are left out, and the last row is the
     * resend-SMS link.
     */
    private List<HashMap<String, String>> buildRows(AppointmentOrder order) {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        addRow(rows, getString(R.string.person_center_order_num), order.getOrderNo());
        addRow(rows, getString(R.string.person_center_order_patientname), order.getName());
        addRow(rows, "医院：", order.getHospName());
        addRow(rows, getString(R.string.person_center_order_department), order.getDeptName());
        addRow(rows, getString(R.string.person_center_order_doctname), order.getExpertName());
        if (order.getClinicDate() != null) {
            addRow(rows, getString(R.string.person_center_order_date),
                    FormatUtils.formatDateTime(order.getClinicDate()));
        }
        addRow(rows, getString(R.string.person_center_order_time), order.getClinicTime());
        addRow(rows, getString(R.string.person_center_order_price),
                getString(R.string.clinic_order_fee, FormatUtils.formatPrice(order.getClinicFee())));
        addRow(rows, getString(R.string.person_center_order_address), order.getClinicAddress());
        addRow(rows, getString(R.string.person_center_order_fetchaddress), order.getFetchAddress());

        HashMap<String, String> resend = new HashMap<String, String>();
        resend.put("key", "短信：");
        resend.put("value", "具体时间以短信为准  <font color='#73BD4D'>补发短信</font>");
        rows.add(resend);
        return rows;
    }

    /**
     * Adds a row unless the value is empty. The adapter renders values as HTML, so the server's
     * text is escaped first.
     */
    private void addRow(List<HashMap<String, String>> rows, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("key", key);
        row.put("value", TextUtils.htmlEncode(value));
        rows.add(row);
    }

    private void gotoHomeActivity() {
        Intent iHome = new Intent(this, HomeActivity.class);
        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iHome);
        finish();
    }

    private void gotoOrderManagerActivity() {
        // Home first, clearing the payment screens above it, then the order list over it, so Back
        // from the orders returns home.
        Intent iHome = new Intent(this, HomeActivity.class);
        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iHome);
        startActivity(AppointmentOrderManageActivity.createIntent(this, 1));
        finish();
    }

    @Override
    public void onBackPressed() {
        gotoHomeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
            case R.id.btn_back_home:
                gotoHomeActivity();
                break;
            case R.id.btn_view_orders:
                gotoOrderManagerActivity();
                break;
            default:
                break;
        }
    }
}
