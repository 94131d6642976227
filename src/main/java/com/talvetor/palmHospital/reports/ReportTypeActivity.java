/*
 * Presents the report categories for one patient card and contact, then opens ReportListActivity
 * for the chosen category. createIntent packs the card number and contact as extras, which
 * RoboGuice injects into cardNo and contactEntity. onClick then forwards both unchanged, with a
 * category string, to ReportListActivity. An underlined link opens FeedbackActivity.
 */
package com.talvetor.palmHospital.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.setting.FeedbackActivity;
import com.talvetor.server.entity.ContactEntity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.report_type_list)
public class ReportTypeActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_PATIENT_CARD_NO = "patientCardNo";
    public static final String EXTRA_CONTACT_ENTITY = "contactEntity";

    public static Intent createIntent(Context context, String patientCardNo,
            ContactEntity entity) {
        Intent i = new Intent(context, ReportTypeActivity.class);
        i.putExtra(EXTRA_PATIENT_CARD_NO, patientCardNo);
        i.putExtra(EXTRA_CONTACT_ENTITY, entity);
        return i;
    }

    @InjectExtra(EXTRA_PATIENT_CARD_NO)
    String cardNo;

    @InjectExtra(EXTRA_CONTACT_ENTITY)
    ContactEntity contactEntity;
    private TextView wenTi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        init();
    }

    private void init() {
            wenTi=(TextView) findViewById(R.id.changjianwenti);
            // Wrapping the text in a u tag and passing it through Html.fromHtml renders it
            // underlined, so it reads as a link.
            wenTi.setText(Html.fromHtml("<u>查不到报告？</u>"));

            wenTi.setOnClickListener(this);
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "取报告单");
    }

    @Override
    public void onClick(View v) {
    // Dispatches by view id: each of the four report ids maps to one category string for
    // ReportListActivity, the home id closes this screen, the link id opens the feedback page, and
    // other ids do nothing.
    switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.txt_inspection_report:
            gotoInspectionReport();
            break;
        case R.id.txt_pathology_report:
            gotoPathologyReport();
            break;
        case R.id.txt_bichao_report:
            gotoBichaoReport();
            break;
        case R.id.txt_radiology_report:
            gotoRadiologyReport();
            break;
		case R.id.changjianwenti:
			startNewActivity(new Intent(this, FeedbackActivity.class));
			break;	 
        default:
            break;
    }

}	
	private void startNewActivity(Intent intent) {
    	startActivity(intent);
    }
	
	private void gotoInspectionReport() {
        // Every category launcher passes the same cardNo and contactEntity; only the category
        // string differs, here report_jianyan.
        startActivity(ReportListActivity.createIntent(this, cardNo,
                contactEntity, "report_jianyan"));
    }

    private void gotoPathologyReport() {
        startActivity(ReportListActivity.createIntent(this, cardNo,
                contactEntity, "report_pathology"));

    }

    private void gotoBichaoReport() {
        startActivity(ReportListActivity.createIntent(this, cardNo,
                contactEntity, "report_b"));

    }
    private void gotoRadiologyReport() {
        startActivity(ReportListActivity.createIntent(this, cardNo,
                contactEntity, "report_radiate"));

    }
}
