/*
 * Makes a jkkPay request for an order, passing an identity card number, a jkk number, a name, a
 * mobile number and an int type, and reports the stub's Integer result. All six values are stored
 * at construction and forwarded unchanged, in the same order, in call(). The listener is
 * registered with the base class.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.module.IGuahaoServerStub;

public class JKKPayTask extends ProgressRoboAsyncTask<Integer> {

    @Inject
    IGuahaoServerStub mStub;

    String orderNo;
    String idcardNo;
    String jkkNo;
    String name;
    String mobile;
    int type;

    public JKKPayTask(Activity context, String orderNo, String idcardNo, String jkkNo, String name, String mobile, int type,
                      ITaskResult<Integer> resultListener) {
        super(context);
        this.orderNo = orderNo;
        this.idcardNo = idcardNo;
        this.jkkNo = jkkNo;
        this.name = name;
        this.mobile = mobile;
        this.type = type;
        setTaskResultListener(resultListener);
    }


    @Override
    public Integer call() throws Exception {
        // None of the strings are checked here, so empty or null values reach the stub as given.
        return mStub.jkkPay(orderNo, idcardNo, jkkNo, name, mobile, type);
    }


}
