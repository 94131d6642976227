/*
 * Shows registration rules by joining three sources. The hospital rule comes from the application,
 * the department rule from GetDepartmentDetailTask, and the doctor rule from the intent. The text
 * is built in the task's callbacks, after the department fetch ends.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.GetDepartmentDetailTask;
import com.talvetor.server.entity.DepartmentDetailEntity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_order_rule_info)
public class OrderRuleInfoActivity extends BaseActivity implements
        View.OnClickListener {
    @InjectView(R.id.orderRuleInfoTxt)
    private TextView mHspitalInfoTxt;

    @InjectExtra("doctRule")
    private String doctRule;

    @InjectExtra("deptId")
    private String deptId;

    @Inject
    private Application application;

    private DepartmentDetailEntity deptEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        new GetDepartmentDetailTask(this, true, deptId, deptDetailListener)
                .execute();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getString(R.string.order_role));
    }

    /**
     * Each non-empty rule adds a heading line followed by its text, and the department and doctor
     * sections each start with a newline. With only hospital rule A and doctor rule C, the result
     * is four lines: hospital heading, A, doctor heading, C. Needs the application's hospital
     * detail entity to be set beforehand.
     */
    private void initRule(){
        if(deptEntity!=null){
            String hospRule = ((PalmHospitalApplication)application).getHospitalDetailEntity().getHospRule();
            String deptRule = deptEntity.getHospDeptRule();
            String doctorRule = doctRule;
            
            String rule = "";
            if (hospRule != null && hospRule.length() > 0) {
                rule += getString(R.string.hospital_rule) + "\n" + hospRule;
            }
            
            if (deptRule != null && deptRule.length() > 0) {
                rule += "\n" + getString(R.string.department_rule) + "\n" + deptRule;
            }
            
            if (doctorRule != null && doctorRule.length() > 0) {
                rule += "\n" + getString(R.string.doctor_rule) + "\n" + doctorRule;
            }
            
            // The trim ignores the leading newline left when only later sections exist, and falls
            // back to the default text when all three rules are empty.
            if (rule.trim().length() == 0) {
                rule = getString(R.string.register_rule_default);
            }
            mHspitalInfoTxt.setText(rule);
        }
    }
    
    ITaskResult<DepartmentDetailEntity> deptDetailListener = new ITaskResult<DepartmentDetailEntity>() {

        @Override
        public void onSuccess(DepartmentDetailEntity t) {
            deptEntity = t;
            initRule();
        }

        // Also calls initRule, but deptEntity is still null, so it returns without setting any
        // text.
        @Override
        public void onException(Exception e) {
            initRule();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;

        }
    }
}
