/*
 * Verifies the patient's phone with a text-message code before submitting a booking order.
 * onCreate builds the request key from the hospital and shift case, requests a code at once,
 * starts a one-second countdown and shows the backup mobile with its middle digits hidden. The
 * countdown works by runnable posting messages to handler, which decrements remainTime and turns
 * the tip into a resend control at zero. On submit, a six-character code is attached to the order
 * entity, and orderType chooses the subscribe task or the booking task. Both tasks report to
 * submitOrderResultListener, which opens the order screen and ends the countdown.
 */
package com.talvetor.palmHospital.guahao;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.GetCheckCodeTask;
import com.talvetor.palmHospital.tasks.GuahaoWithSubmitGuahaoOrderTask;
import com.talvetor.palmHospital.tasks.GuahaoWithSubmitSubscribeOrderTask;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_getordercode)
public class GetCheckCodeActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.verifyCode)
    EditText txtCode;
    @InjectView(R.id.resendTip)
    TextView reSendTip;
    @InjectView(R.id.resendTip2)
    TextView reSendTip2;
    @InjectView(R.id.sendTip2)
    TextView txtSendTip;
    @InjectView(R.id.submit)
    Button btnSubmit;

    @Inject
    protected Application application;
    @Inject
    protected IGuahaoServerStub mStub;

    /**
     * The injection annotations mark every extra as required except mDoctorDetail.
     */
    @InjectExtra(value = "mOrderInfo")
    OrderInfo mOrderInfo;
    @InjectExtra("mOrderSubmitEntity")
    OrderSubmitEntity mOrderSubmitEntity;
    @InjectExtra(value = "hospitalId")
    String hospitalId;
    @InjectExtra("mShiftTable")
    ShiftTable mShiftTable;
    @InjectExtra("mOrderType")
    int orderType;
    @InjectExtra(value = "mDoctorDetail", optional = true)
    DoctorDetailEntity mDoctorDetail;

    /**
     * patientId and extend are set in onCreate and reused by each resend request.
     */
    long patientId;
    String extend;

    /**
     * Seconds left before a new code may be requested; reset to 60 on each resend.
     */
    int remainTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        // When hospitalId is exactly "a", the id comes from the application's hospital detail.
        // Either way, extend has the form id, underscore, shift case id; for example, "12" and
        // "34" give "12_34".
        if("a".equals(hospitalId)){
            extend = ((PalmHospitalApplication) application).getHospitalDetailEntity().getHospId()+"_"+ mOrderSubmitEntity.getShiftCaseId();
        }else{
            extend = hospitalId + "_" + mOrderSubmitEntity.getShiftCaseId();
        }

        // The patient entity's id is text and must parse as a long here.
        patientId = Long.valueOf(mOrderSubmitEntity.getPatientEntity().getId());

        GetCheckCodeTask task = new GetCheckCodeTask(GetCheckCodeActivity.this, extend, patientId, getCheckCodeResultListener);
        task.execute();

        // Starts the countdown; runnable then repeats every second until handleMessage removes it.
        handler.postDelayed(runnable, 1000);

        // mask the middle four digits of the mobile number
        String mobile = mOrderSubmitEntity.getBackupMobile();
        // Assumes at least seven characters. An 11-digit number keeps its first three and last
        // four digits around four asterisks.
        mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        txtSendTip.setText(mobile);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkCode = txtCode.getText().toString();
                // Only the length is checked: any input of exactly six characters passes, spaces
                // included.
                if(checkCode.trim() == null || checkCode.length() != 6){
                    ToastUtils.show(GetCheckCodeActivity.this, "验证码格式有误，请认真核对");
                }else{
                    // The hospital id sent with the order always comes from the application's
                    // hospital detail, whatever hospitalId was passed in.
                    mOrderSubmitEntity.setHospitalId(((PalmHospitalApplication) application).getHospitalDetailEntity().getHospId());
                    mOrderSubmitEntity.setCheckCode(checkCode);

                    // Type 1 stores the patient id in the application and submits a subscribe
                    // order; type 2 submits a booking order; any other value only shows an error
                    // toast.
                    switch(orderType){
                        case 1:
                            String patientId = mOrderSubmitEntity.getPatientEntity().getId();
                            ((PalmHospitalApplication) application).setPatientId(patientId);

                            GuahaoWithSubmitSubscribeOrderTask submitSubscribeOrderTask = new GuahaoWithSubmitSubscribeOrderTask(GetCheckCodeActivity.this, mOrderSubmitEntity, submitOrderResultListener);
                            submitSubscribeOrderTask.execute();
                            break;
                        case 2:
                            GuahaoWithSubmitGuahaoOrderTask orderTask = new GuahaoWithSubmitGuahaoOrderTask(GetCheckCodeActivity.this, mOrderSubmitEntity, submitOrderResultListener);
                            orderTask.execute();
                            break;
                        default:
                            ToastUtils.show(GetCheckCodeActivity.this, "错误的订单类型");

                    }

                }
            }
        });

    }

    /**
     * Each message shows remainTime and then decrements it. Starting at 60, the tip reads 60, 59
     * and so on down to 1, after which remainTime reaches 0 and the tip becomes the resend prompt.
     * Removing the pending runnable at that point works because runnable reposts itself before the
     * message is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reSendTip.setText(remainTime + "");
            remainTime--;
            if (remainTime <= 0) {
                reSendTip.setText("点击再次发送");
                reSendTip2.setVisibility(View.GONE);
                // A new listener is set each time the countdown ends and stays attached during
                // later countdowns, so the click handler below has to guard itself.
                reSendTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // While counting, the tip holds a number that parses. Only the non-numeric
                        // prompt makes Integer.valueOf throw, and that exception path resends the
                        // code and restarts the countdown from 60.
                        String timeString = reSendTip.getText().toString();
                        // only resend when the tip no longer shows the countdown number
                        try {
                            Integer.valueOf(timeString);
                        } catch(Exception e) {
                            GetCheckCodeTask task = new GetCheckCodeTask(GetCheckCodeActivity.this, extend, patientId, getCheckCodeResultListener);
                            task.execute();
                            remainTime = 60;
                            reSendTip2.setVisibility(View.VISIBLE);
                            reSendTip.setText(remainTime + "");
                            handler.postDelayed(runnable, 1000);
                        }

                    }
                });
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Sends one message per second and reposts itself, so the countdown keeps running until
     * removeCallbacks is called.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1).sendToTarget();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Maps the result code of a code request to a toast: 0 means sent, 1 send failed, 2 sent too
     * often, and 3 the patient's mobile is empty; any other code shows nothing.
     */
    ITaskResult<Integer> getCheckCodeResultListener = new ITaskResult<Integer>() {

        @Override
        public void onSuccess(Integer t) {

            switch(t){
                case 0:
                    ToastUtils.show(GetCheckCodeActivity.this,"短信验证码发送成功");
                    break;
                case 1:
                    ToastUtils.show(GetCheckCodeActivity.this,"短信验证码发送失败");
                    break;
                case 2:
                    ToastUtils.show(GetCheckCodeActivity.this,"频繁发送信息");
                    break;
                case 3:
                    ToastUtils.show(GetCheckCodeActivity.this,"就诊人手机号码为空");
                    break;
            }

        }

        @Override
        public void onException(Exception e) {

        }
    };

    protected void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, "验证手机");
    }

    /**
     * Only the action bar home button is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    /**
     * Asks for confirmation before leaving. Confirming closes the activity and stops the
     * countdown, so no ticks reach a finished screen.
     */
    protected void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("验证码短信可能略有延迟，确定要返回重新操作？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                handler.removeCallbacks(runnable);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected ITaskResult<SubmitOrderResult> submitOrderResultListener = new ITaskResult<SubmitOrderResult>() {
        @Override
        public void onSuccess(SubmitOrderResult t) {

            goToSubmitSuccessActivity(t);
        }

        @Override
        public void onException(Exception ex) {
        }
    };

    /**
     * Pay type 1 opens the order screen with isneedpay true, and any other type with false. The
     * activity then finishes and the countdown callbacks are removed.
     */
    protected void goToSubmitSuccessActivity(final SubmitOrderResult t) {
        if (mOrderSubmitEntity.getPayType() == 1) {
            Intent intent = OrderInfoForGuahaoActivity2.createIntent(this,
                    t.getOrderNumber());
            intent.putExtra("isneedpay", true);
            startActivity(intent);
        } else {
            Intent intent = OrderInfoForGuahaoActivity2.createIntent(this,
                    t.getOrderNumber());
            intent.putExtra("isneedpay", false);
            startActivity(intent);
        }
        finish();
        handler.removeCallbacks(runnable);
    }
}
