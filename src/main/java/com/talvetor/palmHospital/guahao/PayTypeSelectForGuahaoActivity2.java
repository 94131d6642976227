/*
 * Lets the user pick a payment channel for an order that has already been submitted, then starts
 * that payment. On create it shows the fee, in yuan, from the clinicFee extra. It then fetches the
 * hospital's allowed channel keys in the background and fills the list, and tapping a row stores
 * that row's tag in selectedPayWay. The confirm button dispatches on that key to WeChat, Alipay,
 * UnionPay or the jkk activity; results come back through task callbacks or, for UnionPay,
 * onActivityResult. On success the user lands on the order list above home. The back key and home
 * button either finish or, when canBack is false, ask where to go.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.msp.AlipayTask;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.shanghaihongfangzi.wxapi.Constant;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.myorder.AppointmentOrderManageActivity;
import com.talvetor.palmHospital.tasks.GetDepartmentDetailTask01;
import com.talvetor.palmHospital.tasks.GuahaoWithGetPaywaysTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.palmHospital.view.PayTypeSelectAdapter;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.module.IGuahaoServerStub;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 新的选择支付方式页面
 */
@ContentView(R.layout.activity_paytype_select2)
public class PayTypeSelectForGuahaoActivity2 extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.paytypeListView)
	NoScrollListView listView;
	@InjectView(R.id.txtClinicFee)
	TextView payMoney;
	@InjectView(R.id.confirm)
	Button btnConfirm;

	PayTypeSelectAdapter adapter;
	/**
	 * RoboGuice fills these from the launching intent: clinicFee is in hundredths of a yuan,
	 * orderNo names the submitted order, and canBack decides whether leaving needs the
	 * confirmation dialog.
	 */
	@InjectExtra("clinicFee")
	protected int clinicFee;
	@InjectExtra("orderNo")
	protected String orderNo;
	@InjectExtra("canBack")
	protected boolean isCanBack;

	@Inject
	Application application;
	@Inject
	private IGuahaoServerStub mStub;
	/**
	 * Passed unchanged as the order type to every server task in this class; nothing here changes
	 * it from 0.
	 */
	int type = 0;

	private List<String> payWays;
	private String selectedPayWay = "";// wxpay/alipay/unionpay/jkkpay
	/**
	 * Mode string handed to the UnionPay plugin along with the transaction number.
	 */
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because the injected views and extras used by the init methods are
		// filled in during it.
		super.onCreate(savedInstanceState);
		initView();
		initActionBar();
		initControl();
	}

	private void initView() {
		String strFee = "未知";
		try {
			// Dividing by 100.0 yields a double, so 1250 shows as "12.5" and 1200 as "12.0".
			strFee = String.valueOf(clinicFee / 100.0); // 元
		} catch(Exception e) {}
		payMoney.setText(getResources().getString(R.string.guahao_fee,strFee) );
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doMyPayMent();
			}
		});
	}

	private void initActionBar() {
		String title = "选择支付方式";
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
	}

	private void initControl() {
		// The adapter starts empty and is refilled when the pay-ways task returns.
		payWays = new ArrayList<String>();
		adapter = new PayTypeSelectAdapter(this, payWays);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Marks the tapped row's radio image pressed and resets every other visible child,
				// so only one row looks selected.
				int childCount = arg0.getChildCount();
				for(int i = 0; i < childCount; i++) {
					ImageView paySlect = ((ImageView) arg0.getChildAt(i).findViewById(R.id.imageSelect));
					if(i == arg2) {
						paySlect.setImageResource(R.drawable.radiobutton_press);
					} else {
						paySlect.setImageResource(R.drawable.radiobutton_normal);
					}
				}

				// The key comes from the row view's tag, which the adapter must set to one of the
				// strings doMyPayMent compares against.
				selectedPayWay = (String) arg1.getTag();
			}
		});
		// Runs asynchronously; the cast assumes the injected Application is
		// PalmHospitalApplication with hospital details already loaded.
		new GuahaoWithGetPaywaysTask(this, ((PalmHospitalApplication)application).getHospitalDetailEntity().getHospId(), type, getPayWaysTaskResultListener).execute();
	}

	ITaskResult<List<String>> getPayWaysTaskResultListener = new ITaskResult<List<String>>() {
		@Override
		public void onSuccess(List<String> result) {
			// Swaps in the server list and pushes it to the adapter; selectedPayWay is not reset.
			payWays = result;
			adapter.update(payWays);

		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(PayTypeSelectForGuahaoActivity2.this, "获取支付方式失败");
		}
	};

	@Override
	public void onClick(View v) {
		// Only the action-bar home button is handled; any other id does nothing.
		switch(v.getId()) {
			case R.id.actionbar_home_btn:// 左按钮，返回
				backOrDisplayDialog();
				break;
		}
	}

	protected void backOrDisplayDialog() {
		// A false canBack means the order exists but is unpaid, so the user chooses home or the
		// order list instead of just closing.
		if(isCanBack) {
			finish();
		} else {
			disPlayDialog();
		}

	}

	protected void disPlayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("订单已提交，但您还未进行支付，回到首页或是查看订单?");
		builder.setTitle("提示");
		builder.setPositiveButton("回到首页", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoHomeActivity();
			}
		});
		builder.setNegativeButton("查看订单", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoOrderManagerActivity();
			}
		});
		builder.create().show();
	}

	protected void doMyPayMent() {
		SubmitOrderResult submitOrderResult = new SubmitOrderResult();
		submitOrderResult.setOrderNumber(orderNo);
		// Keys are matched exactly. An empty key means no row was tapped, and any other unknown
		// key gets a not-supported toast.
		if("wxpay".equals(selectedPayWay)) {
			// check whether wxpay supported
			IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
			// The installed app's supported API level must reach this fixed threshold before a pay
			// request is built; otherwise a dialog asks the user to install or update it.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			if(isPaySupported) {
				doWxPayment(submitOrderResult);
			} else {
				dialogWithNotSupportWxpay();
			}
		} else if("alipay".equals(selectedPayWay)) {
			doAliPayment(submitOrderResult);
		} else if("unionpay".equals(selectedPayWay)) {
			doUnionPayment(submitOrderResult);
		} else if("jkkpay".equals(selectedPayWay)) {
			doJkkPayment(submitOrderResult);
		} else if("".equals(selectedPayWay)){
			ToastUtils.show(this, "请选择一种支付方式！");
		} else {
			ToastUtils.show(this, "暂不支持的支付方式,请重新选择！");
		}
	}

	protected void dialogWithNotSupportWxpay() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的手机未安装微信或安装版本过低，请安装最新版本后再来支付,或选择其他支付方式");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	private void doWxPayment(final SubmitOrderResult mSubmitOrderResult) {
		// Fetches signed pay parameters for the order from the server. A null entity or an
		// exception only shows a toast, leaving the user here to retry or choose another channel.
		new WxpayTask(this, mSubmitOrderResult.getOrderNumber(), type, new WxpayTask.PayCallback() {

			@Override
			public void onResult(WxpayTask task, WeixinPayParamEntity entity) {
				if(entity != null) {
					sendWxPaymentReq(entity);
				} else {
					ToastUtils.show(PayTypeSelectForGuahaoActivity2.this, "获取支付参数失败");
				}
			}

			@Override
			public void onException(WxpayTask task, Exception e) {
				ToastUtils.show(PayTypeSelectForGuahaoActivity2.this, "获取支付参数失败" + e.getMessage());
			}
		}).execute();

	}

	/**
	 * 微信支付
	 */
	private void sendWxPaymentReq(final WeixinPayParamEntity payParamEntity) {
		// Registers with the app id from the server response rather than Constant.APP_ID, then
		// copies the server's fields into a PayReq. packageValue is fixed, and the signature comes
		// from getPayParam.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, payParamEntity.getAppId());
		msgApi.registerApp(payParamEntity.getAppId());
		PayReq request = new PayReq();
		request.appId = payParamEntity.getAppId();
		request.partnerId = payParamEntity.getPartnerId();
		request.prepayId = payParamEntity.getPrepayId();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = payParamEntity.getNonceStr();
		request.timeStamp = payParamEntity.getTimeStamp();
		request.sign = payParamEntity.getPayParam();
		msgApi.sendReq(request);
	}

	private void doJkkPayment(SubmitOrderResult submitOrderResult) {
		// Uses the orderNo field directly; the SubmitOrderResult argument is not read.
		Intent intent = new Intent(this,JkkPaymentActivity.class);
		intent.putExtra("orderNo", orderNo);
		startActivity(intent);
	
	}

	private void doAliPayment(SubmitOrderResult submitOrderResult) {
		new AlipayTask(this, submitOrderResult.getOrderNumber(), type, new AlipayTask.PayCallback() {
			@Override
			public void onResult(AlipayTask task, String result) {
				// On success the user goes straight to the order list. On failure a non-cancelable
				// dialog shows the task's message and offers the order list or home.
				boolean success = task.isPaySuccessful();
				String hint = task.getPayMessage();
				AlertDialog.Builder builder = new AlertDialog.Builder(PayTypeSelectForGuahaoActivity2.this);
				builder.setCancelable(false);
				builder.setTitle(getString(R.string.tishi));
				builder.setPositiveButton(R.string.btn_view, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoOrderManagerActivity();
					}
				});
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						gotoHomeActivity();
					}
				});
				if(success) {
					gotoOrderManagerActivity();
								} else {
					builder.setMessage(getString(R.string.pay_result_failed_fmt, hint));
					builder.create().show();
				}

			}

			@Override
			public void onException(AlipayTask task, Exception e) {
			}

		}).execute();
	}

	private void doUnionPayment(final SubmitOrderResult submitOrderResult) {

		// The task returns a transaction number, which goes with mMode to the plugin; the plugin's
		// outcome arrives in onActivityResult.
		ITaskResult<String> listener = new ITaskResult<String>() {

			@Override
			public void onSuccess(String result) {
				doStartUnionPayPlugin(PayTypeSelectForGuahaoActivity2.this, result, mMode);
			}

			@Override
			public void onException(Exception e) {

			}
		};
		new GetDepartmentDetailTask01(this, submitOrderResult.getOrderNumber(), type, listener)
				.execute();
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Both null arguments are passed as-is; only the activity, transaction number and mode are
		// supplied.
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}

	protected void gotoGuahaoSuccessActivity() {
		Intent intent = new Intent(this, GuahaoSuccessActivity2.class);
		intent.putExtra("orderNo", orderNo);
		startActivity(intent);
	}

	protected void gotoOrderManagerActivity() {
		((PalmHospitalApplication)application).getGuahaoType();
		
		// CLEAR_TOP with SINGLE_TOP drops everything above an existing HomeActivity, so back from
		// the order list returns home, not to this page.
		Intent iHome = new Intent(this, HomeActivity.class);
		iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(iHome);
				
		// Opens the order list on top of home with argument 1.
		Intent intent = AppointmentOrderManageActivity.createIntent(this, 1);
		startActivity(intent);
	}

	private void gotoHomeActivity() {
		Intent iHome = new Intent(this, HomeActivity.class);
		iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(iHome);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the action-bar home button and is consumed here;
		// other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backOrDisplayDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 银联支付插件返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Treated as the UnionPay plugin's reply, whatever the request and result codes. Only a
		// pay_result of "success" (in any case) navigates; anything else leaves the user on this
		// page.
		if(data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			if(payResult.equalsIgnoreCase("success")) {

				// Same home-then-order-list navigation as gotoOrderManagerActivity, done inline.
				Intent iHome = new Intent(this, HomeActivity.class);
				iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(iHome);
						
				Intent intent = AppointmentOrderManageActivity.createIntent(this, 1);
				startActivity(intent);
			}
		}
	}
}
