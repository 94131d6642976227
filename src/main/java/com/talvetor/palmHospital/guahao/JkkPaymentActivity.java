/*
 * Shows an appointment order and pays it with a health card. onCreate fetches the order by the
 * orderNo extra, and the fetch listener stores it in orderDetail and calls initView. initView
 * fills the labels, makes the root visible and wires the card label and the pay button. Tapping
 * the card label opens JkkSelectActivity for a result, and onActivityResult keeps the returned
 * card number in jkkCardNo. The pay button copies orderDetail and jkkCardNo into a
 * jkkPayParamEntity, validates it and runs JKKPayTask, whose listener opens GuahaoSuccessActivity2
 * when the task reports 0.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.GetOrderInfoDetailTask;
import com.talvetor.palmHospital.tasks.JKKPayTask;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.module.IGuahaoServerStub;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_jkkpayment)
public class JkkPaymentActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Request code used both by startActivityForResult in the card label's click handler and by
     * the check in onActivityResult, so the two must stay the same value.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * Order number from the launching intent. It is used to fetch the order details and is passed
     * on to GuahaoSuccessActivity2 after payment.
     */
    @InjectExtra("orderNo")
    String orderNo;

    @Inject
    IGuahaoServerStub stub;

    /**
     * Cast to PalmHospitalApplication to read the patient id that the card picker needs.
     */
    @Inject
    Application application;

    @InjectView(R.id.pay)
    Button btnPay;

    @InjectView(R.id.root)
    View rootView;

    @InjectView(R.id.clinicTitle)
    TextView clinicTitle;

    @InjectView(R.id.clinicFeeRight)
    TextView clinicFeeRight;

    @InjectView(R.id.ptname)
    TextView ptname;

    @InjectView(R.id.ptidentifyNo)
    TextView ptidentifyNo;

    @InjectView(R.id.ptPhone)
    TextView ptPhone;

    @InjectView(R.id.ptjkkNo)
    TextView ptjkkNo;

    /**
     * Set only in the order-detail listener, right before initView runs, so the click handlers
     * that read it exist only once it holds an order.
     */
    private AppointmentOrder orderDetail;

    /**
     * Card number chosen in JkkSelectActivity. It is null until a card comes back, and a null or
     * blank value makes the pay validation stop with the health card message.
     */
    String jkkCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        // The listener passed here drives the rest of the screen. On success it stores the order
        // and builds the view. On failure it does nothing, so the labels and handlers are never
        // set up.
        new GetOrderInfoDetailTask(this, orderNo, getOrderDetailResultListenr)
                .execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any result with this code is handled whatever its resultCode is, and the picker returns
        // the number under the "cardNo" extra. A result with no intent data, as when the picker
        // closes without a selection, only shows a toast and keeps the earlier card number.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String patientCardNo = data.getStringExtra("cardNo");
                ptjkkNo.setText("健康卡号：" + patientCardNo);
                jkkCardNo = patientCardNo;

            } else {
                ToastUtils.show(this, "健康卡未获取到");
            }
        }
    }


    private void initView(AppointmentOrder order) {
        // The root is made visible only here, after the order arrives.
        rootView.setVisibility(View.VISIBLE);
        String hospNmae = order.getHospName();
        String title = hospNmae + "_" + order.getName() + "_"
                + order.getCreatedTime();
        clinicTitle.setText(title);
        // Divides by 100.0 and uses default double-to-string formatting. For example, a fee of
        // 1500 gives "15.0" and 1550 gives "15.5".
        String clinicFee = order.getClinicFee() / 100.0 + "";
        clinicFeeRight.setText(getString(R.string.clinic_order_fee, clinicFee));
        ptname.setText("姓名：" + order.getName());
        ptidentifyNo.setText("身份证号：" + order.getCardNo());
        ptPhone.setText("手机号:" + order.getMobile());
        ptjkkNo.setText("健康卡号：请选择");
        // The handler reads orderDetail when it is clicked, not the order passed into initView.
        ptjkkNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(JkkPaymentActivity.this,
                        JkkSelectActivity.class);
                String hospitalId = orderDetail.getHospId();
                i.putExtra("hospitalId", hospitalId);
                String patientId = ((PalmHospitalApplication) application)
                        .getPatientId();
                // 未取得患者ID时不打开健康卡选择
                if (patientId == null || "".equals(patientId)) {
                    // A missing patient id stops here with a message. Long.valueOf throws
                    // NumberFormatException if the stored id is not numeric.
                    ToastUtils.show(JkkPaymentActivity.this, "患者ID未获取到");
                    return;
                }
                long lPatientId = Long.valueOf(patientId);
                i.putExtra("patientId", lPatientId);
                startActivityForResult(i, REQUEST_CODE);
            }
        });
        // Builds the request from the fetched order plus the selected card number, so the order
        // data sent matches what is shown on screen.
        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String orderNo = orderDetail.getOrderNo();
                String idcardNo = orderDetail.getCardNo();
                String name = orderDetail.getName();
                String mobile = orderDetail.getMobile();
                // Fixed type value passed through to JKKPayTask unchanged.
                int type = 0;
                jkkPayParamEntity parmaEntity = new jkkPayParamEntity();
                parmaEntity.setOrderNo(orderNo);
                parmaEntity.setIdcardNo(idcardNo);
                parmaEntity.setJkkNo(jkkCardNo);
                parmaEntity.setName(name);
                parmaEntity.setMobile(mobile);
                parmaEntity.setType(type);
                try {
                    // Validation reports only the first blank field. For example, with the order,
                    // ID card number and name present but no card chosen, msg becomes the health
                    // card message and no task starts.
                    JSONObject object = parmaEntity.isParamLegal();
                    boolean isLegal = object.getBoolean("isLegal");
                    String msg = object.getString("msg");
                    if (isLegal) {
                        new JKKPayTask(JkkPaymentActivity.this, parmaEntity.getOrderNo(),
                                parmaEntity.getIdcardNo(), parmaEntity.getJkkNo(),
                                parmaEntity.getName(), parmaEntity.getMobile(),
                                parmaEntity.getType(), doJkkPayResultListenr)
                                .execute();
                    } else {
                        ToastUtils.show(JkkPaymentActivity.this, msg);
                    }

                } catch (JSONException e) {
                    // A JSONException while building or reading the validation object is only
                    // logged; no task runs and no message is shown.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Result of JKKPayTask, where only 0 counts as success. Any other code, and any exception,
     * leaves the screen as it is with no message.
     */
    ITaskResult<Integer> doJkkPayResultListenr = new ITaskResult<Integer>() {

        @Override
        public void onSuccess(Integer result) {
            if (result == 0) {
                ToastUtils.show(JkkPaymentActivity.this, "健康卡支付成功");
                Intent i = new Intent(JkkPaymentActivity.this,
                        GuahaoSuccessActivity2.class);
                // orderNo here is the activity's injected extra, not the local variable of the pay
                // handler.
                i.putExtra("orderNo", orderNo);
                startActivity(i);
            }
        }

        @Override
        public void onException(Exception e) {

        }
    };
    /**
     * Links the order fetch to initView.
     */
    ITaskResult<AppointmentOrder> getOrderDetailResultListenr = new ITaskResult<AppointmentOrder>() {

        @Override
        public void onSuccess(AppointmentOrder result) {
            orderDetail = result;
            initView(orderDetail);
        }

        @Override
        public void onException(Exception e) {
        }
    };

    /**
     * 健康卡支付键接口参数实体
     */
    class jkkPayParamEntity {
        /**
         * Plain holder for the pay request. The pay button fills every field before calling
         * isParamLegal.
         */
        String orderNo;
        String idcardNo;
        String jkkNo;
        String name;
        String mobile;
        int type;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getIdcardNo() {
            return idcardNo;
        }

        public void setIdcardNo(String idcardNo) {
            this.idcardNo = idcardNo;
        }

        public String getJkkNo() {
            return jkkNo;
        }

        public void setJkkNo(String jkkNo) {
            this.jkkNo = jkkNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * @return 构造一个jsonbject 字段为 isLegal和msg,在isLegal为true的时候,
         * msg为 param is legal;否则为选择不合法的提示
         * @throws JSONException
         */
        public JSONObject isParamLegal() throws JSONException {
            // The result starts out not legal, and each failing check below only overwrites msg.
            // isLegal becomes true only when all five fields are non-blank. Fields are checked in
            // the order orderNo, idcardNo, jkkNo, name, mobile, and because of trim a value of
            // only spaces counts as blank.
            JSONObject json = new JSONObject();
            json.put("isLegal", false);
            json.put("msg", "param is legal");
            if (getOrderNo() == null || getOrderNo().trim().length() < 1) {
                json.put("msg", "订单号不能为空");
            } else if (getIdcardNo() == null || getIdcardNo().trim().length() < 1) {
                json.put("msg", "身份证号不能为空");
            } else if (getJkkNo() == null || getJkkNo().trim().length() < 1) {
                json.put("msg", "健康卡号不能为空");
            } else if (getName() == null || getName().trim().length() < 1) {
                json.put("msg", "姓名不能为空");
            } else if (getMobile() == null || getMobile().trim().length() < 1) {
                json.put("msg", "手机号不能为空");
            } else {
                json.put("isLegal", true);
            }

            return json;

        }

    }


    protected void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, "健康卡支付");
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button id has an effect here, and it closes the screen.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
