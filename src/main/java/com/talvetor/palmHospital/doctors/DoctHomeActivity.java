/*
 * Opens a doctor's home screen. It hides the action bar, seeds an OrderRule with the hospital rule
 * from the application, then runs two requests in sequence: doctor details, and then that doctor's
 * department details. The department request uses the department id from the doctor result, not
 * the one from the intent. Whether the department request succeeds or fails, the intro fragment is
 * placed in the container; only success adds the department rule. If the doctor request fails, no
 * fragment is shown.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.GetDepartmentDetailTask;
import com.talvetor.palmHospital.tasks.GetDoctorDetailInfoByExpertIdTask;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.doctors_activity_doct_home)
public class DoctHomeActivity extends BaseFragmentActivity {
    @Inject
    Application application;
    
    /**
     * expertId, hospDeptId and shiftType must be present in the intent, unlike hospName, which is
     * marked optional.
     */
    @InjectExtra("expertId")
    String expertId;
    @InjectExtra("hospDeptId")
    String hospDeptId;
    @InjectExtra("shiftType")
    int shiftType;
    /**
     * Stays "" when the intent carries no hospName, as with the three-argument createIntent.
     */
    @InjectExtra(value = "hospName", optional = true)
    String hospName = "";
    
    /**
     * Set by the first callback before the department request starts.
     */
    private DoctorDetailEntity doctorDetail;
    private String hospId;
    private List<ShiftTable> shiftTableList;

	private static final String SPLIT_COMMA = ",";

	/**
	 * Created with the activity, so onCreate can store the hospital rule before either request
	 * runs. It is also exposed through getOrderRule.
	 */
	private OrderRule orderRule = new OrderRule();

	public OrderRule getOrderRule() {
		return orderRule;
	}

	public void setOrderRule(OrderRule orderRule) {
		this.orderRule = orderRule;
	}

	
	
    /**
     * Leaves out hospName, so the fragment receives the field's empty default.
     */
    public static Intent createIntent(Activity activity, String expertId, String hospDeptId, int shiftType) {
        Intent intent = new Intent(activity, DoctHomeActivity.class);
        intent.putExtra("expertId", expertId);
        intent.putExtra("hospDeptId", hospDeptId);
        intent.putExtra("shiftType", shiftType);
        return intent;
    }
    
    /**
     * Adds hospName, which is passed on to the intro fragment.
     */
    public static Intent createIntent(Activity activity, String expertId, String hospDeptId, int shiftType,
            String hospName) {
        Intent intent = new Intent(activity, DoctHomeActivity.class);
        intent.putExtra("expertId", expertId);
        intent.putExtra("hospDeptId", hospDeptId);
        intent.putExtra("shiftType", shiftType);
        intent.putExtra("hospName", hospName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        getSupportActionBar().hide();
		
		// The application must be a PalmHospitalApplication whose hospital detail is already
		// loaded; otherwise the cast or the getHospRule call throws.
		String hospRule = ((PalmHospitalApplication) application).getHospitalDetailEntity().getHospRule();
		orderRule.setHospRule(hospRule);
        
		// 首先获取医生详情
        new GetDoctorDetailInfoByExpertIdTask(this, expertId, "", getDoctorDetailResultListener).execute();
        
    }

    /**
     * The first step of the chain. Its success starts the department request.
     */
    ITaskResult<DoctorDetailEntity> getDoctorDetailResultListener = new ITaskResult<DoctorDetailEntity>() {

        @Override
        public void onSuccess(DoctorDetailEntity t) {
            doctorDetail = t;
            // Uses the department id from the doctor result. The intent's hospDeptId goes only to
            // the fragment.
            new GetDepartmentDetailTask(DoctHomeActivity.this, true, doctorDetail.getHospDeptId(),
                    getDepartmentDetailResultListener).execute();
        }

        // On failure the chain stops here and the container stays empty.
        @Override
        public void onException(Exception exception) {
        }

    };

    ITaskResult<DepartmentDetailEntity> getDepartmentDetailResultListener = new ITaskResult<DepartmentDetailEntity>() {

        @Override
        public void onSuccess(DepartmentDetailEntity t) {
        	//取科室规则
        	orderRule.setDeptRule(t.getHospDeptRule());
            // Runs from an async callback, so the commit allows state loss, and nothing is
            // committed once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainer, createDoctIntroFragment()).commitAllowingStateLoss();
        
        }

        @Override
        public void onException(Exception exception) {
        	// The failure path has the same finishing guard and shows the fragment with only the
        	// hospital rule set.
        	if (isFinishing()) {
        		return;
        	}
        	getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainer, createDoctIntroFragment()).commitAllowingStateLoss();
        }

    };

    /**
     * The fragment gets the intent's department id, hospName and shiftType, not the department id
     * from the doctor detail.
     */
    protected Fragment createDoctIntroFragment() {
    	return "".equals(hospDeptId) ? DoctIntroFragment2.createInstance(expertId, "", shiftType, hospName) : 
    		DoctIntroFragment2.createInstance(expertId, hospDeptId, shiftType, hospName);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Returning true marks every item as handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
    
    /**
     * A null or empty name becomes "" before the custom action bar is built with a back icon.
     */
    public void configureActionbar(String hospName) {
        if(hospName == null || "".equals(hospName))
            hospName = "";
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(DoctHomeActivity.this,
                getSupportActionBar(), hospName);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }
    
}
