/*
 * Fetches WeChat pay parameters for an order from the guahao server stub in the background and
 * hands the outcome to an optional PayCallback. call() sends the order number and type given at
 * construction. onSuccess and onException first run the base-class handling, then forward the
 * entity or exception, with this task, to the callback. With the three-argument constructor there
 * is no callback, so only the base class sees the result.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.WeixinPayParamEntity;
import com.talvetor.server.module.IGuahaoServerStub;

public class WxpayTask extends ProgressRoboAsyncTask<WeixinPayParamEntity> {

	@Inject
	private IGuahaoServerStub mStub;

	private String aOrderNo;

	private int type;
	private Context context;

	private WeixinPayParamEntity paramEntity = null;
	
	private PayCallback mCallback;
	private final Handler mPayHandler = new Handler(Looper.getMainLooper());
	public WxpayTask(Activity context, String aOrderNo, int type) {
		super(context);
		this.aOrderNo = aOrderNo;
		this.context = context;
		this.type = type;
	}

	public WxpayTask(Activity context, String aOrderNo, int type, PayCallback cb) {
		super(context);
		this.aOrderNo = aOrderNo;
		this.mCallback = cb;
		this.context = context;
		this.type = type;
	}

	@Override
	public WeixinPayParamEntity call() throws Exception {
		// A null result is passed through unchanged to onResult; callers must handle it.
		WeixinPayParamEntity payParamEntity = mStub.getWeixinPayParams(aOrderNo, type);
		return payParamEntity;
	}
	

	@Override
	protected void onSuccess(WeixinPayParamEntity entity) throws Exception {
		super.onSuccess(entity);
		// The callback is optional, so it is checked before each forward.
		if (this.mCallback != null) {
			this.mCallback.onResult(this, entity);
		}
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		if (this.mCallback != null) {
			this.mCallback.onException(this, e);
		}
	}
	

	/**
	 * Each method receives the task itself, so one callback can serve several tasks.
	 */
	public interface PayCallback {
		void onResult(WxpayTask task, WeixinPayParamEntity entity);

		void onException(WxpayTask task, Exception e);
	}
}
