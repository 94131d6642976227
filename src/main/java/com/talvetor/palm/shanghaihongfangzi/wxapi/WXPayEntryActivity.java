/*
 * Receives WeChat payment results and lets the user choose the next screen. On creation, and again
 * for each new intent, the activity builds an IWXAPI with the app ID and hands the intent to it,
 * which calls back onReq or onResp on this object. Only pay responses are acted on: onResp shows a
 * dialog whose text depends on the error code. Its two buttons either open the order list on top
 * of the home screen or return to home.
 */
package com.talvetor.palm.shanghaihongfangzi.wxapi;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.myorder.AppointmentOrderManageActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    @Inject
    Application application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; without it a later getIntent
        // call would still return the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.i("wx", "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
        	Log.i("wx", "resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX); is:"+resp.getType());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot close it; the user must pick one of
            // the two buttons.
            builder.setCancelable(false);
            builder.setTitle("提示");
            String viewOrder = ",现在回到首页或是去查看订单?";
            // Codes map as 0 success, -1 failure, -2 cancelled; any other code sets no message, so
            // the dialog shows only the title and buttons.
            if(resp.errCode == 0){
                builder.setMessage("支付成功"+viewOrder);
            }else if(-1 == resp.errCode){
            	builder.setMessage("支付失败"+viewOrder);
            }else if(-2 == resp.errCode){
                builder.setMessage("支付取消"+viewOrder);
            }

            builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoOrderManagerActivity();
				}
			});
            builder.setNegativeButton("回到首页", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					gotoHome();
				}
			});
            builder.show();
		}else {
            Log.i("wx", "resp.getType()!= ConstantsAPI.COMMAND_PAY_BY_WX); is:"+resp.getType());
        }
    }

    private void gotoOrderManagerActivity(){
        ((PalmHospitalApplication)(application)).getGuahaoType();
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes activities above an existing HomeActivity and reuses
        // it instead of stacking a new one.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);

        // Started after home, so the order list opens on top of it and back returns to home.
        Intent intent = AppointmentOrderManageActivity.createIntent(this, 1);
        startActivity(intent);
    }

    private void gotoHome(){
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);
    }
}
