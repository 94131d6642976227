/*
 * Paged list of the user's favourite reports, built on BasePullToRefreshListViewActivity. Each
 * page comes from GetMyCollectReportListTask. Its record count fills a header line and sets the
 * page count, and the server's user name retitles the action bar. Tapping a row opens
 * MyReportDetailActivity in favourite mode, and a RESULT_OK on return reloads the list from page
 * 1.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;

import java.util.ArrayList;

public class MyCollectReportListActivity extends BasePullToRefreshListViewActivity<MyReportEntity> {
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    public static final int ACTIVITY_REPORT_DETAIL = 12;
    @Inject
    Application application;

    private TextView vHeaderText;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, MyCollectReportListActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first title uses the locally stored user name. Each successful load replaces it with
        // the name returned by the server.
        String name = ((PalmHospitalApplication)application).getPersonalInfo().getUserName();
        initActionbar(name);
    }

    private void initActionbar(String name) {
        // A null or empty name falls back to a fixed label.
        String s = (name == null || name.length() <= 0) ? "我" : name;
        ActionBar bar = getSupportActionBar();
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_my_collect_report, s);
        ActionBarUtils.wrapCustomActionBar(this, bar, back, title, "", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.actionbar_home_btn:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<MyReportEntity> list) {
        return new MyReportListAdapter(this, list);
    }

    @Override
    protected void getListData(int pageNo, final int pageSize, final GetListDataListener<MyReportEntity> listener) {
        new GetMyCollectReportListTask(this, pageNo, pageSize, new ITaskResult<MyReportListEntity>() {

            @Override
            public void onSuccess(MyReportListEntity t) {
                String name = t.getUserName();
                initActionbar(name);
                // vHeaderText already exists at this point, because the base class calls
                // getHeaderView from super.onCreate before the first load.
                setCount(t.getRecordCount());
                // The double division rounds up instead of truncating. Example: 23 records at
                // pageSize 10 give 2.3, so 3 pages. Plain int division would give 2 pages and stop
                // early. 0 records give 0 pages.
                int pageCount = (int) Math.ceil(t.getRecordCount() / (double) pageSize);
                listener.onSuccess(t.getItems(), pageCount);
            }

            @Override
            public void onException(Exception e) {
                listener.onException(e);
            }
        }).execute();
    }

    private void setCount(int count) {
        String text = getString(R.string.report_list_header_text, count);
        vHeaderText.setText(text);
    }

    @Override
    protected View getHeaderView() {
        // Supplying a header makes the base class count two extra rows in its scroll check.
        View header = LayoutInflater.from(this).inflate(R.layout.report_list_header_layout, null);
        vHeaderText = (TextView)header.findViewById(R.id.report_list_header_text);
        return header;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        int i = position - 1;
        // The bounds check also rejects the footer row. With 5 items the footer sits at position
        // 6, so i is 5 and the tap is ignored.
        if (i >= 0 && i < mList.size()) {
            MyReportEntity e = mList.get(i);
            startActivityForResult(MyReportDetailActivity.createIntentForCollect(this, e), ACTIVITY_REPORT_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case ACTIVITY_REPORT_DETAIL:
            // Only RESULT_OK, which the detail screen sets after a favourite change, causes a full
            // reload.
            if (resultCode == RESULT_OK) {
                refreshData();
            }
            break;
        default:
            break;
        }
    }
}
