/*
 * Verifies a check code for a mobile number against the server, choosing the registration check or
 * the password-recovery check by the type field. It reports an int result code to an
 * ICheckCodeListener, not to a base-class task listener. call delegates to request, which turns
 * protocol, IO, JSON and operation failures into RESULT_FAIL, so those exceptions never reach
 * onException. onSuccess then forwards the code to the listener.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CheckCodeTask extends ProgressRoboAsyncTask<Integer> {

    private String mobile;
    private String checkCode;
    /**
     * Receives the result in onSuccess; it must be non-null or that callback throws.
     */
    private ICheckCodeListener listener = null;
    private int type;
    public static final int TYPE_REG = 0;
    public static final int TYPE_FIND = 1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;

    public static final String SERVER_DEBUG = "http://203.0.113.1:4082";
    public static final String regUrl = "/external/user/checkRegCheckCode.json";
    public static final String findUrl = "/external/user/checkFindPwdCheckCode.json";

    public CheckCodeTask(Activity context, int type, String mobile,
                         String checkCode, ICheckCodeListener listener) {
        super(context);
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.listener = listener;
        this.type = type;
    }

    @Inject
    protected IGuahaoServerStub mStub;

    @Override
    public Integer call() throws Exception {
        return request();
    }

    // Any failure while checking is reported as RESULT_FAIL.
    private int request() {
        // Starts at RESULT_FAIL, so a type other than TYPE_REG or TYPE_FIND, for example 2, yields
        // 1 without any server call.
        int result = RESULT_FAIL;
        try {
            if (type == TYPE_REG) {
                result = mStub.checkRegCheckCode(mobile, checkCode);
            } else if (type == TYPE_FIND) {
                result = mStub.checkFindPwdCheckCode(mobile, checkCode);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OperationFailedException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onSuccess(Integer t) throws Exception {
        super.onSuccess(t);
        // Runs after the base onSuccess, so the listener sees the code from request, for example
        // RESULT_FAIL after a caught IOException.
        listener.result(t);
    }

    public interface ICheckCodeListener {
        public void result(int re);
    }

}
