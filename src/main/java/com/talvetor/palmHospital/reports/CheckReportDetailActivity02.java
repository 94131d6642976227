/*
 * Inflates a second report-detail layout and binds its report_detail_list_container, which in this
 * layout is an ImageView; no extras are placed into the views.
 */
package com.talvetor.palmHospital.reports;

import android.os.Bundle;
import android.widget.ImageView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.palm.shanghaihongfangzi.R;

public class CheckReportDetailActivity02 extends BaseFragmentActivity {

    private ImageView layout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_activity_check_report_detail_list02);
        layout = (ImageView) findViewById(R.id.report_detail_list_container);
        getIntent();
    }
}
