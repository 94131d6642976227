/*
 * The personal-center tab shows the user's head image, login name, user name and real-name
 * verification state, and sends each menu row to its screen. updateUi always re-reads the info
 * from the application object. It runs when the view is created, on every resume, and after
 * AccountInfoActivity returns RESULT_OK, so changes stored there appear when the tab comes back.
 * The my-add row first asks GetMyAddApplyForTask for a page url. It then appends the hospital id,
 * the app id and a token from a saved UserData file or the logged-in stub, and opens the result in
 * WebActivity01.
 */
package com.talvetor.palmHospital.me;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.contact.ContactsManageActivity;
import com.talvetor.palmHospital.me.myorder.AppointmentOrderManageActivity;
import com.talvetor.palmHospital.me.myorder.MyOrderActivity;
import com.talvetor.palmHospital.me.report.MyReportListActivity;
import com.talvetor.palmHospital.me.setting.SettingActivity;
import com.talvetor.palmHospital.personalCenter.SurgeryNewsSelectPatientActivity;
import com.talvetor.palmHospital.tasks.GetMyAddApplyForTask;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLEncoder;

import roboguice.inject.InjectView;

public class PersonalCenterFragment2 extends RoboSherlockFragment implements
        View.OnClickListener {

    /**
     * Used only as the login-state fallback for the token when building the my-add url.
     */
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Cast to PalmHospitalApplication for personal and hospital info, and used as the Context that
     * opens the UserData file.
     */
    @Inject
    Application application;

    /**
     * Request code for AccountInfoActivity; onActivityResult does not check it and refreshes on
     * any OK result.
     */
    private static final int REQUEST_CODE_GETPERSONINFO = 10;

    @InjectView(R.id.info_layout)
    private RelativeLayout infoLayout;

    @InjectView(R.id.photo)
    private ImageView photo;

    @InjectView(R.id.user_name)
    private TextView userName;

    @InjectView(R.id.login_name)
    private TextView loginName;

    @InjectView(R.id.my_yuyue_layout)
    private LinearLayout myYuyueLayout;

    @InjectView(R.id.my_add_layout)
    private LinearLayout myAddLayout;

    @InjectView(R.id.my_guahao_layout)
    private LinearLayout myGuahaoLayout;

    @InjectView(R.id.my_yuyueguahao_layout)
    private LinearLayout myYuyueGuahaoLayout;

    @InjectView(R.id.my_report_layout)
    private LinearLayout myReportLayout;

    @InjectView(R.id.my_patient_layout)
    private LinearLayout myPatientLayout;

    @InjectView(R.id.my_surgerynews_layout)
    private LinearLayout mySurgeryNewsLayout;

    @InjectView(R.id.setting_layout)
    private LinearLayout settingLayout;

    @InjectView(R.id.btnHome_01)
    private RadioButton radioButtonHome;

    @InjectView(R.id.my_verified)
    private TextView my_verified;

    /**
     * Copy of the application's personal info, refreshed by updateUi and passed to
     * AccountInfoActivity; null when none is loaded.
     */
    private PersonalInfo personalInfoEntity;

    private ImageLoader imageLoader;
    /**
     * Token set by getAuthentication, which overwrites it on every call, including with null;
     * toMyAddH5 may then fill it from the stub.
     */
    String authentication;

    /**
     * Name of the private app file that holds one serialized UserData object.
     */
    private static final String USER_DATA = "userData";
    private UserData userData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.personal_center_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before updateUi, which needs it to load the head image.
        imageLoader = ImageLoader.getInstance(getActivity());

        initController();

        updateUi();
    }

    private void initController() {
        infoLayout.setOnClickListener(this);
        myPatientLayout.setOnClickListener(this);
        myYuyueLayout.setOnClickListener(this);
        myAddLayout.setOnClickListener(this);
        myGuahaoLayout.setOnClickListener(this);
        myYuyueGuahaoLayout.setOnClickListener(this);
        myReportLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        radioButtonHome.setOnClickListener(this);
        mySurgeryNewsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.setting_layout:
            gotoSetting();
            break;
        case R.id.info_layout:
            gotoMyInfo();
            break;

        case R.id.my_yuyue_layout:
            gotoYuyue();
            break;

        case R.id.my_add_layout:
            toMyAddH5();
            break;
        case R.id.my_surgerynews_layout:
            gotoSurgeryNewsActivity();
            break;
        case R.id.my_guahao_layout:
            gotoGuahao();
            break;

        case R.id.my_yuyueguahao_layout:
            gotoMyGuahao();
            break;

        case R.id.my_report_layout:
            gotoMyReport();
            break;

        case R.id.my_patient_layout:
            gotoMyPatient();
            break;
        case R.id.btnHome_01:
            gotoHomeActivity();
            break;
        default:
            break;
        }
    }

    private void toMyAddH5() {

        new GetMyAddApplyForTask(getActivity(),
                new ITaskResult<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // Token comes from the serialized UserData file. If it is missing or
                        // unreadable, the logged-in session's token is used; without one, the
                        // literal "null" ends up in the url.
                        getAuthentication();
                        String token = null;
                        if (authentication == null && mStub.isLogined()) {
                            authentication = mStub.getUserDate().getAuthentication();
                        }
                        if (authentication != null) {
                            token = URLEncoder.encode(authentication);
                        }

                        // Re-encode the value after the first '=' and append hospital, app and login parameters
                        String url = t;
                        // For example, t = "page?x=a/b" gives "page?x" before the first '=' and
                        // "a/b" after it, which encodes to "a%2Fb", so the url starts
                        // "page?x=a%2Fb&hospitalId=".
                        String suburl = url.split("=")[0]
                                + "="
                                + URLEncoder.encode(url.substring(
                                        url.indexOf("=") + 1,
                                        url.length()))
                                + "&"
                                + "hospitalId"
                                + "="
                                + ((PalmHospitalApplication) application)
                                        .getHospitalDetailEntity()
                                        .getHospId()
                                + "&"
                                + "appid"
                                + "="
                                + getString(R.string.hospital_header_appid)
                                + "&" + "token" + "=" + token + "&"
                                + "needLogin" + "=" + "false";
                        startActivity(WebActivity01.createIntent(
                                getActivity(), suburl, "我的加号"));
                    }

                    @Override
                    public void onException(Exception e) {
                    }
                }).execute();
    }

    /**
     * Reads the UserData object serialized in USER_DATA and sets authentication to its token. It
     * sets null when the file is missing or unreadable, holds another type, or carries no token.
     * Every exception is printed and swallowed, so toMyAddH5 always continues to its stub
     * fallback.
     */
    private void getAuthentication() {
        FileInputStream fileIn = null;
        try {
            fileIn = application.openFileInput(USER_DATA);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            userData = (UserData) in.readObject();
            if (userData.getAuthentication() != null) {
                authentication = userData.getAuthentication();

            } else {
                authentication = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            authentication = null;
        } finally {
            // Closes the file stream on every path; a failure to close is ignored because the
            // token has already been set.
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * AppointmentOrderManageActivity is opened with 1 here and with 2 from gotoGuahao, so both
     * rows share one screen.
     */
    private void gotoYuyue() {
        Intent intent = AppointmentOrderManageActivity.createIntent(
                getActivity(), 1);
        startActivity(intent);
    }

    private void gotoGuahao() {
        Intent intent = AppointmentOrderManageActivity.createIntent(
                getActivity(), 2);
        startActivity(intent);
    }

    private void gotoHomeActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
    }

    private void gotoSurgeryNewsActivity() {
        startActivity(SurgeryNewsSelectPatientActivity.createIntent(getActivity()));
    }

    private void gotoMyPatient() {
        startActivity(ContactsManageActivity.createIntent(getActivity()));
    }

    private void gotoMyInfo() {
        // Passes the current copy, which may be null; AccountInfoActivity then loads the info
        // itself on the first action.
        startActivityForResult(AccountInfoActivity.createIntent(
                getActivity(), personalInfoEntity),
                REQUEST_CODE_GETPERSONINFO);
    }

    private void gotoMyGuahao() {
        startActivity(MyOrderActivity.createIntent(getActivity()));
    }

    private void gotoMyReport() {
        startActivity(MyReportListActivity.createIntent(getActivity()));
    }

    private void gotoSetting() {
        startActivity(SettingActivity.createIntent(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result re-reads the application's info, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            updateUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    /**
     * Reads the info from the application each time, so updates stored there by
     * AccountInfoActivity show up. With no info, both name fields are cleared and the unverified
     * label is shown, while the head image keeps whatever it last displayed.
     */
    private void updateUi() {

        personalInfoEntity = ((PalmHospitalApplication) application)
                .getPersonalInfo();

        if (personalInfoEntity == null) {
            my_verified.setText("未实名认证");
            loginName.setText("");
            userName.setText("");
        } else {
            imageLoader.displayImage(personalInfoEntity.getHeadImage(),
                    photo, ImageDecoratorUtils
                            .getHeadPictureDecorator(getActivity()));
            loginName.setText(personalInfoEntity.getLoginName());
            userName.setText(personalInfoEntity.getUserName());
            // A verified user gets an empty label; any other user sees the unverified text.
            if (personalInfoEntity.isRealNameVelidated()) {
                my_verified.setText("");
            } else {
                my_verified.setText("未实名认证");
            }
        }
    }
}
