/*
 * Shows one appointment or registration order, fetched by the "orderNo" extra, and lets the user
 * pay, cancel, book a follow-up or resend the confirmation SMS. onCreate sets a generic title,
 * wires the resend link and starts GetOrderInfoDetailTask. When that task succeeds, its listener
 * stores the order and calls initView. initView fills every row, copies the order's type and
 * action codes into fields, then rebuilds the title and the bottom bar and menu from those codes.
 * A confirmed cancel runs CancelOrderTask and then fetches the order again, so the same initView
 * path redraws the screen in its new state.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctorDepartment.DeptListActivity;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.doctors.DoctListActivity2;
import com.talvetor.palmHospital.guahao.PayTypeSelectForGuahaoActivity2;
import com.talvetor.palmHospital.tasks.CancelOrderTask;
import com.talvetor.palmHospital.tasks.GetOrderInfoDetailTask;
import com.talvetor.palmHospital.tasks.ResendMsgTask;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.Department;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Detail screen for a single order. Every view is injected from activity_myorder_detail, and
 * orderNo arrives as an intent extra.
 */
@ContentView(R.layout.activity_myorder_detail)
public class MyOrderInfoDetailActivity extends BaseActivity implements
        OnClickListener {

    @InjectView(R.id.order_no_layout)
    LinearLayout orderNoLayout;
    @InjectView(R.id.order_state_layout)
    LinearLayout ordetStateLayout;
    @InjectView(R.id.hosp_name_layout)
    LinearLayout hospNameLayout;
    @InjectView(R.id.dept_name_layout)
    LinearLayout deptNameLayout;
    @InjectView(R.id.doct_name_layout)
    LinearLayout doctNameLayout;
    @InjectView(R.id.clinic_type_layout)
    LinearLayout clinicTypeLayout;
    @InjectView(R.id.clinic_fee_layout)
    LinearLayout clinicFeeLayout;
    @InjectView(R.id.clinic_time_layout)
    LinearLayout clinicTimeLayout;
    @InjectView(R.id.clinic_no_layout)
    LinearLayout clinicNoLayout;
    @InjectView(R.id.patient_name_layout)
    LinearLayout patienNameLayout;
    @InjectView(R.id.identify_card_no_layout)
    LinearLayout identifyCardNoLayout;
    @InjectView(R.id.phone_no_layout)
    LinearLayout phoneNoLayout;
    @InjectView(R.id.jzk_no_layout)
    LinearLayout jzkNoLayout;
    @InjectView(R.id.visit_type_layout)
    LinearLayout visitTypeLayout;
    @InjectView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @InjectView(R.id.order_info_layout)
    LinearLayout orderInfoLayout;
    @InjectView(R.id.clinic_send_msg)
    TextView txtclinicSendMsg;
    @InjectView(R.id.pay)
    Button pay;
    @InjectView(R.id.tip_layout)
    LinearLayout tipLayout;
    @InjectView(R.id.button_and_tip_layout)
    LinearLayout buttonAndTipLayout;
    @InjectView(R.id.buttontip_layout)
    LinearLayout buttontipLayout;

    @InjectView(R.id.order_state1)
    TextView txtorderState1;
    @InjectView(R.id.order_state2)
    TextView txtorderState2;
    @InjectView(R.id.hosp_name)
    TextView txthospName;
    @InjectView(R.id.dept_name)
    TextView txtdeptName;
    @InjectView(R.id.doct_name)
    TextView txtdoctName;
    @InjectView(R.id.clinic_type)
    TextView txtclinicType;
    @InjectView(R.id.clinic_fee)
    TextView txtclinicFee;
    @InjectView(R.id.clinic_time)
    TextView txtclinicTime;
    @InjectView(R.id.clinic_no)
    TextView txtclinicNo;
    @InjectView(R.id.patient_name)
    TextView txtpatientName;
    @InjectView(R.id.identify_card_no)
    TextView txtidentifyCardNo;
    @InjectView(R.id.phone_no)
    TextView txtphoneNo;
    @InjectView(R.id.jzk_no)
    TextView txtjzkNo;
    @InjectView(R.id.visit_type)
    TextView txtvisitType;
    @InjectView(R.id.tip)
    TextView txttip;

    @InjectView(R.id.guahaowang_no)
    TextView txtguahaowangNo;
    @InjectView(R.id.hospital_no)
    TextView txthospitalNo;
    @InjectView(R.id.order_create_time)
    TextView txtorderCreateTime;

    @InjectView(R.id.buttontip1)
    TextView txtbuttontip1;
    @InjectView(R.id.buttontip2)
    TextView txtbuttontip2;

    /**
     * Key of the order being shown. The detail, resend and cancel tasks all use it, and it is
     * forwarded to the payment screen.
     */
    @InjectExtra("orderNo")
    String orderNo;

    /**
     * Menu captured in onCreateOptionsMenu so that configOptionMenuAndBottom can add or remove the
     * cancel item once the order has loaded.
     */
    Menu menu;

    /**
     * Chooses between the two resend-link texts. It starts true, so the link reads as already
     * resent unless a paid registration order sets it to false, or until a resend reply with code
     * 0 sets it back.
     */
    boolean hadResendMsg = true;

    /**
     * Order action code from the last load. The -1 start value matches none of the branches in
     * configOptionMenuAndBottom or initView.
     */
    int orderAction = -1;
    /**
     * Order type from the last load: 1 picks the appointment title and branch, 2 the registration
     * ones. The -1 start value gives the generic title that onCreate shows before the data
     * arrives.
     */
    int orderType = -1;
    AppointmentOrder orderInfo;

    /**
     * Receives the fetched order both on first load and after a cancel. The order is kept in
     * orderInfo, which the click handlers later read.
     */
    ITaskResult<AppointmentOrder> orderInfoListener = new ITaskResult<AppointmentOrder>() {
        @Override
        public void onSuccess(AppointmentOrder t) {
            orderInfo = t;
            initView(orderInfo);
        }

        // A failed fetch changes nothing, so the rows keep their layout defaults and the fields
        // keep their earlier values.
        @Override
        public void onException(Exception e) {
        }
    };

    /**
     * Reply codes from the resend task: 0 success, 1 failure, 2 a third outcome with its own
     * message. Only 0 marks the SMS as resent. Any other value shows no toast, but the link text
     * is still refreshed.
     */
    ITaskResult<Integer> resendMsgListener = new ITaskResult<Integer>() {
        @Override
        public void onSuccess(Integer t) {
            if (t == 0) {
                ToastUtils.show(MyOrderInfoDetailActivity.this,
                        R.string.resend_success);
                hadResendMsg = true;
            } else if (t == 1) {
                ToastUtils.show(MyOrderInfoDetailActivity.this,
                        R.string.resend_fail);
            } else if (t == 2) {
                ToastUtils.show(MyOrderInfoDetailActivity.this,
                        R.string.resend_pingfan);
            }
            updateSendMsgText();
        }

        @Override
        public void onException(Exception e) {
        }
    };

    /**
     * On cancel success the order is fetched again instead of edited locally, so the status, title
     * and bottom bar come from the server's new action code.
     */
    ITaskResult<String> cancelOrderListener = new ITaskResult<String>() {
        @Override
        public void onSuccess(String t) {
            ToastUtils.show(MyOrderInfoDetailActivity.this, "取消成功");
            new GetOrderInfoDetailTask(MyOrderInfoDetailActivity.this, orderNo,
                    orderInfoListener).execute();
        }

        @Override
        public void onException(Exception e) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the order loads. orderType is still -1, so the title falls back to the
        // generic one, and initView calls this again with the real type.
        configActionBar();

        // Each tap starts a new ResendMsgTask. Nothing here stops repeated taps while a request is
        // running.
        txtclinicSendMsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ResendMsgTask resendTask = new ResendMsgTask(
                        MyOrderInfoDetailActivity.this, orderNo,
                        resendMsgListener);
                resendTask.execute();
            }
        });

        new GetOrderInfoDetailTask(this, orderNo, orderInfoListener).execute();
    }

    /**
     * Rebuilds the note after the clinic time. The green font tag exists only in the
     * not-yet-resent text, so it shows as a highlighted link. The resent text has no markup,
     * although it still goes through Html.fromHtml.
     */
    public void updateSendMsgText() {
        if (hadResendMsg) {
            txtclinicSendMsg
                    .setText(Html.fromHtml("(具体时间以短信为准  已补发短信)"));
        } else {
            txtclinicSendMsg
                    .setText(Html
                            .fromHtml("(具体时间以短信为准  <font color='#73BD4D'> 补发短信</font>)"));
        }
    }

    /**
     * Returns true for null, empty or whitespace-only text. initView uses it to hide a row that
     * has no value.
     */
    public boolean strIsNull(String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Order of steps matters: orderAction and orderType are set before the resend-link check and
     * before the closing configActionBar and configOptionMenuAndBottom calls, which both read
     * them. Rows are only ever set to GONE here, never back to VISIBLE.
     */
    public void initView(AppointmentOrder orderInfo) {

        // 订单状态
        String orderStates = orderInfo.getOrderStatus();
        // Action codes 3, 4 and 5 all show the same completed label instead of the server's status
        // text. The bottom bar treats those codes as one case too.
        if (orderInfo.getAction() == 3 || orderInfo.getAction() == 4
                || orderInfo.getAction() == 5) {
            orderStates = "已完成";
        }
        txtorderState2.setText(orderStates);

        orderAction = orderInfo.getAction();
        orderType = orderInfo.getOrderType();

        // 医院名称
        String hospName = orderInfo.getHospName();
        if (strIsNull(hospName)) {
            hospNameLayout.setVisibility(View.GONE);
        } else {
            txthospName.setText(hospName);
        }
        // The click listener is attached even when the row is hidden. A GONE view cannot be
        // tapped, so this has no effect then.
        hospNameLayout.setOnClickListener(this);

        // 科室名称
        String deptName = orderInfo.getDeptName();
        if (strIsNull(deptName)) {
            deptNameLayout.setVisibility(View.GONE);
        } else {
            txtdeptName.setText(deptName);
        }
        deptNameLayout.setOnClickListener(this);

        // 医生名称
        String doctName = orderInfo.getExpertName();
        if (strIsNull(doctName)) {
            doctNameLayout.setVisibility(View.GONE);
        } else {
            txtdoctName.setText(doctName);
        }
        doctNameLayout.setOnClickListener(this);

        // 门诊类型
        String clinicType = orderInfo.getClinicType();
        if (strIsNull(clinicType)) {
            clinicTypeLayout.setVisibility(View.GONE);
        } else {
            txtclinicType.setText(clinicType);
        }

        // 就诊费
        int clinicFee = orderInfo.getClinicFee();
        // The fee is an integer divided by 100.0 and turned into a string. For example 1500
        // becomes "15.0" and 1550 becomes "15.5", and clinic_order_fee formats the result.
        txtclinicFee.setText(getResources().getString(R.string.clinic_order_fee,
                clinicFee / 100.0 + ""));

        // 就诊时间
        Date clinicDate = orderInfo.getClinicDate();
        String clinicTime = orderInfo.getClinicTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Shows the date as yyyy-MM-dd, then two spaces, then the server's clinic time string
        // unchanged.
        txtclinicTime.setText(df.format(clinicDate) + "  " + clinicTime);
        // Action codes 7 and 11 hide the resend link. All other codes show it, using the current
        // hadResendMsg state.
        if (orderAction != 7 && orderAction != 11) {
            updateSendMsgText();
        } else {
            txtclinicSendMsg.setVisibility(View.GONE);
        }

        // 候诊号
        String clinicNo = orderInfo.getWaitEserialNo();
        if (strIsNull(clinicNo)) {
            clinicNoLayout.setVisibility(View.GONE);
        } else {
            txtclinicNo.setText(clinicNo);
        }

        // 姓名
        String patientName = orderInfo.getName();
        if (strIsNull(patientName)) {
            patienNameLayout.setVisibility(View.GONE);
        } else {
            txtpatientName.setText(patientName);
        }

        // 身份证号
        String patientIdentityCardNo = orderInfo.getCardNo();
        if (strIsNull(patientIdentityCardNo)) {
            identifyCardNoLayout.setVisibility(View.GONE);
        } else {
            // Masks all but the first 4 and last 6 characters. An 18-character number has the 8
            // characters at indexes 4 to 11 replaced with 8 asterisks. Numbers of 10 characters or
            // fewer are shown in full.
            if (patientIdentityCardNo.length() > 10) {
                String oldStr = patientIdentityCardNo.substring(4,
                        patientIdentityCardNo.length() - 6);
                String xing = "";
                for (int i = 0; i < oldStr.length(); i++) {
                    xing += "*";
                }
                // Only the middle text at index 4 is swapped, by position.
                patientIdentityCardNo = patientIdentityCardNo.substring(0, 4) + xing
                        + patientIdentityCardNo.substring(patientIdentityCardNo.length() - 6);
            }
            txtidentifyCardNo.setText(patientIdentityCardNo);
        }

        // 手机号
        String phoneNo = orderInfo.getMobile();
        if (strIsNull(phoneNo)) {
            phoneNoLayout.setVisibility(View.GONE);
        } else {
            // Masks all but the first 3 and last 4 characters. For an 11-digit number the middle 4
            // digits become "****". Numbers of 7 characters or fewer are shown unmasked.
            if (phoneNo.length() > 7) {
                String oldStr = phoneNo.substring(3, phoneNo.length() - 4);
                String xing = "";
                for (int i = 0; i < oldStr.length(); i++) {
                    xing += "*";
                }
                phoneNo = phoneNo.substring(0, 3) + xing
                        + phoneNo.substring(phoneNo.length() - 4);
            }
            txtphoneNo.setText(phoneNo);
        }

        // 就诊卡号
        String jzkNo = orderInfo.getClinicNo();
        if (strIsNull(jzkNo)) {
            jzkNoLayout.setVisibility(View.GONE);
        } else {
            txtjzkNo.setText(jzkNo);
        }

        // 就诊人类型
        String vistType = orderInfo.getVisitType();
        if (strIsNull(vistType)) {
            visitTypeLayout.setVisibility(View.GONE);
        } else {
            txtvisitType.setText(vistType);
        }

        // 挂号网单号
        String guahaowangOrderNo = orderInfo.getOrderNo();
        if (strIsNull(guahaowangOrderNo)) {
            txtguahaowangNo.setVisibility(View.GONE);
        } else {
            txtguahaowangNo.setText("挂号网订单号：" + guahaowangOrderNo);
        }
        // 医院单号
        String hospitalOrderNo = orderInfo.getHospEserialNo();
        // Unlike strIsNull, this check does not trim, so a whitespace-only hospital order number
        // is still shown.
        if ((hospitalOrderNo == null) || "".equals(hospitalOrderNo)) {
            txthospitalNo.setVisibility(View.GONE);
        } else {
            txthospitalNo.setText("医院订单号：" + hospitalOrderNo);
        }
        // 创建时间
        String orderCreateTime = orderInfo.getCreatedTime();
        if (strIsNull(orderCreateTime)) {
            txtorderCreateTime.setVisibility(View.GONE);
        } else {
            txtorderCreateTime.setText("订单创建时间：" + orderCreateTime);
        }

        // Called again now that orderType is known, so the title changes from generic to
        // appointment or registration.
        configActionBar();
        // The order may arrive before the options menu exists; onCreateOptionsMenu then does it.
        if (menu != null) {
            configOptionMenuAndBottom(menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Stores the menu. Its items are added by configOptionMenuAndBottom once the order has
        // loaded, here if the order came first.
        this.menu = menu;
        if (orderInfo != null) {
            configOptionMenuAndBottom(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 初始化顶部ActionBar
     */
    public void configActionBar() {
        String actionBarTitle = "订单详情";
        // Type 1 gets the appointment title and type 2 the registration title. Any other value,
        // including the -1 before loading, keeps the generic title.
        if (orderType == 1) {
            actionBarTitle = "预约单详情";
        } else if (orderType == 2) {
            actionBarTitle = "挂号单详情";
        }
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBarOld(this,
                getSupportActionBar(), actionBarTitle);
        // Enables the home button, so taps arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    /**
     * Picks the bottom bar and menu from orderType and orderAction. Unpaid (1) adds a cancel item
     * to menu group 1 and a pay button. For appointments, paid (2) shows either a tip or a red
     * cancel button. Cancelled (7) removes group 1. Completed (3–5) offers a follow-up booking. A
     * type other than 1 or 2 leaves the bar visible as the layout defines it.
     */
    public void configOptionMenuAndBottom(Menu menu) {
        /* 根据orderType和orderAction显示Option Menu */
        bottomLayout.setVisibility(View.VISIBLE);
        if (orderType == 1) {// 预约单
            if (orderAction == 1) {// 未付款
                // Appointment cancel uses item id 1, and registration cancel uses id 2. Both are
                // in group 1, so the cancelled branch can drop either one with removeGroup(1).
                menu.add(1, 1, 1, "取消预约").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.VISIBLE);
                // Shows the same fee text as the fee row, built from the integer fee divided by
                // 100.0.
                txtbuttontip2.setText(getResources().getString(
                        R.string.clinic_order_fee,
                        orderInfo.getClinicFee() / 100.0 + ""));
                pay.setBackgroundResource(R.drawable.common_green_long_btn_selector);
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPayTypeSelect();
                    }
                });
            } else if (orderAction == 2) {// 已付款
                String payType = orderInfo.getPayType();
                // A paid appointment whose pay type is "jkkpay" cannot be cancelled here, so the
                // tip replaces the button. Any other pay type gets an in-app cancel button that
                // opens the confirmation dialog.
                if ("jkkpay".equals(payType)) {
                    tipLayout.setVisibility(View.VISIBLE);
                    buttonAndTipLayout.setVisibility(View.GONE);
                    txttip.setText("健康卡支付的订单如要取消预约请至医院预约服务窗口");
                } else {
                    tipLayout.setVisibility(View.GONE);
                    buttonAndTipLayout.setVisibility(View.VISIBLE);
                    buttontipLayout.setVisibility(View.GONE);
                    pay.setBackgroundResource(R.drawable.common_red_long_btn_selector);
                    pay.setText("取消预约");
                    pay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                        }
                    });
                }

            } else if (orderAction == 11) {
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.GONE);
            } else if (orderAction == 7) {// 已取消
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.GONE);
                // Only removes items when some are visible. That happens after a cancel, when the
                // reloaded order reaches this branch with the earlier cancel item still in the
                // menu.
                if (menu.hasVisibleItems()) {
                    menu.removeGroup(1);
                }
            } else if (orderAction == 3 || orderAction == 4 || orderAction == 5) {// 已完成
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.VISIBLE);
                buttontipLayout.setVisibility(View.GONE);
                pay.setBackgroundResource(R.drawable.common_green_long_btn_selector);
                pay.setText("复诊预约");
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDoctorHome();
                    }
                });
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else if (orderType == 2) {// 挂号单
            if (orderAction == 1) {// 未付款
                menu.add(1, 2, 1, "取消挂号").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.VISIBLE);
                txtbuttontip2.setText(getResources().getString(
                        R.string.clinic_order_fee,
                        orderInfo.getClinicFee() / 100.0 + ""));
                pay.setBackgroundResource(R.drawable.common_green_long_btn_selector);
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPayTypeSelect();
                    }
                });
            } else if (orderAction == 2) {// 已付款
                // A paid registration shows the visit-the-counter tip with no button. It also sets
                // the resend link to its highlighted, not-yet-resent text, which is the only place
                // that state becomes false.
                tipLayout.setVisibility(View.VISIBLE);
                buttonAndTipLayout.setVisibility(View.GONE);
                txttip.setText("如要取消挂号请至医院预约服务窗口处理");
                hadResendMsg = false;
                updateSendMsgText();
            } else if (orderAction == 7) {// 已取消
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.GONE);
                if (menu.hasVisibleItems()) {
                    menu.removeGroup(1);
                }
            } else if (orderAction == 3 || orderAction == 4 || orderAction == 5) {// 已完成
                tipLayout.setVisibility(View.GONE);
                buttonAndTipLayout.setVisibility(View.VISIBLE);
                buttontipLayout.setVisibility(View.GONE);
                pay.setBackgroundResource(R.drawable.common_green_long_btn_selector);
                pay.setText("复诊预约");
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDoctorHome();
                    }
                });
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the injected rows that initView registers. The two action-bar ids finish the screen
     * or open the cancel dialog for any view wired to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                cancelOrder();
                break;
            case R.id.hosp_name_layout:
                goToHospitalHome();
                break;
            case R.id.dept_name_layout: {
                // Builds a Department with only the order's department id and name, which
                // DoctListActivity2 receives along with the arguments 1 and true.
                Department department = new Department();
                department.setDepartmentId(orderInfo.getDeptId());
                department.setDepartmentName(orderInfo.getDeptName());
                Intent intent = DoctListActivity2.createIntent(this, department,
                        1, true);
                startActivity(intent);
                break;
            }
            case R.id.doct_name_layout: {
                // Opens the doctor page through DoctHomeActivity.createIntent with a shift type
                // of 3. The follow-up button instead passes 0 as the shift type in
                // gotoDoctorHome.
                Intent doctHomeIntent = DoctHomeActivity.createIntent(this,
                        orderInfo.getExpertId(), orderInfo.getDeptId(), 3, orderInfo.getHospName());
                startActivity(doctHomeIntent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 and 2 are the cancel items added in configOptionMenuAndBottom, and both open the
        // same dialog. Home sets result -1 (Activity.RESULT_OK) before finishing. Every case still
        // falls through to the superclass's return value.
        switch (item.getItemId()) {
            case 1:
                cancelOrder();
                break;
            case 2:
                cancelOrder();
                break;
            case android.R.id.home:
                setResult(-1);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the payment screen the order key, the integer fee exactly as stored (not divided by
     * 100) and a canBack flag of true.
     */
    public void gotoPayTypeSelect() {
        Intent intent = new Intent(this, PayTypeSelectForGuahaoActivity2.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("clinicFee", orderInfo.getClinicFee());
        intent.putExtra("canBack", true);
        startActivity(intent);
    }

    /**
     * Needs orderInfo to be loaded. The follow-up button is only wired after initView has run, so
     * this holds when it is reached from there.
     */
    public void gotoDoctorHome() {
        Intent intent = new Intent(this, DoctHomeActivity.class);
        intent.putExtra("expertId", orderInfo.getExpertId());
        intent.putExtra("hospDeptId", orderInfo.getDeptId());
        intent.putExtra("shiftType", 0);
        intent.putExtra("hospName", orderInfo.getHospName());
        startActivity(intent);
    }

    /**
     * Nothing is cancelled until the user confirms. The positive button starts CancelOrderTask,
     * whose listener reloads the order on success. The negative button only dismisses the dialog.
     */
    public void cancelOrder() {
        // 创建取消确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("每个账号订单取消次数有限，超过上限当月无法再享受预约挂号服务，请确认是否取消？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CancelOrderTask cancelOrderTask = new CancelOrderTask(
                                MyOrderInfoDetailActivity.this, orderNo,
                                cancelOrderListener);
                        cancelOrderTask.execute();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Opens the department list with false. No data from the current order is passed along.
     */
    public void goToHospitalHome() {
        Intent intent = DeptListActivity.createIntent(MyOrderInfoDetailActivity.this, false);
        startActivity(intent);
    }

    /**
     * Replaces the default back handling so that leaving by back also returns result -1
     * (Activity.RESULT_OK) to the caller, the same as the home button.
     */
    @Override
    public void onBackPressed() {
        setResult(-1);
        finish();
    }
}
