/*
 * Shows the settings screen and routes every row of the inflated layout to one click handler,
 * which opens other activities, dialogs or tasks. onViewCreated looks up the views, registers the
 * fragment as their listener and calls updateUi. onResume calls updateUi again, so changes made in
 * other screens (login, verification) show when the user returns. The injected server stub serves
 * both the logout confirmation and the version check; the check's result either opens an update
 * dialog that passes the download link to DownloadAPKFragment or shows a "no new version" toast.
 * Logout replaces the application's personal info with an empty object and returns to
 * HomeActivity.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.wuhantongji.xmpp.LoginUtils;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.accountManager.newpg.ModifyPwdActivity;
import com.talvetor.palmHospital.home.GuideActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.PushSettingActivity;
import com.talvetor.palmHospital.updateVersion.DownloadAPKFragment;
import com.talvetor.palmHospital.view.LicenseDialog;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class SettingsFragment extends RoboSherlockFragment implements View.OnClickListener {

    /**
     * Injected by RoboGuice; used for both the logout call and fetching the latest version info.
     */
    @Inject
    private IGuahaoServerStub mStub;

    private View mLoginedField;

    private View mModifyPwd;

    private View mFeedback;

    /**
     * Injected application instance, cast to PalmHospitalApplication wherever personal info is
     * read.
     */
    @Inject
    private Application application;

    private View keFu;

    /**
     * Snapshot refreshed by each updateUi call.
     */
    private PersonalInfo personalInfo;

    private Button mLogoutBtn;

    private View mLoginBtn;
    private TextView mCurrentAccount;
    private View mPersonalInfo;
    private View mLicense;
    private View mVersionCheck;
    private TextView mCurrVersion;
    private View mPushSet;
    private View mAccount;
    private TextView settingVerified;
    private View mNavigation;
    private View mAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.personal_setting_fragment_settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView uses getView(), which only returns the inflated layout after onCreateView has
        // returned, so the lookups happen here and not in onCreateView.
        initView();
        mModifyPwd.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mPersonalInfo.setOnClickListener(this);
        mLicense.setOnClickListener(this);
        mVersionCheck.setOnClickListener(this);
        mPushSet.setOnClickListener(this);
        mAccount.setOnClickListener(this);
        mNavigation.setOnClickListener(this);
        mAbout.setOnClickListener(this);

        // Runs once the views exist; onResume runs it again on every return.
        updateUi();

    }

    private void initView() {
        mModifyPwd = getView().findViewById(R.id.setting_modify_pwd);
        mFeedback = getView().findViewById(R.id.setting_feedback);
        mLoginedField = getView().findViewById(R.id.setting_logined_field_1);
        mLogoutBtn = (Button) getView().findViewById(R.id.setting_logout_btn);
        mLoginBtn = getView().findViewById(R.id.setting_login_field);
        mCurrentAccount = (TextView) getView().findViewById(R.id.setting_current_account);
        mPersonalInfo = getView().findViewById(R.id.setting_personal_info);
        mLicense = getView().findViewById(R.id.license);
        mVersionCheck = getView().findViewById(R.id.versionCheck);
        mCurrVersion = (TextView) getView().findViewById(R.id.currVersion);
        mPushSet = getView().findViewById(R.id.setting_tssz);
        mAccount = getView().findViewById(R.id.setting_account);
        settingVerified = (TextView) getView().findViewById(R.id.setting_verified);
        mNavigation = getView().findViewById(R.id.setting_navigation);
        mAbout = getView().findViewById(R.id.setting_about);
        // The customer-service row gets its listener here, while the other rows get theirs in
        // onViewCreated.
        keFu = getView().findViewById(R.id.kefu);
        keFu.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the labels whenever this screen comes back, e.g. after logging in or finishing
        // real-name verification in another activity.
        updateUi();
    }

    private void updateUi() {
        // null means no personal info is stored; logout stores an empty PersonalInfo instead,
        // which takes the else branch.
        personalInfo = ((PalmHospitalApplication) application).getPersonalInfo();
        // With no info the version label keeps whatever text it had; only the verified label is
        // cleared.
        if (personalInfo == null) {
            settingVerified.setText("");
        } else {
            // The label is the hospital name string, a space, and then the installed versionName,
            // or the unknown-version text if the package lookup fails.
            mCurrVersion.setText(getString(R.string.hospital_name) + " " + getVersionName());
            if (personalInfo.isRealNameVelidated()) {
                settingVerified.setText("");
            } else {
                // Shown only when the stored info reports that real-name validation has not been
                // done.
                settingVerified.setText("未实名认证");
            }
        }
    }

    public void onClick(View v) {
        // Dispatches on the view id; ids without a branch do nothing.
        int id = v.getId();
        if (id == R.id.setting_modify_pwd) {
            startNewActivity(new Intent(getActivity(), ModifyPwdActivity.class));

        } else if (id == R.id.setting_feedback) {
            startNewActivity(new Intent(getActivity(), FeedbackActivity.class));

        } else if (id == R.id.setting_logout_btn) {
            logout();

        } else if (id == R.id.setting_login_field) {
            startActivity(LoginActivity.createIntent(getActivity()));
        } else if (id == R.id.setting_personal_info) {
            // personal info entry has no action
        } else if (id == R.id.license) {
            new LicenseDialog(getActivity()).show();
        } else if (id == R.id.versionCheck) {
            onCheckVersion();
        } else if (id == R.id.setting_tssz) {
            onPushSetting();
        } else if (id == R.id.setting_account) {
            onSettingAccount();
        } else if (id == R.id.setting_navigation) {
            onXinShouNavigation();
        } else if (id == R.id.setting_about) {
            startActivity(AboutUsActivity.createInstance(getActivity()));
        } else if (id == R.id.kefu) {
            // ACTION_CALL places the call at once instead of opening the dialer, which needs the
            // CALL_PHONE permission at runtime.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000"));
            startActivity(intent);

        }
    }

    /**
     * Asks for confirmation first; nothing changes unless the positive button is pressed.
     */
    private void logout() {
        String systemerror = getResources().getString(R.string.person_center_system_error);
        String tilte = getResources().getString(R.string.person_center_alert_exit);
        String sure = getResources().getString(R.string.person_center_alert_btn_sure);
        String cancle = getResources().getString(R.string.person_center_alert_btn_cancle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tilte);
        builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All steps share one try and run in order. If the server logout throws, local
                // state is untouched and only the error toast appears; a throw at a later step
                // leaves the earlier steps done.
                try {
                    mStub.logout();
                    ((PalmHospitalApplication) getActivity().getApplication()).setPersonalInfo(new PersonalInfo());
                    // Storing an empty PersonalInfo rather than null means later reads of the
                    // application's info get a non-null object.
                    updateUi();
                    backToHomeActivity();
                    LoginUtils.logout(getActivity(), 0, "loginout");
                    // Finishes the hosting activity after HomeActivity has been started.
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getActivity(), systemerror);
                }
            }
        });
        builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void backToHomeActivity() {
        Intent i = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing HomeActivity, so that
        // instance comes to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void startNewActivity(Intent i) {
        startActivity(i);
    }

    /**
     * call() sends the server request through the shared stub; onSuccess passes the result to
     * onCheckVersionResult.
     */
    private class VersionCheckTask extends ProgressRoboAsyncTask<VersionInfo> {

        protected VersionCheckTask(Activity context) {
            super(context);
        }

        @Override
        public VersionInfo call() throws Exception {

            return mStub.getLatestVersionInfo();
        }

        @Override
        protected void onSuccess(VersionInfo t) throws Exception {
            // The base class's onSuccess runs first, then the version comparison.
            super.onSuccess(t);
            onCheckVersionResult(t);
        }
    }

    private void onCheckVersion() {
        // While a download is already running, the download dialog is shown with an empty URL and
        // no new check is started.
        if (DownloadAPKFragment.isServiceRunning(getActivity())) {
            DialogFragment f = DownloadAPKFragment.newInstance("");
            f.show(getFragmentManager(), null);
        } else {
            new VersionCheckTask(getActivity()).execute();
        }
    }

    private void onCheckVersionResult(final VersionInfo t) throws Exception {
        // Only a strictly higher server versionCode prompts: installed 12 against server 13 opens
        // the dialog, while 13 against 13 shows the up-to-date toast. A NameNotFoundException from
        // getVersionCode propagates out of onSuccess.
        if (getVersionCode() < t.getVersionCode()) {
            String title = getResources().getString(R.string.person_center_alter_find_new);
            String version = getResources().getString(R.string.person_center_alter_verson);
            String updatainfo = getResources().getString(R.string.person_center_alter_updatainfo);
            String download = getResources().getString(R.string.person_center_alter_download);
            String cancle = getResources().getString(R.string.person_center_alert_btn_cancle);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            // The message is the version label with the server's versionName, a newline, then the
            // update-content label with the server's description.
            builder.setMessage(version + t.getVersionName() + "\n" + updatainfo + t.getUpdateContent());

            builder.setPositiveButton(download, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The link from the captured VersionInfo goes to DownloadAPKFragment, which is
                    // shown as a dialog.
                    String url = t.getDownloadLink();
                    DialogFragment f = DownloadAPKFragment.newInstance(url);
                    f.show(getFragmentManager(), null);
                }
            });
            builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back presses and outside taps do not close it; only the download
            // or cancel button does.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            ToastUtils.show(getActivity(), getResources().getString(R.string.person_center_alter_not_find_new));
        }
    }

    /**
     * Reads the installed package's versionCode and passes any lookup exception on to the caller.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        return packInfo.versionCode;
    }

    private String getVersionName() {
        PackageManager packageManager = getActivity().getPackageManager();
        String versionName;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a resource string, so the version label always gets text.
            versionName = getString(R.string.unkown_version);
        }

        return versionName;
    }

    private void onXinShouNavigation() {
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        // GuideActivity receives the extra "type" set to "fromSetting".
        intent.putExtra("type", "fromSetting");
        startActivity(intent);
    }

    private void onPushSetting() {
        Intent intent = new Intent(getActivity(), PushSettingActivity.class);
        startActivity(intent);
    }

    private void onSettingAccount() {
        startActivity(SettingAccountActivity.createIntent(getActivity()));
    }
}
