/*
 * Lists a contact's reports of one type and opens the detail screen for a tapped report. The
 * contact, card number and report type arrive as injected extras, and the layout and views are
 * injected too. initController wires an adapter to reportEntityList and starts one of two
 * background tasks. GetMyReportListTask handles inspection reports and its result is sorted newest
 * first; GetJianChaReportListTask handles the other types. Both result callbacks refill
 * reportEntityList and refresh the adapter, or show the no-data text on an empty list or an
 * exception. Tapping an item starts MyReportDetailActivity and marks the item read at once.
 */
package com.talvetor.palmHospital.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.GetMyReportListTask;
import com.talvetor.palmHospital.me.report.MyReportDetailActivity;
import com.talvetor.palmHospital.me.report.MyReportEntity;
import com.talvetor.palmHospital.me.report.MyReportListAdapter;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.palmHospital.tasks.GetJianChaReportListTask;
import com.talvetor.server.entity.ContactEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_report_list)
public class ReportListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_CONTACT_ENTITY = "contactEntity";
    public static final String EXTRA_PATIENT_CARD_NO = "patientCardNo";
    public static final int ACTIVITY_REPORT_DETAIL = 11;
    public static final String EXTRA_REPORT_TYPE = "reportType";
    public static final String REPORT_TYPE_INSPECTION = "report_jianyan";
    public static final String REPORT_TYPE_PATHOLOGY = "report_pathology";
    public static final String REPORT_TYPE_BICHAO = "report_b";
    public static final String REPORT_TYPE_RADIOLOGY = "report_radiate";

    @InjectExtra(EXTRA_CONTACT_ENTITY)
    ContactEntity contactEntity;
    @InjectExtra(EXTRA_PATIENT_CARD_NO)
    String cardNo;
    @InjectExtra(EXTRA_REPORT_TYPE)
    String reportType;

    @InjectView(R.id.report_list)
    ListView reportListView;
    MyReportListEntity reportListEntry;
    ArrayList<MyReportEntity> reportEntityList;
    MyReportListAdapter reportAdapter;
    @InjectView(R.id.nodata)
    TextView nodataTextView;
    /**
     * Index of the report just opened, or -1 when none is pending; updateReadState uses it once
     * and then resets it.
     */
    private int mDetailPosition = -1;

    /**
     * Builds the launch intent; all three extras must be present, since the injected fields read
     * them by these keys.
     */
    public static Intent createIntent(Context context, String patientCardNo, ContactEntity contactEntity,
            String reportType) {
        return new Intent(context, ReportListActivity.class).putExtra(EXTRA_PATIENT_CARD_NO, patientCardNo)
                .putExtra(EXTRA_CONTACT_ENTITY, contactEntity).putExtra(EXTRA_REPORT_TYPE, reportType);
    }

    /**
     * Result handler for the non-inspection task; its items keep the server's order, unlike the
     * inspection callback, which sorts them first.
     */
    private ITaskResult<MyReportListEntity> getReportListListener = new ITaskResult<MyReportListEntity>() {
        @Override
        public void onSuccess(MyReportListEntity t) {
            reportListEntry = t;
            // An empty list hides the ListView and shows the no-data text; onException shows the
            // same state.
            if (reportListEntry.getItems().size() > 0) {
                reportEntityList.clear();
                reportEntityList.addAll(reportListEntry.getItems());
                reportListView.setVisibility(View.VISIBLE);
                nodataTextView.setVisibility(View.GONE);
                reportAdapter.notifyDataSetChanged();
            } else {
                reportListView.setVisibility(View.GONE);
                nodataTextView.setVisibility(View.VISIBLE);
                nodataTextView.setText("暂无报告单");
            }
        }

        @Override
        public void onException(Exception e) {
            reportListView.setVisibility(View.GONE);
            nodataTextView.setVisibility(View.VISIBLE);
            nodataTextView.setText("暂无报告单");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps read injected fields, so they run after super.onCreate.
        configActionBar();
        initController();
    }

    private void configActionBar() {
        String title = "";
        // An unrecognised type leaves the title empty.
        if (REPORT_TYPE_INSPECTION.equals(reportType)) {
            title = "检验报告";
        } else if (REPORT_TYPE_PATHOLOGY.equals(reportType)) {
            title = "病理报告";
        } else if (REPORT_TYPE_BICHAO.equals(reportType)) {
            title = "B 超报告";
        } else if (REPORT_TYPE_RADIOLOGY.equals(reportType)) {
            title = "放射报告";
        }
        ActionBarUtils.wrapCustomActionBar(ReportListActivity.this, getSupportActionBar(), title);
    }

    private void initController() {
        // On first creation reportListEntry is null, so an empty entity is made. reportEntityList
        // then either aliases that entity's item list or, when it has none, is a new list.
        if (reportListEntry == null) {
            reportListEntry = new MyReportListEntity();
            reportEntityList = new ArrayList<MyReportEntity>();
        }

        if (reportListEntry.getItems() == null) {
            reportEntityList = new ArrayList<MyReportEntity>();
        } else {
            reportEntityList = reportListEntry.getItems();
        }

        // The adapter keeps this list instance, which is why the callbacks clear and refill it in
        // place instead of assigning a new one.
        reportAdapter = new MyReportListAdapter(this, reportEntityList);
        reportListView.setAdapter(reportAdapter);

        reportListView.setOnItemClickListener(this);

        // Converts the contact id into the numeric patient id that both tasks take.
        long patientId = Long.valueOf(contactEntity.getId());
        String mobile = contactEntity.getMobile();
        String name = contactEntity.getName();
        // Re-derived from reportType, so it holds exactly one of the four constants or "".
        String mReportType = "";
        if (REPORT_TYPE_INSPECTION.equals(reportType)) {
            mReportType = REPORT_TYPE_INSPECTION;
        } else if (REPORT_TYPE_PATHOLOGY.equals(reportType)) {
            mReportType = REPORT_TYPE_PATHOLOGY;
        } else if (REPORT_TYPE_BICHAO.equals(reportType)) {
            mReportType = REPORT_TYPE_BICHAO;
        } else if (REPORT_TYPE_RADIOLOGY.equals(reportType)) {
            mReportType = REPORT_TYPE_RADIOLOGY;
        }

        // The == check holds because mReportType is assigned the constant object itself above,
        // never the extra string.
        if (mReportType == REPORT_TYPE_INSPECTION) {
            new GetMyReportListTask(this, "", mobile, cardNo, name, patientId, new ITaskResult<MyReportListEntity>() {
                @Override
                public void onSuccess(MyReportListEntity t) {
                    reportListEntry = t;
                    if (reportListEntry.getItems().size() > 0) {
                        reportEntityList.clear();
                        // 检验报告列表按时间递减排序
                        Collections.sort(reportListEntry.getItems(), new SortByTime());
                        reportEntityList.addAll(reportListEntry.getItems());
                        reportListView.setVisibility(View.VISIBLE);
                        nodataTextView.setVisibility(View.GONE);
                        reportAdapter.notifyDataSetChanged();
                    } else {
                        reportListView.setVisibility(View.GONE);
                        nodataTextView.setVisibility(View.VISIBLE);
                        nodataTextView.setText("暂无报告单");
                    }
                }

                @Override
                public void onException(Exception e) {
                    reportListView.setVisibility(View.GONE);
                    nodataTextView.setVisibility(View.VISIBLE);
                    nodataTextView.setText("暂无报告单");
                }
            }).execute();
        } else {
            // Every non-inspection value, including "" for an unrecognised type, goes to this task
            // with the shared listener; isShowExceptionMsg(true) is set only on this path.
            new GetJianChaReportListTask(this, "", mReportType, cardNo, mobile, name, patientId, getReportListListener)
                    .isShowExceptionMsg(true).execute();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type;
        if (REPORT_TYPE_INSPECTION.equals(reportType)) {
            type = "inspection";
        } else {
            type = "other";
        }
        // The report is taken from reportListEntry's items by the clicked position, so that list
        // must have the same order as the adapter's list.
        MyReportEntity e = reportListEntry.getItems().get(position);
        startActivityForResult(MyReportDetailActivity.createIntent(this, e, type), ACTIVITY_REPORT_DETAIL);
        mDetailPosition = position;
        // The item is marked read as soon as the detail screen is launched, not when it returns.
        updateReadState();
    }

    private void updateReadState() {
        // The bounds check skips the update when nothing is pending or the position is past the
        // end; e.g. with 3 items, position 2 is marked and position 3 is ignored.
        if (mDetailPosition >= 0 && mDetailPosition < reportListEntry.getItems().size()) {
            ((MyReportEntity) reportListEntry.getItems().get(mDetailPosition)).setMarkRead(1);
            reportAdapter.notifyDataSetChanged();
            mDetailPosition = -1; // reset
        }
    }

    // 检验报告列表按时间递减排序
    class SortByTime implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Returns 1 when the first report is earlier, so later reports come first; e.g. a
            // report at 10:00:00 sorts before one at 09:00:00 on the same day.
            MyReportEntity s1 = (MyReportEntity) o1;
            MyReportEntity s2 = (MyReportEntity) o2;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A time that fails to parse leaves its value at 0. If only the second fails, the
            // first sorts ahead of it. Each time is parsed on its own, so if the first fails the
            // second sorts ahead of it, and if both fail the pair compares equal.
            long t1 = 0, t2 = 0;
            try {
                t1 = sdf.parse(s1.getReportTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                t2 = sdf.parse(s2.getReportTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (t1 < t2)
                return 1;
            else if (t1 > t2)
                return -1;
            else
                return 0;
        }
    }

}
