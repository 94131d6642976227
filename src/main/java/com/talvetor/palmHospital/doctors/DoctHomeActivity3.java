/*
 * A variant of the doctor home screen that skips the doctor-detail request. After seeding
 * OrderRule with the hospital rule, it fetches department details straight from the intent's
 * hospDeptId and then shows DoctIntroFragment3. Success adds the department rule, and failure
 * still shows the fragment with only the hospital rule. There is no hospName extra, and the
 * fragment transactions use plain commit, which Android rejects with an exception once the
 * activity's state has been saved.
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
import com.talvetor.palmHospital.me.myorder.OrderDetailActivity;
import com.talvetor.palmHospital.tasks.GetDepartmentDetailTask;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.doctors_activity_doct_home)
public class DoctHomeActivity3 extends BaseFragmentActivity {
    @Inject
    Application application;
    
    /**
     * All three extras must be present in the intent; none is optional here.
     */
    @InjectExtra("expertId")
    String expertId;
    @InjectExtra("hospDeptId")
    String hospDeptId;
    @InjectExtra("shiftType")
    int shiftType;
    
    
    private DoctorDetailEntity doctorDetail;
    private String hospId;
    private List<ShiftTable> shiftTableList;

	private static final String SPLIT_COMMA = ",";

	/**
	 * Exposed through getOrderRule; onCreate stores the hospital rule in it before the request
	 * starts.
	 */
	private OrderRule orderRule = new OrderRule();

	public OrderRule getOrderRule() {
		return orderRule;
	}

	public void setOrderRule(OrderRule orderRule) {
		this.orderRule = orderRule;
	}

	public static Intent createIntent(OrderDetailActivity activity, DoctorBriefEntity doctorBriefEntity,
			Department department, int shiftType) {
		return null;
		
	}

    /**
     * Puts in the three extras that the injected fields require.
     */
    public static Intent createIntent(Activity activity, String expertId, String hospDeptId, int shiftType) {
        Intent intent = new Intent(activity, DoctHomeActivity3.class);
        intent.putExtra("expertId", expertId);
        intent.putExtra("hospDeptId", hospDeptId);
        intent.putExtra("shiftType", shiftType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        getSupportActionBar().hide();
		
		// Same precondition: a PalmHospitalApplication with its hospital detail loaded.
		String hospRule = ((PalmHospitalApplication) application).getHospitalDetailEntity().getHospRule();
		orderRule.setHospRule(hospRule);
        
        // The department id comes straight from the intent, so this request starts right away.
        new GetDepartmentDetailTask(DoctHomeActivity3.this, true, hospDeptId,
                getDepartmentDetailResultListener).execute();      
        
    }

    /**
     * Both outcomes place the intro fragment. Only success adds the department rule first.
     */
    ITaskResult<DepartmentDetailEntity> getDepartmentDetailResultListener = new ITaskResult<DepartmentDetailEntity>() {

        @Override
        public void onSuccess(DepartmentDetailEntity t) {
        	//取科室规则
        	orderRule.setDeptRule(t.getHospDeptRule());
            // Plain commit with no finishing check, so a late callback after the state is saved
            // throws.
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainer, createDoctIntroFragment()).commit();
        
        }

        @Override
        public void onException(Exception exception) {
        	
        	// On failure the fragment is still shown, with only the hospital rule in orderRule.
        	getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainer, createDoctIntroFragment()).commit();
        }

    };
    

    protected Fragment createDoctIntroFragment() {
    	// Passes the three intent extras unchanged. No hospital name is given to this fragment.
    	return DoctIntroFragment3.createInstance(expertId, hospDeptId, shiftType);
    	
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and every item is reported as handled.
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
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(DoctHomeActivity3.this,
                getSupportActionBar(), hospName);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }
    
}
