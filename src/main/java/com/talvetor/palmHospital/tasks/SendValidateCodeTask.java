/*
 * Requests a verification code by SMS for a phone number and a request type, and shows its own
 * progress message while the request runs. The type parameter carries no data: call() always
 * returns null, so the listener's onSendSuccess learns that the request succeeded but receives
 * null.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 获取验证码 task
 * 
 */
public class SendValidateCodeTask<E> extends ProgressRoboAsyncTask<E> {
	@Inject
	protected IGuahaoServerStub mStub;
	private String aPhone = "";
	private Context mContext;
	/**
	 * 请求验证码的类型
	 */
	private int requestType = 0;
	private ISendValidateCodeTaskResult<E> mTaskResultListener;
    public interface ISendValidateCodeTaskResult<E> {
        public void onSendSuccess(E t);
    }

	/**
	 * 
	 * @param activity
	 * @param phone
	 * @param requestType
	 *            请求验证码的类型
	 */
	public SendValidateCodeTask(Activity activity, String phone,
			int requestType) {
		super(activity);
        isShowExceptionMsg(false);
		mContext = activity;
		this.aPhone = phone;
		this.requestType = requestType;
	}
	
    public void setTaskResultListner(ISendValidateCodeTaskResult<E> taskResult) {
        this.mTaskResultListener = taskResult;
    }

	@Override
	public void onPreExecute() throws Exception {
		super.onPreExecute();
		// mContext is the activity saved in the constructor; it resolves the string resource for
		// the progress message.
		String msg = mContext.getString(R.string.tasks_getting_code);
		setMessage(msg);
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public E call() throws Exception {
		// Only success matters here. The server's reply is not kept, and an exception thrown by
		// this call means onSuccess and the listener are not reached.
		mStub.getCheckCode(aPhone, requestType);
		return null;
	}

	@Override
	public void onSuccess(E t)throws Exception {
		super.onSuccess(t);
		if(mTaskResultListener != null){
			mTaskResultListener.onSendSuccess(t);
		}
	}
}
