/*
 * Asks the server to resend the message for an order and reports the outcome. Codes 0, 1 and 2 map
 * to distinct toasts, and other codes show none. The code is then forwarded to an optional
 * Handler, and exceptions are toasted as formatted messages.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.os.Handler;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

public class ResendMsgTask extends ProgressRoboAsyncTask<Integer> {

	@Inject
	private IGuahaoServerStub mStub;
	private String orderNo;
	private Handler handler;

	protected ResendMsgTask(Activity context, String orderNo, Handler handler) {
		super(context);
		this.orderNo = orderNo;
		this.handler = handler;
	}

	/**
	 * This constructor leaves handler null, so results reach only the ITaskResult listener.
	 */
	protected ResendMsgTask(Activity context, ITaskResult<Integer> listener, String orderNo) {
		super(context);
		this.orderNo = orderNo;
		setTaskResultListener(listener);
	}

	@Override
	public Integer call() throws Exception {
		return mStub.resendMsg(orderNo);
	}

	@Override
	protected void onSuccess(Integer t) throws Exception {
		super.onSuccess(t);
		
		if(t == 0) {
			ToastUtils.show(getActivityContext(), R.string.send_success);
		} else if(t == 1) {
			ToastUtils.show(getActivityContext(), R.string.send_fail);
		} else if(t == 2) {
			ToastUtils.show(getActivityContext(), R.string.send_pingfan);
		}
		
		// Handler is set only by the first constructor, and receives the raw code as the message
		// what.
		if (handler != null) {
			handler.sendEmptyMessage(t);
		} 
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		ToastUtils.show(getActivityContext(), ExceptionUtils.formatExceptionMessage(e));
	}
}
