/*
 * Runs a RoboGuice background task behind an optional modal progress dialog and handles its
 * outcome in one place. onPreExecute shows the dialog when the showProgressDialog flag is set.
 * onSuccess, onException and onInterrupted each dismiss it first. Results and exceptions go to an
 * optional ITaskResult listener, and exceptions are also toasted unless that is switched off. Set
 * the fluent flags and the listener before the task starts, because onPreExecute reads the dialog
 * flag only at start.
 */
package com.talvetor.common.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.exception.OperationFailedException;

import roboguice.util.RoboAsyncTask;

/**
 * 显示progress dialog，并且Exception处理
 */
public abstract class ProgressRoboAsyncTask<E> extends RoboAsyncTask<E> {

    /**
     * Created lazily on the first show and reused afterwards. It stays null if the dialog was
     * never requested, so readers must tolerate null.
     */
    private ProgressDialog progressDialog;

    private boolean showToast = true;

    private ITaskResult<E> mTaskResult;

    private boolean showProgressDialog = true;

    /**
     * hasProgress seeds the flag that onPreExecute reads; the one-argument constructor leaves it
     * at its default of true.
     */
    protected ProgressRoboAsyncTask(Activity context, boolean hasProgress) {
        super(context);
        showProgressDialog = hasProgress;
    }

    protected ProgressRoboAsyncTask(Activity context) {
        super(context);
    }

    protected void showProgressDialog(boolean hasProgress) {
        if (hasProgress) {
            // Reuses an existing dialog, so showing twice does not stack two dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, for example with the back key, cancels the background work
            // with interruption instead of only hiding the dialog.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ProgressRoboAsyncTask.this.cancel(true);
                }
            });
            progressDialog.show();
            // The custom layout is set after show(), because ProgressDialog installs its own
            // layout while it is being created and would replace one set earlier.
            progressDialog.setContentView(R.layout.progress);
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Affects only the toast in onException; the listener still receives the exception either way.
     */
    public ProgressRoboAsyncTask<E> isShowExceptionMsg(boolean isShow) {
        showToast = isShow;
        return this;
    }

    /**
     * 展现是否出现进度对话框
     */
    public ProgressRoboAsyncTask<E> isShowProgressDialog(boolean isShow) {
        showProgressDialog = isShow;
        return this;
    }

    public Dialog getDialog() {
        return progressDialog;
    }

    /**
     * Valid only after showProgressDialog(true) has created the dialog, since the field is
     * dereferenced directly.
     */
    protected void setMessage(String msg) {
        progressDialog.setMessage(msg);
    }

    /**
     * 设置task结果处理者
     */
    public void setTaskResultListener(ITaskResult<E> taskResult) {
        this.mTaskResult = taskResult;
    }

    @Override
    protected void onPreExecute() throws Exception {
        showProgressDialog(showProgressDialog);
    }

    @Override
    protected void onSuccess(E t) throws Exception {
        dismissProgressDialog();
        if (mTaskResult != null) {
            mTaskResult.onSuccess(t);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // The toast is shown even when a listener is set, so a listener that also displays the
        // error produces two messages.
        e.printStackTrace();
        dismissProgressDialog();
        if (showToast) {
            ToastUtils.show(getActivityContext(),
                    ExceptionUtils.formatExceptionMessage(e));
        }
        // 如果用ITaskResult那么由该接口实现类处理异常
        if (mTaskResult != null) {
            mTaskResult.onException(e);
            // Only with a listener present, an OperationFailedException with code -6 additionally
            // raises a non-cancelable alert. Its button opens HomeActivity with CLEAR_TOP, which
            // removes the activities above an existing HomeActivity.
            if (e instanceof OperationFailedException
                    && ((OperationFailedException) e).getCode() == -6) {
                AlertDialog.Builder bder = new AlertDialog.Builder(
                        getActivityContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.information)
                        .setMessage(R.string.token_failed_conflict)
                        .setNegativeButton(R.string.sure,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface paramDialogInterface,
                                            int paramInt) {
                                        paramDialogInterface.dismiss();
                                        Intent i = new Intent(
                                                getActivityContext(),
                                                HomeActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getActivityContext().startActivity(i);
                                    }
                                }).setCancelable(false);
                bder.create().show();
            }
            return;
        }
    }

    public Activity getActivityContext() {
        // The cast holds because both constructors accept only an Activity as the context.
        return (Activity) getContext();
    }

    @Override
    protected void onInterrupted(Exception e) {
        dismissProgressDialog();
        // 当被谨慎中止时回调
        onCanncelled();
    }

    /**
     * Empty by default; subclasses override it to react to interruption.
     */
    public void onCanncelled() {
    }
}
