/*
 * Runs the splash-screen startup chain, then hands off to the guide or home screen. Two seconds
 * after onCreate, the handler tags the server stub with the hospital id and starts
 * GetSubHospitalTask. If that task finds sub-hospitals it stores them on the application;
 * otherwise GetHospitalBriefTask stores the single hospital's detail. Either path then runs
 * CheckUpdateTask, which compares the server's version info with the installed package. It then
 * shows a forced or an optional update dialog, or navigates straight on. Failures at any step show
 * a dialog whose retry button restarts the chain from GetSubHospitalTask.
 */
package com.talvetor.palmHospital.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.updateVersion.NewVersionDownloadService;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.SubHospitalEntity;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

/**
 * 进入时的欢迎界面<br>
 * <p/>
 * 该界面会调用一次聚合层接口，并发送getLatestVersionInfo请求到服务器，<br>
 * 与最新版本比较，决定是否提示更新<br>
 * <p/>
 * 并在该请求发送成功后，跳转到相应页面<br>
 * 如果用户点击忽略，则直接跳转到相应页面
 * <p/>
 * 如果用户首次执行该程序，跳转到引导页，否则跳转到主页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * SharedPreferences file and key for the first-launch flag. A missing key reads as true, so
     * the guide screen is shown once and the flag is then written false.
     */
    public static final String IS_FIRST_OPEN = "is_first_open";
    public static final String SETTING_INFOS = "setting_infos";//设置sharedPreferences用

    @Inject
    private IGuahaoServerStub mStub;

    @Inject
    private Application mApplication;

    private RelativeLayout rl_parent;
    private View ll_hospitalname;

    /**
     * Receives only the delayed message from onCreate. Its handling runs on the UI thread and
     * starts the whole lookup chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sets the hospital id on the activity's stub before any server call, since the tasks
            // that follow query that stub.
            mStub.setHospitalId(getString(R.string.hospital_header_id));
            new GetSubHospitalTask(WelcomeActivity.this).execute();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_welcome_activity);
        // The 2000 ms delay keeps the welcome layout visible before the first request. The
        // message's `what` value is never read.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending startup message, so leaving within the first two seconds starts no
        // task on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Offers exit or retry. Retry restarts the lookup chain from GetSubHospitalTask.
     */
    public void showExceptionDialog(Exception e) {
        // Each retry builds a new task instance, because a RoboAsyncTask instance is run once per
        // execute here.
        String message = ExceptionUtils.formatExceptionMessage(e);
        AlertDialog.Builder bder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tishi)).setMessage(message)
                .setNegativeButton(R.string.exit, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.retry, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetSubHospitalTask(WelcomeActivity.this).execute();
                    }
                });
        bder.create().show();
    }

    /**
     * Shows NotifyDialogActivity as a dialog with the my_notify_dialog style. No code in this
     * class calls it.
     */
    public void MyNotifyDialog() {
        Dialog dialog = new NotifyDialogActivity(this, R.style.my_notify_dialog);
        dialog.show();
    }

    //获取医院详情
    private class GetHospitalBriefTask extends
            RoboAsyncTask<HospitalDetailEntity> {

        protected GetHospitalBriefTask(Activity context) {
            super(context);
        }

        @Override
        public HospitalDetailEntity call() throws Exception {
            // Reached only when GetSubHospitalTask returned an empty or null list, so the hospital
            // is treated as having no branches.
            return mStub.getHospDetail();
        }

        @Override
        protected void onSuccess(HospitalDetailEntity t) throws Exception {
            // Marks no sub-hospitals and stores the detail before the version check, so later
            // screens read a consistent application state.
            super.onSuccess(t);
            ((PalmHospitalApplication) mApplication).setHasSubHospital(false);
            ((PalmHospitalApplication) mApplication).setHospitalDetailEntity(t);
            new CheckUpdateTask(WelcomeActivity.this).execute();
        }

        protected void onException(Exception e) {
            super.onException(e);
            // Code -4 skips the error dialog and continues to the version check, so no hospital
            // detail is stored in that case; any other failure, network ones too, shows the dialog.
            if (e instanceof OperationFailedException && ((OperationFailedException) e).getCode() == -4) {
                new CheckUpdateTask(WelcomeActivity.this).execute();
            } else {
                showExceptionDialog(e);
            }
        }
    }

    /**
     * 获取有分院的医院
     */
    public class GetSubHospitalTask extends RoboAsyncTask<ArrayList<SubHospitalEntity>> {
        /**
         * This field shadows the activity's mStub, and it is the one call() below uses. The
         * hospital id set by the handler is set on the activity's field.
         */
        @Inject
        private IGuahaoServerStub mStub;

        protected GetSubHospitalTask(Activity context) {
            super(context);
        }

        @Override
        public ArrayList<SubHospitalEntity> call() throws Exception {
            // Sleeps on the background thread, adding 350 ms before the request. It does not block
            // the UI.
            Thread.sleep(350);
            return (ArrayList<SubHospitalEntity>) mStub.getSubHospitalEntites();
        }

        @Override
        protected void onSuccess(ArrayList<SubHospitalEntity> t) throws Exception {
            super.onSuccess(t);
            // A non-empty list means a multi-branch hospital: the list is stored and the detail
            // lookup is skipped. Null or empty falls back to GetHospitalBriefTask.
            if (t != null && t.size() > 0) {
                ((PalmHospitalApplication) mApplication).setHasSubHospital(true);
                ((PalmHospitalApplication) mApplication).setSubHospitalList(t);
                new CheckUpdateTask(WelcomeActivity.this).execute();
            } else {
                new GetHospitalBriefTask(WelcomeActivity.this).execute();
            }
        }

        protected void onException(Exception e) {
            super.onException(e);
            // Same -4 handling as in GetHospitalBriefTask. The version check runs with neither a
            // sub-hospital list nor a hospital detail stored by this chain.
            if (e instanceof OperationFailedException && ((OperationFailedException) e).getCode() == -4) {
                new CheckUpdateTask(WelcomeActivity.this).execute();
            } else {
                showExceptionDialog(e);
            }
        }
    }

    /**
     * Decides between a forced update, an optional update or direct navigation. Every path either
     * finishes the activity or leaves a non-cancelable dialog whose buttons do.
     */
    private class CheckUpdateTask extends RoboAsyncTask<VersionInfo> {

        protected CheckUpdateTask(Context context) {
            super(context);
        }

        @Override
        public VersionInfo call() throws Exception {
            return mStub.getLatestVersionInfo();
        }

        @SuppressLint("NewApi")
        @Override
        protected void onSuccess(final VersionInfo t) throws Exception {
            super.onSuccess(t);
            // Forced update when the server's lowest supported version exceeds the local one, e.g.
            // lowest "1.3" against installed "1.2.3" (read as 1.23): 1.3 > 1.23. Both buttons and
            // any dismissal finish the app screen without navigating.
            if (Double.valueOf(t.getLowestVersion()) > Double
                    .valueOf(getVersionName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.person_center_alert_title_notice2));
                builder.setMessage(getString(R.string.lowest_version_message));
                builder.setPositiveButton(R.string.btn_download,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The image cache is cleared before the download service starts.
                                // The activity then finishes, and the service is left to fetch the
                                // link.
                                ImageLoader.getInstance(WelcomeActivity.this)
                                        .clearCache();
                                startService(NewVersionDownloadService
                                        .createIntent(WelcomeActivity.this,
                                                t.getDownloadLink()));
                                finish();
                            }
                        });
                builder.setNegativeButton(R.string.btn_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                // Dismissal also finishes, so no route out of the forced dialog reaches the home
                // screen.
                builder.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();

            } else if (Double.valueOf(t.getLowestVersion()) <= Double
                    .valueOf(getVersionName())
                    && t.getVersionCode() > getVersionCode()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.found_new_version));
                builder.setMessage(getString(R.string.version_no,
                        t.getVersionName())
                        + "\n"
                        + getString(R.string.update_content,
                        t.getUpdateContent()));
                builder.setPositiveButton(R.string.btn_download,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ImageLoader.getInstance(WelcomeActivity.this)
                                        .clearCache();
                                // 下载新版本
                                startService(NewVersionDownloadService
                                        .createIntent(WelcomeActivity.this,
                                                t.getDownloadLink()));
                                // Unlike the forced path, downloading here still navigates on,
                                // using the same first-launch rule as the plain path below.
                                SharedPreferences settings = getSharedPreferences(SETTING_INFOS, 0);
                                boolean firstOpen = settings.getBoolean(IS_FIRST_OPEN, true);
                                // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
                                if (firstOpen) {
                                    // The flag is written false before starting the guide, so the
                                    // guide is shown on first launch only.
                                    settings.edit().putBoolean(IS_FIRST_OPEN, false).commit();
                                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                                    // Must follow startActivity to apply the custom enter and exit
                                    // animations to this transition.
                                    overridePendingTransition(R.anim.home_in_anim, R.anim.welcome_finish_anim);
                                }
                                finish();
                            }
                        });
                builder.setNegativeButton(R.string.btn_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                SharedPreferences settings = getSharedPreferences(SETTING_INFOS, 0);
                                boolean firstOpen = settings.getBoolean(IS_FIRST_OPEN, true);
                                // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
                                if (firstOpen) {
                                    settings.edit().putBoolean(IS_FIRST_OPEN, false).commit();
                                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                                    overridePendingTransition(R.anim.home_in_anim, R.anim.welcome_finish_anim);
                                    finish();
                                }
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
            } else {
                // 如果未保存过该值，取默认值true（第一次进入程序）
                SharedPreferences settings = getSharedPreferences(SETTING_INFOS, 0);
                boolean firstOpen = settings.getBoolean(IS_FIRST_OPEN, true);
                // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
                if (firstOpen) {
                    settings.edit().putBoolean(IS_FIRST_OPEN, false).commit();
                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                    finish();
                } else {
                    // 本Activity跳转到主界面
                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                    overridePendingTransition(R.anim.home_in_anim, R.anim.welcome_finish_anim);
                    finish();
                }
            }
        }

        @Override
        protected void onException(Exception e) {
            super.onException(e);
            // Version-check failures always show the retry dialog. There is no -4 bypass here.
            showExceptionDialog(e);
        }

        /**
         * Installed package versionCode, compared with the server's integer code for the
         * optional-update decision.
         */
        private int getVersionCode() throws PackageManager.NameNotFoundException {
            PackageManager packageManager = WelcomeActivity.this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(WelcomeActivity.this.getPackageName(), 0);
            int mCode = packInfo.versionCode;
            return mCode;
        }

        /**
         * Turns the installed versionName into a parseable decimal by keeping the first part, a
         * dot, then the second and third parts joined. For example, "2.1.5" becomes "2.15". The
         * name needs at least three dot-separated parts.
         */
        private String getVersionName() throws PackageManager.NameNotFoundException {
            PackageManager packageManager = WelcomeActivity.this
                    .getPackageManager();
            String versionName;
            PackageInfo packInfo = packageManager.getPackageInfo(
                    WelcomeActivity.this.getPackageName(), 0);
            versionName = packInfo.versionName;
            return versionName.split("\\.")[0] + "." + versionName.split("\\.")[1]
                    + versionName.split("\\.")[2];
        }

    }
}
