/*
 * Looks up a patient's report list on a background thread and, on success, opens
 * CheckReportListActivity with the result. onCreate calls initView, which reads the "phoneNo"
 * extra and passes it as the medical card argument to getReprotEntityTask. That method shows a
 * progress dialog, runs the server call on a new Thread and posts one Message back to handler. The
 * handler dismisses the dialog and then either starts the next screen or shows a failure toast.
 * The dialog field is shared between the show and dismiss steps.
 */
package com.talvetor.palmHospital.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PathologyReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String CONTACT_CREATE_ID = "create-new-contact";

    private ListView report_view;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<ContactEntity> mContactEntity = new ArrayList<ContactEntity>();
    private ReportUserNameAdapter myAdapter;
    ProgressDialog dialog;
    MyReportListEntity entity;
    ContactEntity entity01;

    ArrayList<String> numKeyList;
    ArrayList<String> nameKeyList;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Values for Message.what; they must stay distinct, since handleMessage switches on them.
     */
    final int success = 0;
    final int failure = 1;
    /**
     * Created during field initialisation on the main thread, so it binds to the main looper and
     * its handleMessage may touch views and start activities.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case success:
                dismissProgressDialog();
                entity = (MyReportListEntity) msg.obj;
                Intent i = new Intent(PathologyReportActivity.this, CheckReportListActivity.class);
                // The receiving activity must read this same extra key; the MyReportListEntity
                // travels as an Intent extra.
                i.putExtra("com.talvetor.palm.generalhospital.extra.REPORT_INFO_CONTENT", entity);
                startActivity(i);
                break;
            case failure:
                dismissProgressDialog();
                ToastUtils.show(PathologyReportActivity.this, "查询失败");
                break;
            }
        }
    };

    private void getReprotEntityTask(final String medicalCard) {
        // The message is prepared as a failure before the call, so each catch branch only needs to
        // send it; the success path overwrites what and obj before sending.
        final Message msg = handler.obtainMessage();
        msg.what = failure;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the medical card is supplied; the other three arguments are null and
                    // the last is -1L.
                    MyReportListEntity reportEntity = mStub.getMyReportList(null, null, null, medicalCard, -1L);
                    msg.what = success;
                    msg.obj = reportEntity;
                    msg.sendToTarget();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    msg.sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.sendToTarget();
                } catch (OperationFailedException e) {
                    e.printStackTrace();
                    msg.sendToTarget();
                }
            }
        };
        // The dialog is shown before the thread starts, so it is already visible when any reply
        // arrives to dismiss it.
        showProgressDialog();
        new Thread(runnable).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configActionBar();

    }

    private void initView() {
        setContentView(R.layout.activity_report_list);
        report_view = (ListView) findViewById(R.id.report_list);

        String phone = getIntent().getStringExtra("phoneNo");
        getReprotEntityTask(phone);

    }

    private void configActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.baogaodan);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    private void initController() {

        if (nameKeyList == null) {
            nameKeyList = new ArrayList<String>();
        }
        if (numKeyList == null) {
            numKeyList = new ArrayList<String>();
        }
    }

    private void showProgressDialog() {
        // One ProgressDialog is created lazily and reused by later calls; setCancelable(true) lets
        // the user dismiss it with back while the query runs.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("正在查询,请稍等!");
        dialog.setCancelable(true);
        dialog.show();
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        }
    }
}
