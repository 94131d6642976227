/*
 * Starts a UnionPay payment for one order. call() fetches the UnionPay parameter string from the
 * server stub and launches PayActivity with it through UPPayAssistEx. It then returns that same
 * parameter string. onSuccess stores the string and forwards it to the optional callback, and
 * onException forwards errors. The accessors run Result over the stored string, so their input is
 * the parameter string that call() returned.
 */
package com.alipay.android.msp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionTask extends ProgressRoboAsyncTask<String> {

	public static interface PayCallback {
		void onResult(UnionTask task, String result);
		void onException(UnionTask task, Exception ex);
	}
	
	@Inject
	private IGuahaoServerStub mStub;
	private PayCallback mCallback;
	private String mPayResult = null;
	private final Handler mPayHandler = new Handler(Looper.getMainLooper());
	
	private String orderNo;
	//订单类型
	private int orderType;
	/**
	 * Kept as an Activity because startPayByJAR needs it to launch PayActivity.
	 */
	private  Activity context;
	
	public UnionTask(Activity context,String orderNo,int orderType,PayCallback cb) {
		super(context);
		this.orderNo = orderNo;
		this.mCallback = cb;
		this.context=context;
		this.orderType=orderType;
	}

	@Override
	public String call() throws Exception {
		String payParam = mStub.getYinlianPayParam(orderNo,orderType);
		UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null,payParam , "00");
		// Returns the parameter string, not the outcome of the pay screen, and no outcome is read
		// back here.
		return payParam ;

	}
	
	@Override
	protected void onSuccess(String t) throws Exception {
		super.onSuccess(t);
		// Set only on success, so the accessors throw until this has run.
		mPayResult = t;
		if (mCallback != null) {
			mCallback.onResult(this, t);
		}
	}
	
	@Override
	protected void onException(Exception e) {
		super.onException(e);
		if (mCallback != null) {
			mCallback.onException(this, e);
		}
	}
	
	/**
	 * Throws IllegalStateException before success or after a failure.
	 */
	public boolean isPaySuccessful() {
		if (mPayResult == null) {
			throw new IllegalStateException("支付未完成，无法获取状态");
		}
		return Result.isResultSuccess(mPayResult);
	}
	
	public String getPayMessage() {
		if (mPayResult == null) {
			throw new IllegalStateException("支付未完成，无法获取状态");
		}
		return Result.getResultMessage(mPayResult);
	}
}
