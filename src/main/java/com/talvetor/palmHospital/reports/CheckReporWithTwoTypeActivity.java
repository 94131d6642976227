/*
 * Loads the account's contacts in the background when the screen opens, lists each contact's name,
 * mobile and default flag, and on a tap hides the soft keyboard and opens ReportTypeActivity with
 * that contact's phone number, name and default flag as extras. A Handler turns message code 0
 * carrying a MyReportListEntity into a launch of CheckReportListActivity, and code 1 into a
 * failure toast, closing the progress dialog in both cases. Search history is kept per key in one
 * SharedPreferences file as a single comma-joined string, newest first. That history is fed into
 * AutoCompleteTextView drop-downs.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckReporWithTwoTypeActivity extends BaseActivity implements
		View.OnClickListener {

    private ListView report_view;
    @Inject
    private IGuahaoServerStub mStub;
    private ReportUserNameAdapter myAdapter;
    /**
     * Rows for ReportUserNameAdapter: each map holds a contact's name under "userName_tv", mobile
     * under "no_tv" and default flag under "default_tv", and the item-click handler reads those
     * same keys back.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<ContactEntity> mContactEntity = new ArrayList<ContactEntity>();
    private static final String CONTACT_CREATE_ID = "create-new-contact";
    ProgressDialog dialog;
    MyReportListEntity entity;
    ContactEntity entity01;
    final int success = 0;
    final int failure = 1;


    /**
     * Created during activity construction, so it is bound to the main thread's Looper and its
     * dialog and activity work runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case success:
                    dismissProgressDialog();
                    // For success, msg.obj must be a MyReportListEntity, since this cast throws
                    // ClassCastException on any other type.
                    entity = (MyReportListEntity) msg.obj;
                    Intent i = new Intent(CheckReporWithTwoTypeActivity.this,
                            CheckReportListActivity.class);
                    i.putExtra(
                            "com.talvetor.palm.generalhospital.extra.REPORT_INFO_CONTENT",
                            entity);
                    startActivity(i);
                    break;
                case failure:
                    dismissProgressDialog();
                    ToastUtils.show(CheckReporWithTwoTypeActivity.this, "查询失败");
                    break;
            }
        }
    };
    /**
     * All history lives in one preferences file; names and numbers use separate keys so each input
     * keeps its own list.
     */
    String preferencesFileName = "historyReportSearch";
    String preferencesNameKey = "historyNameValue";
    String preferencesNumKey = "historyNumValue";
    ArrayList<String> nameKeyList; // 患者姓名的list
    ArrayList<String> numKeyList; // 号码的list


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the layout and finds report_view before starting the contact task, whose
        // onSuccess later fills that view.
        initView();
        configActionBar();
        initController();
    }

    private void initView() {
        setContentView(R.layout.activity_report_list);
        report_view = (ListView) findViewById(R.id.report_list);
        ContactGetTask task = new ContactGetTask(this);
        // The task is told not to show exception messages, so a failed fetch shows nothing here
        // and onSuccess does not build the list.
        task.isShowExceptionMsg(false);
        task.execute();
    }

    private void initController() {
        // Lists are created only when absent, so calling this again keeps any entries already
        // collected.
        if (nameKeyList == null) {
            nameKeyList = new ArrayList<String>();
        }
        if (numKeyList == null) {
            numKeyList = new ArrayList<String>();

        }
    }

    private void configActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), R.string.baogaodan);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // After finish() for Home, control still falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        // One dialog instance is reused across queries; only its message and cancelable flag are
        // set again on each show.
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
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    /**
     * 保存查询历史
     */
    private void saveHistory(String text, AutoCompleteTextView atv, ListView lv,
                             String preferencesKey, ArrayList<String> list) {
        // Null or empty text is ignored entirely, leaving the stored history and the field's
        // adapter unchanged.
        if (text != null && !"".equals(text)) {
            SharedPreferences sp = getSharedPreferences(preferencesFileName, 0);
            String longhistory = sp.getString(preferencesKey, "");
            // The duplicate test is a substring search for "text,", so with "ab," stored, saving
            // "b" finds "b," and is skipped. A new entry is prepended, so "b,a," becomes "c,b,a,"
            // after saving "c".
            if (!longhistory.contains(text + ",")) {
                StringBuilder sb = new StringBuilder(longhistory);
                sb.insert(0, text + ",");
                // commit() writes synchronously, so getAdapterData just below reads the updated
                // string.
                sp.edit().putString(preferencesKey, sb.toString()).commit();

            }

            // This adapter holds every saved entry; unlike initAutoComplete it does not cap the
            // list at ten.
            ArrayList<String> fetchData = getAdapterData(preferencesKey, list);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, fetchData);
            atv.setAdapter(adapter);


        }

    }

    /**
     * 把保存的历史记录取出来形成listview
     *
     * @param preferencesKey
     * @return
     */
    private ArrayList<String> getAdapterData(String preferencesKey,
                                             ArrayList list) {
        SharedPreferences sp = getSharedPreferences(preferencesFileName, 0);
        String longhistory = sp.getString(preferencesKey, "");
        String[] tmpHistory;
        // The empty case is handled separately because splitting "" would yield one empty element
        // instead of none.
        if (longhistory != null && !"".equals(longhistory)) {

            // split drops trailing empty strings, so "c,b,a," yields [c, b, a] with no blank last
            // item.
            tmpHistory = longhistory.split(",");

        } else {
            tmpHistory = new String[0];

        }

        List<String> asList = Arrays.asList(tmpHistory);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        ArrayList<String> list2 = new ArrayList<String>(asList);
        return list2;
    }

    private void initAutoComplete(AutoCompleteTextView atv,
                                  ArrayList<String> list, String preferenceKey) {

        ArrayList<String> fetchData = getAdapterData(preferenceKey, list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, fetchData);
        // Prefills the field with the newest entry, which is index 0 because saves prepend.
        if (fetchData.size() > 0) {
            atv.setText(fetchData.get(0));
        }
        // Only the ten newest entries reach the drop-down; for example, 14 stored entries give
        // subList(0, 10).
        if (fetchData.size() > 10) {
            List<String> list2 = fetchData.subList(0, 10);
            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, list2);
        }
        atv.setAdapter(adapter);
        // Showing the drop-down on focus offers history before the user types; the cast requires
        // this listener to stay on an AutoCompleteTextView.
        atv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
            }
        });
    }
    /**
     * call() fetches contacts off the main thread; onSuccess then runs on the UI thread and turns
     * the result into rows.
     */
    private class ContactGetTask extends ProgressRoboAsyncTask<List<ContactEntity>> {
        protected ContactGetTask(Activity context) {
            super(context);
        }

        @Override
        public List<ContactEntity> call() throws Exception {
            return mStub.getContactList();
        }

        @Override
        protected void onSuccess(List<ContactEntity> t) throws Exception {
            super.onSuccess(t);

            // mContactEntity takes the new result, so the loop bound equals t's size and indexing
            // t stays in range.
            mContactEntity.clear();
            mContactEntity.addAll(t);
            for (int i = 0; i < mContactEntity.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userName_tv", t.get(i).getName());
                map.put("no_tv", t.get(i).getMobile());
                // The click handler casts this value back with (Integer), so it must be stored as
                // an Integer.
                map.put("default_tv", t.get(i).getIsDefault());
                list.add(map);
            }
            myAdapter = new ReportUserNameAdapter(CheckReporWithTwoTypeActivity.this, list);
            report_view.setAdapter(myAdapter);
            report_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    // The adapter must return the row maps built above from getItemAtPosition,
                    // since the keys below are read from them.
                    map = (Map<String, Object>) arg0.getItemAtPosition(arg2);
                    InputMethodManager imm = (InputMethodManager) CheckReporWithTwoTypeActivity.this.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // isActive() only reports whether an input method is active; hiding uses the
                    // window token of the currently focused view.
                    boolean isOpen = imm.isActive();
                    if (isOpen && CheckReporWithTwoTypeActivity.this.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(CheckReporWithTwoTypeActivity.this.getCurrentFocus().
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String phoneNumber = (String) map.get("no_tv");
                    String userName = (String) map.get("userName_tv");
                    // Unboxing throws a NullPointerException if a row's default flag was stored as
                    // null.
                    int isDefault = (Integer) map.get("default_tv");
                    Intent intent = new Intent();
                    intent.setClass(CheckReporWithTwoTypeActivity.this, ReportTypeActivity.class);
                    intent.putExtra("phoneNo", phoneNumber);
                    intent.putExtra("userName", userName);
                    intent.putExtra("isDefault", isDefault);
                    startActivity(intent);

                }
            });
        }
    }
}
