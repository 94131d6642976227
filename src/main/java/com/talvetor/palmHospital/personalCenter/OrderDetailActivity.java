/*
 * Shows the details of one appointment order and offers cancel, pay and book-again actions that
 * depend on the order's action code. On first creation the full detail is fetched by order number
 * through GetOrderDetailTask. Its onSuccess stores mDetailOrder, rebuilds the list adapter, sets
 * which buttons are visible and reveals the container. After recreation, both orders come from the
 * saved Bundle instead. The adapter is chosen by hospital check and order type; each subclass
 * fills a list of caption/value pairs that OrderAdapter renders as rows. Cancelling runs
 * CancelOrderTask, which fetches the detail again on success; paying opens a separate pay-type
 * screen.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.AlipayTask;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.common.util.HospitalUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.shanghaihongfangzi.wxapi.Constant;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.guahao.PayTypeSelectForGuahaoActivity2;
import com.talvetor.palmHospital.guahao.WxpayTask;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.NameValuePair;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.module.IGuahaoServerStub;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;

/**
 * 预约挂号订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys under which onSaveInstanceState stores mOrder and mDetailOrder and onCreate
     * reads them back.
     */
    private static final String KEY_ORDER = "Order";
    private static final String KEY_DETAIL_ORDER = "DetailOrder";

    /**
     * Server stub used by both background tasks, to fetch the order detail and to cancel an order.
     */
    @Inject
    private IGuahaoServerStub mStub;
    @Inject
    private Application application;

    /**
     * Order passed in by createIntent. The code reads only its order number, to fetch or cancel;
     * every displayed field comes from mDetailOrder.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.ORDER_ENTITY")
    private AppointmentOrder mOrder;

    /**
     * Null until GetOrderDetailTask succeeds or a saved state restores it. onClick and
     * updateOperateButton dereference it without a check, so they depend on it being set.
     */
    private AppointmentOrder mDetailOrder;
    private OrderAdapter mOrderAdapter;
    private Button mCancelBtn;
    private Button mRegAgain;
    private Button mPayBtn;
    private ListView mOrderDetail;
    private TextView mPayTip;
    /**
     * Passed to both WxpayTask and AlipayTask; nothing in the shown code assigns it, so it stays
     * 0.
     */
    int type=0;
    /**
     * Builds the intent whose order extra is injected into mOrder when this activity starts.
     */
    public static Intent createIntent(Activity activity, AppointmentOrder order) {
        return new Intents.Builder(activity, OrderDetailActivity.class).AppointmentOrder(order).toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListView and the listener calls below, because those use the views
        // that initView looks up.
        initView();
        configureActionbar();
        initListView();
        mCancelBtn.setOnClickListener(this);
        mRegAgain.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        // Fresh start: the passed order is only a summary, so the full detail is requested by its
        // order number.
        if(savedInstanceState==null) {
            new GetOrderDetailTask(this, mOrder.getOrderNo()).execute();
        }else {
            // The restored fields replace the injected extra. Both were saved in
            // onSaveInstanceState, so mDetailOrder is expected to be non-null here. It is null
            // only if the activity was recreated before GetOrderDetailTask succeeded, and the
            // detail is then fetched again.
            mOrder = (AppointmentOrder)savedInstanceState.getSerializable(KEY_ORDER);
            mDetailOrder = (AppointmentOrder)savedInstanceState.getSerializable(KEY_DETAIL_ORDER);
            if (mDetailOrder == null) {
                new GetOrderDetailTask(this, mOrder.getOrderNo()).execute();
                return;
            }
            // Rebuilds the screen from the restored detail without a network call, running the
            // same three steps as GetOrderDetailTask.onSuccess.
            updateOrderAdapter(mDetailOrder);
            updateOperateButton();
            ViewUtils.setGone(findViewById(R.id.container), false);
        }
    }

    private void initView() {
        setContentView(R.layout.personal_order_activity_order_detail);
        mOrderDetail = (ListView) findViewById(R.id.listOrderDetail);
        mCancelBtn = (Button) findViewById(R.id.order_detail_cancel);
        mRegAgain = (Button) findViewById(R.id.order_detail_reg_again);
        mPayBtn = (Button) findViewById(R.id.order_detail_pay);
        mPayTip = (TextView) findViewById(R.id.pay_tip_txt);
    }

    private void configureActionbar() {
            String title = getResources().getString(R.string.person_center_order_detail);
            ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
    }

    /**
     * Replaces the generic title with one chosen by order type: the guahao title when true, the
     * subscribe title otherwise.
     */
    private void configureActionbar(boolean bForGuahao) {
        String guahao = getResources().getString(R.string.person_center_order_detail_guahao);
        String subscibe = getResources().getString(R.string.person_center_order_detail_subscibe);
        String s = bForGuahao ? guahao : subscibe;
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), s);
    }

    private void initListView() {
        mOrderDetail.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // For that hospital the rows are drawn without the list's divider.
        if (HospitalUtils.isShanghaiShiyuan(this)) {
            mOrderDetail.setDivider(null);
        }
    }

    /**
     * Chooses the adapter. isShanghaiShiyuan with orderType 2 gives ShiyuanGuahaoAdapter and the
     * guahao title; isShanghaiShiyuan with any other type gives ShiyuanAppointmentAdapter and the
     * subscribe title; otherwise APpointmentAdapter, with the generic title left from
     * configureActionbar(). A new adapter is built on each call, so no rows from a previous order
     * remain.
     */
    private void updateOrderAdapter(AppointmentOrder order) {
        if (HospitalUtils.isShanghaiShiyuan(this)) {
            if (order.getOrderType() == 2) {// 预约挂号
                configureActionbar(true);
                mOrderAdapter = new ShiyuanGuahaoAdapter(this);
            } else {  // 门诊预约 代缴
                configureActionbar(false);
                mOrderAdapter = new ShiyuanAppointmentAdapter(this);
            }
        } else {
            mOrderAdapter = new APpointmentAdapter(this);
        }
        // Rows are filled before the adapter is attached, so the list first draws with the full
        // data.
        mOrderAdapter.updateOrderInfo(order);
        mOrderDetail.setAdapter(mOrderAdapter);
        mOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        // Action codes gate each button: cancel needs 1 or 2, book-again needs 4 or 10, pay needs
        // exactly 1. These match the visibility rules in updateOperateButton, and any other code
        // gets a toast.
        switch (v.getId()) {
            case R.id.order_detail_cancel:
                if (mDetailOrder.getAction() == 1
                        || mDetailOrder.getAction() == 2) {
                    showConfirmCancelDialog();
                } else {
                    ToastUtils.show(this, res.getString(R.string.person_center_order_operate_cant_cancle));
                }
                break;
            case R.id.order_detail_reg_again:
                if (mDetailOrder.getAction() == 4
                        || mDetailOrder.getAction() == 10){
                    goToDoctHomeActivity();
                }else {
                    ToastUtils.show(this, res.getString(R.string.person_center_order_operate_cant_sencod));
                }
                break;
            // Both branches open the same pay-type screen. They differ only in the guahao type
            // stored on the shared application object: 2 for orderType 2, 1 for anything else.
            case R.id.order_detail_pay:
                if (mDetailOrder.getAction() == 1) {
                    Intent intent;
                    if (mDetailOrder.getOrderType() == 2) {// 预约挂号
                        ((PalmHospitalApplication)application).setGuahaoType(2);
                        intent = new Intent(this, PayTypeSelectForGuahaoActivity2.class);
                    } else {
                        ((PalmHospitalApplication)application).setGuahaoType(1);
                        intent = new Intent(this, PayTypeSelectForGuahaoActivity2.class);
                    }
                    // The pay screen receives everything it needs as extras, including the fee and
                    // the patient name taken from the fetched detail.
                    intent.putExtra("orderNo", mDetailOrder.getOrderNo());
                    intent.putExtra("clinicFee", mDetailOrder.getClinicFee());
                    intent.putExtra("patientName", mDetailOrder.getName());
                    intent.putExtra("canBack", true);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, res.getString(R.string.person_center_order_operate_cant_pay));
                }
                break;
            // A click whose view id is the action bar home button closes this screen.
            case R.id.actionbar_home_btn:
                finish();
                break;

        }
    }
    /**
     * The parameter shadows the field of the same name, so the order number comes from the
     * argument. The installed WeChat client's supported API level is compared with a fixed
     * minimum. When it is high enough, WxpayTask requests pay parameters: a non-null result goes
     * to sendReq, while a null result or an exception shows a toast. When it is too low, a toast
     * and an explanatory dialog are shown instead.
     */
    private  void  doWxPayment(AppointmentOrder mDetailOrder)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(this,Constant.APP_ID);
        // 微信客户端支持支付的最低 API 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

        if(isPaySupported) {
            new WxpayTask(this, mDetailOrder.getOrderNo(), type, new WxpayTask.PayCallback() {
                @Override
                public void onResult(final WxpayTask task, final WeixinPayParamEntity result) {
                    if (result != null) {
                        sendReq(result);
                    } else {
                        ToastUtils.show(OrderDetailActivity.this, "获取支付参数失败");

                    }
                }

                @Override
                public void onException(final WxpayTask task, final Exception e) {
                    ToastUtils.show(OrderDetailActivity.this, "获取支付参数失败" + e.getMessage());


                }
            }).execute();
        }else{
            ToastUtils.show(this, "版本不支持支付");
            dialog();

        }
    }
    /**
     * Tells the user that WeChat is missing or too old; the only button just dismisses the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您的手机未安装微信或安装版本过低，请安装最新版本后再来支付");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Copies the pay parameters returned by the server into a WeChat PayReq. The API is created
     * and registered with the appId from the response, not with Constant.APP_ID. The package value
     * is the fixed "Sign=WXPay" string, and the signature comes from getPayParam.
     */
    private void sendReq(WeixinPayParamEntity resp) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, resp.getAppId());
        msgApi.registerApp(resp.getAppId());
        PayReq request = new PayReq();
        request.appId=resp.getAppId();
        request.partnerId=resp.getPartnerId();
        request.prepayId=resp.getPrepayId();
        request.packageValue="Sign=WXPay";
        request.nonceStr=resp.getNonceStr();
        request.timeStamp=resp.getTimeStamp();
        request.sign= resp.getPayParam();
        msgApi.sendReq(request);

    }
    /**
     * Runs AlipayTask for the detail order. When it returns, a dialog shows the task's pay
     * message. The order detail is fetched again only after a successful payment, and only once
     * the user closes that dialog. onException is empty, so a failed task shows nothing.
     */
    private void doPayment() {
        new AlipayTask(this, mDetailOrder.getOrderNo(), type, new AlipayTask.PayCallback() {
            @Override
            public void onResult(AlipayTask task, String s) {
                final boolean success = task.isPaySuccessful();
                String hint = task.getPayMessage();

                Resources res = getResources();
                String title = res.getString(R.string.person_center_alert_title_notice2);
                String back = res.getString(R.string.person_center_alter_btn_back);
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                builder.setTitle(title);
                builder.setMessage(hint);
                builder.setNegativeButton(back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (success) {  // update order information
                            new GetOrderDetailTask(OrderDetailActivity.this, mOrder.getOrderNo()).execute();
                        }
                    }
                });
                builder.create().show();
            }

            @Override
            public void onException(AlipayTask task, Exception e) {
            }
        }).execute();
    }

    /**
     * Asks for confirmation first. Only the positive button starts CancelOrderTask, using the
     * order number from mOrder; the negative button just closes the dialog.
     */
    private void showConfirmCancelDialog() {
        Resources res = getResources();
        String title = res.getString(R.string.person_center_alert_title_notice2);
        String message = res.getString(R.string.person_center_alter_cancle_subscribe);
        String sure = res.getString(R.string.person_center_alert_btn_sure);
        String cancle = res.getString(R.string.person_center_alert_btn_cancle);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new CancelOrderTask(OrderDetailActivity.this, mOrder.getOrderNo()).execute();
            }
        });
        builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the doctor home page for the order's expert so the patient can book again. The intent
     * takes the expert id and hospital id from mDetailOrder.
     */
    private void goToDoctHomeActivity() {
        DoctorBriefEntity briefEntity = new DoctorBriefEntity();
        briefEntity.setDoctId(mDetailOrder.getExpertId());
        briefEntity.setDoctName(mDetailOrder.getExpertName());
        briefEntity.setDoctPhotoAddr(mDetailOrder.getExpertPhoto());
        briefEntity.setDoctAcademicTitle(mDetailOrder.getExpertAcademicTitle());
        briefEntity.setDoctTechnicalTitle(mDetailOrder.getExpertTechicalTitle());
        briefEntity.setHospDeptId(mDetailOrder.getDeptId());
        briefEntity.setHospDeptName(mDetailOrder.getDeptName());
        briefEntity.setHospId(mDetailOrder.getHospId());
        briefEntity.setHospName(mDetailOrder.getHospName());

        Department department = new Department();
        department.setDepartmentId(mDetailOrder.getDeptId());
        department.setDepartmentName(mDetailOrder.getDeptName());

        startActivity(DoctHomeActivity.createIntent(this,
                mDetailOrder.getExpertId(),
                mDetailOrder.getHospId(),
                1));
    }

    /**
     * Each branch sets all four views, so nothing stays visible from an earlier state after a
     * refresh. For example, action 1 shows cancel, pay and the pay tip and hides book-again;
     * action 2 shows only cancel; actions 4 and 10 show only book-again; any other code hides all
     * four.
     */
    private void updateOperateButton() {
        if (mDetailOrder.getAction() == 1) {// 未支付
            ViewUtils.setGone(mCancelBtn, false);
            ViewUtils.setGone(mPayBtn, false);
            ViewUtils.setGone(mPayTip, false);
            ViewUtils.setGone(mRegAgain, true);
        } else if (mDetailOrder.getAction() == 2) {// 待就诊
            ViewUtils.setGone(mCancelBtn, false);
            ViewUtils.setGone(mPayBtn, true);
            ViewUtils.setGone(mPayTip, true);
            ViewUtils.setGone(mRegAgain, true);
        } else if (mDetailOrder.getAction() == 4
                || mDetailOrder.getAction() == 10) {// 可再次预约
            ViewUtils.setGone(mCancelBtn, true);
            ViewUtils.setGone(mPayBtn, true);
            ViewUtils.setGone(mPayTip, true);
            ViewUtils.setGone(mRegAgain, false);
        } else {
            ViewUtils.setGone(mCancelBtn, true);
            ViewUtils.setGone(mPayBtn, true);
            ViewUtils.setGone(mPayTip, true);
            ViewUtils.setGone(mRegAgain, true);
        }

        // Runs after the table above and overrides it: a guahao order never keeps the cancel
        // button. For example, a guahao order with action 2 ends up with all four views hidden.
        if (mDetailOrder.isGuahaoOrder()// 挂号且可取消
                && mCancelBtn.getVisibility() == View.VISIBLE) {
            ViewUtils.setGone(mCancelBtn, true);    // 挂号不可取消
        }
    }

    /**
     * mDetailOrder may still be null here if the detail fetch had not finished; onCreate handles
     * that case by fetching again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ORDER, mOrder);
        outState.putSerializable(KEY_DETAIL_ORDER, mDetailOrder);
    }

    /**
     * Base list adapter holding caption/value rows. Its updateOrderInfo only clears the rows, so
     * each subclass calls super first and then appends its own rows in display order.
     */
    public static class OrderAdapter extends BaseAdapter {

        protected final List<NameValuePair> mItems = new ArrayList<NameValuePair>();
        private Context mContext;

        public OrderAdapter(Context context) {
            mContext = context;
        }

        public void updateOrderInfo(AppointmentOrder order) {
            mItems.clear();
        }

        /**
         * Builds a pair without adding it; callers add it to mItems themselves.
         */
        protected NameValuePair setItem(String caption, String content) {
            NameValuePair nv = new NameValuePair();
            nv.setName(caption);
            nv.setValue(content);
            return nv;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list gets no distinct item ids.
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup group) {
            View v = contentView;
            // Inflates a new row only when no recycled view is given. Both text fields are set on
            // every call, so a recycled row never keeps text from another position.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.order_record_item, null);
            }
            NameValuePair pair = mItems.get(position);
            TextView tvCaption = (TextView) v.findViewById(R.id.caption);
            TextView tvContent = (TextView) v.findViewById(R.id.content);
            tvCaption.setText(pair.getName());
            tvContent.setText(pair.getValue());

            return v;
        }
    }


    /**
     * 门诊预约订单详情，空字段不显示
     */
    private class APpointmentAdapter extends OrderAdapter {

        public APpointmentAdapter(Context context) {
            super(context);
        }

        /**
         * Appends up to fifteen rows in a fixed order and skips any null or empty value. For
         * example, an order with a null fetch address and an empty mobile number ends with 13
         * rows.
         */
        @Override
        public void updateOrderInfo(AppointmentOrder order) {
            super.updateOrderInfo(order);
            String orderNo = getResources().getString(R.string.person_center_order_num);
            addData(orderNo, order.getOrderNo());
            String patientCard = getResources().getString(R.string.person_center_order_patient_card);
            addData(patientCard, order.getClinicNo());
            String createtime = getResources().getString(R.string.person_center_order_createtime);
            addData(createtime, order.getCreatedTime());
            String status = getResources().getString(R.string.person_center_order_state);
            addData(status, order.getOrderStatus());
            String name = getString(R.string.person_center_order_patientname);
            addData(name, order.getName());
            String date = getResources().getString(R.string.person_center_order_date);
            // The date and the price are formatted before the blank check, so the check sees the
            // formatted text rather than the raw value.
            addData(date, FormatUtils.formatDateTime(order.getClinicDate()));
            String time = getResources().getString(R.string.person_center_order_time);
            addData(time, order.getClinicTime());
            String deptname = getResources().getString(R.string.person_center_order_department);
            addData(deptname, order.getDeptName());
            String doctName = getResources().getString(R.string.person_center_order_doctname);
            addData(doctName, order.getExpertName());
            String clinicType = getResources().getString(R.string.person_center_order_clinictype);
            addData(clinicType, order.getClinicType());
            String price = getResources().getString(R.string.person_center_order_price);
            addData(price, FormatUtils.formatPrice(order.getClinicFee()));
            String clinicAddress = getResources().getString(
                    R.string.person_center_order_address);
            addData(clinicAddress, order.getClinicAddress());
            String fetchaddress = getResources().getString(
                    R.string.person_center_order_fetchaddress);
            addData(fetchaddress, order.getFetchAddress());
            String mobile = getResources().getString(R.string.person_center_order_mobile_num);
            addData(mobile, order.getMobile());
            String cardNo = getResources().getString(R.string.person_center_order_card);
            addData(cardNo, order.getCardNo());
        }

        /**
         * Adds a row only when its value passes the blank check, so missing fields leave no empty
         * caption behind.
         */
        private void addData(String tag, String data) {
            if (!isBlank(data)) {
                mItems.add(setItem(tag, data));
            }
        }

        /**
         * Null and empty strings count as blank. Whitespace-only values still produce a row.
         */
        private boolean isBlank(String txtString) {
            return (txtString == null || txtString.length() <= 0) ? true : false;
        }
    }

    /**
     * 预约挂号订单详情
     */
    private class ShiyuanGuahaoAdapter extends OrderAdapter {

        public ShiyuanGuahaoAdapter(Context context) {
            super(context);
        }

        /**
         * Adds all twelve rows unconditionally, including rows whose value is null or empty, so
         * this list always has exactly twelve rows.
         */
        @Override
        public void updateOrderInfo(AppointmentOrder order) {
            super.updateOrderInfo(order);
            String patientName = getResources().getString(R.string.person_center_order_patient_name);
            mItems.add(setItem(patientName, order.getName()));
            String patientCard = getResources().getString(R.string.person_center_order_patient_card);
            mItems.add(setItem(patientCard, order.getClinicNo()));
            String date = getResources().getString(R.string.person_center_order_date);
            mItems.add(setItem(date, FormatUtils.formatDateTime(order.getClinicDate())));
            String time = getResources().getString(R.string.person_center_order_time);
            mItems.add(setItem(time, order.getClinicTime()));
            String department = getResources().getString(R.string.person_center_order_department);
            mItems.add(setItem(department, order.getDeptName()));
            String doctName = getResources().getString(R.string.person_center_order_doctname);
            mItems.add(setItem(doctName, order.getExpertName()));
            String clinictype = getResources().getString(R.string.person_center_order_clinictype);
            mItems.add(setItem(clinictype, order.getClinicType()));
            String price = getResources().getString(R.string.person_center_order_price);
            mItems.add(setItem(price, FormatUtils.formatPrice(order.getClinicFee())));
            String watino = getResources().getString(R.string.person_center_order_waitno);
            // Waiting number and hospital serial number appear only in this adapter, and so only
            // for orderType 2 at that hospital.
            mItems.add(setItem(watino, order.getWaitEserialNo()));
            String address = getResources().getString(R.string.person_center_order_address);
            mItems.add(setItem(address, order.getClinicAddress()));
            String eserialno = getResources().getString(R.string.person_center_order_hospeserialno);
            mItems.add(setItem(eserialno, order.getHospEserialNo()));
            String paytype = getResources().getString(R.string.person_center_order_paytype);
            mItems.add(setItem(paytype, order.getPayTypeName()));
        }
    }

    /**
     * Same fields, order and empty-skip rule as APpointmentAdapter, except that the patient card
     * row is omitted. A null value counts as blank.
     */
    private class ShiyuanAppointmentAdapter extends OrderAdapter {

        public ShiyuanAppointmentAdapter(Context context) {
            super(context);
        }

        /**
         * At most fourteen rows; with every field present the list is the APpointmentAdapter list
         * minus its second row.
         */
        @Override
        public void updateOrderInfo(AppointmentOrder order) {
            super.updateOrderInfo(order);
            String orderNo = getResources().getString(R.string.person_center_order_num);
            addData(orderNo, order.getOrderNo());
            String createtime = getResources().getString(R.string.person_center_order_createtime);
            addData(createtime, order.getCreatedTime());
            String status = getResources().getString(R.string.person_center_order_state);
            addData(status, order.getOrderStatus());
            String name = getString(R.string.person_center_order_patientname);
            addData(name, order.getName());
            String date = getResources().getString(R.string.person_center_order_date);
            addData(date, FormatUtils.formatDateTime(order.getClinicDate()));
            String time = getResources().getString(R.string.person_center_order_time);
            addData(time, order.getClinicTime());
            String deptname = getResources().getString(R.string.person_center_order_department);
            addData(deptname, order.getDeptName());
            String doctName = getResources().getString(R.string.person_center_order_doctname);
            addData(doctName, order.getExpertName());
            String clinicType = getResources().getString(R.string.person_center_order_clinictype);
            addData(clinicType, order.getClinicType());
            String price = getResources().getString(R.string.person_center_order_price);
            addData(price, FormatUtils.formatPrice(order.getClinicFee()));
            String clinicAddress = getResources().getString(
                    R.string.person_center_order_address);
            addData(clinicAddress, order.getClinicAddress());
            String fetchaddress = getResources().getString(
                    R.string.person_center_order_fetchaddress);
            addData(fetchaddress, order.getFetchAddress());
            String mobile = getResources().getString(R.string.person_center_order_mobile_num);
            addData(mobile, order.getMobile());
            String cardNo = getResources().getString(R.string.person_center_order_card);
            addData(cardNo, order.getCardNo());
        }

        /**
         * Adds the row only when the value is non-blank.
         */
        private void addData(String tag, String data) {
            if (!isBlank(data)) {
                mItems.add(setItem(tag, data));
            }
        }

        /**
         * Whitespace-only text has a positive length, so it still counts as non-blank and produces
         * a row.
         */
        private boolean isBlank(String txtString) {
            return (txtString == null || txtString.length() <= 0) ? true : false;
        }
    }

    /**
     * 取消订单，成功后重新加载订单详情
     */
    private class CancelOrderTask extends ProgressRoboAsyncTask<String> {
        /**
         * Order number to cancel; it is also used to fetch the updated detail after a successful
         * cancel.
         */
        private String aOrderNo;

        protected CancelOrderTask(Activity context, String orderNo) {
            super(context);
            aOrderNo = orderNo;
        }

        @Override
        public String call() throws Exception {
            // The stub's reply is not used. The task counts as successful only because call()
            // returns without throwing.
            mStub.cancelOrder(aOrderNo);
            return null;
        }

        @Override
        protected void onSuccess(String result) throws Exception {
            super.onSuccess(result);
            String info = getResources().getString(R.string.person_center_order_cancle_succeed);
            ToastUtils.show(getActivityContext(), info);
            // Sets RESULT_OK as the result delivered when this activity finishes.
            setResult(RESULT_OK);
            // Fetches the order again so the rows and buttons reflect its new action code after
            // cancelling.
            new GetOrderDetailTask(getActivityContext(), aOrderNo).execute();
        }
    }

    /**
     * Fetches one order's full detail in the background. Its onSuccess is the only place where
     * server data replaces mDetailOrder. It runs on first creation, after a restore with no saved
     * detail, after a cancel and after a successful Alipay payment.
     */
    private class GetOrderDetailTask extends ProgressRoboAsyncTask<AppointmentOrder> {
        private String orderId;

        public GetOrderDetailTask(Activity context, String orderId) {
            super(context);
            this.orderId = orderId;
        }

        @Override
        public AppointmentOrder call() throws Exception {
            return mStub.getAppointmentOrderDetail(orderId);
        }

        @Override
        protected void onSuccess(AppointmentOrder result) throws Exception {
            super.onSuccess(result);
            // The field must be set before updateOperateButton runs, because that method reads
            // mDetailOrder and not the result passed in.
            mDetailOrder = result;
            updateOrderAdapter(result);
            updateOperateButton();
            // Reveals the container only after the rows and buttons match the fetched order.
            ViewUtils.setGone(findViewById(R.id.container), false);
        }
    }
}
