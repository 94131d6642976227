/*
 * Registers a new account, logs in with the same phone and password, then fetches the personal
 * profile, all inside call(), so the three server calls run in that order and an exception in any
 * one ends the chain. On success the profile is stored on the application object and a success
 * toast is shown. The optional listener set through setRegisterSuccessListener is notified last.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;
import android.app.Application;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 用户注册Task
 *
 */
public class RegisterTask extends ProgressRoboAsyncTask<PersonalInfo>{
    @Inject
    private IGuahaoServerStub mServerStub;
    @Inject
    private Application mApplication; // 拿到ApplicationContext对象
    private String aPassword = "";
    private String mPhone = "";
    private String mCheckCode = "";
    private IRegisterSuccess mRegisterSuccessListener = null;
    
    /***
     * 注册成功后调用login登录时的响应接口
     *
     */
    public interface IRegisterSuccess{
        public void onRegisterSuccess();
    }

    /**
     * @param activity
     * @param password
     * @param phone
     * @param checkCode
     */
    public RegisterTask(Activity activity,String password, String phone, String checkCode) {
        super(activity);
        aPassword = password;
        mPhone = phone;
        mCheckCode = checkCode;
    }
    
    /**
     * 注册成功触发 RegisterSuccessListener 事件
     * @param listener
     *
     */
    public void setRegisterSuccessListener(IRegisterSuccess listener){
        this.mRegisterSuccessListener = listener;
    }
    
    @Override
    public PersonalInfo call() throws Exception {
        // Order matters: login uses the phone and password just registered, and getPersonalInfo is
        // reached only after both earlier calls return without throwing.
        mServerStub.register(mPhone, aPassword,mCheckCode);//注册
        mServerStub.login(mPhone, aPassword);//登陆
        return mServerStub.getPersonalInfo();//获取个人信息
    }

    @Override
    protected void onSuccess(PersonalInfo t) throws Exception {
        super.onSuccess(t);
        ((PalmHospitalApplication)mApplication).setPersonalInfo(t);//保存个人信息
        ToastUtils.show(getActivityContext(), R.string.tasks_register_success);
        if(mRegisterSuccessListener != null){
            mRegisterSuccessListener.onRegisterSuccess();
        }
    }
}
