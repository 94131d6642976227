/*
 * Runs an Alipay payment for one order. call() fetches the pay parameter string from the server
 * stub for the order number and type, then passes it to the AliPay SDK and returns the SDK's
 * result string. onSuccess stores that string and forwards it to the optional callback, while
 * onException only forwards the error. The two status accessors parse the stored string with
 * Result, so they can only be used after a successful run.
 */
package com.alipay.android.msp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class AlipayTask extends ProgressRoboAsyncTask<String> {

	public interface PayCallback {
		void onResult(AlipayTask task, String result);
		void onException(AlipayTask task, Exception ex);
	}
	
	@Inject
	private IGuahaoServerStub mStub;
	private PayCallback mCallback;
	private String mPayResult = null;
	/**
	 * Passed to AliPay. It is bound to the main looper whatever thread constructs the task.
	 */
	private final Handler mPayHandler = new Handler(Looper.getMainLooper());
	
	private String orderNo;
	//订单类型
	private int orderType;
	
	public AlipayTask(Activity context,String orderNo,int orderType,PayCallback cb) {
		super(context);
		this.orderNo = orderNo;
		this.mCallback = cb;
		this.orderType=orderType;
	}

	@Override
	public String call() throws Exception {
		String payParam = mStub.getPayParam(orderNo,orderType);
		String result = new AliPay(getActivityContext(), mPayHandler).pay(payParam);
		return result;
	}
	
	@Override
	protected void onSuccess(String t) throws Exception {
		super.onSuccess(t);
		// mPayResult stays null until this point, and the accessors below check for exactly that.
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
	 * Throws IllegalStateException before success, and also after a failure, because onException
	 * never sets mPayResult.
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
