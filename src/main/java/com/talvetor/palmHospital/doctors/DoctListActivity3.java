/*
 * Shows a doctor list for one department in a DoctListFragment4 placed in a single container, with
 * the action-bar title taken from a separate display-name extra rather than from the department.
 * Each createIntent overload sets the department and order type, plus either that name under
 * "depName2" or the show flag under "isShowFlag". onCreate reads them and lets a VIEW intent's URI
 * override the department id and name. It then sets the title and adds or finds the fragment, and
 * the getters expose order type, department and flag to fragments.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import roboguice.inject.ContentView;

@ContentView(R.layout.doctors_activity_doct_list)
public class DoctListActivity3 extends BaseFragmentActivity implements View.OnClickListener {
	private static final String ORDERTYPE_KEY = "orderType";

	private static final String SHOWFLAG_KEY = "flag";

	private static final String DEPARTMENT_KEY = "department";
	
	private static final String DEPNAME_KEY = "deptName2";
	
	DoctListFragment4 doctListFragment;
	private int orderType;
	private Department department;
	/**
	 * The initial false is overwritten in onCreate, where a missing isShowFlag extra gives true.
	 */
	boolean flag=false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The order type, department and flag written here are read back in initFragment under the
		// same keys.
		outState.putInt(ORDERTYPE_KEY, this.orderType);
		outState.putSerializable(DEPARTMENT_KEY, this.department);
		outState.putBoolean(SHOWFLAG_KEY, this.flag);
	}

	public static Intent createIntent(Activity ctx, Department department,
			int orderType) {
		Intents.Builder b = new Intents.Builder(ctx, DoctListActivity3.class);
		Intent i = b.toIntent();
		i.putExtra(DEPARTMENT_KEY, department);
		i.putExtra(ORDERTYPE_KEY, orderType);
		return i;
	}
	/**
	 * Only this overload supplies the title name; with the other two, deptName2 stays null in
	 * onCreate.
	 */
	public static Intent createIntent(Activity ctx, Department department,
			int orderType,String  depName) {
		Intents.Builder b = new Intents.Builder(ctx, DoctListActivity3.class);
		Intent i = b.toIntent();
		i.putExtra(DEPARTMENT_KEY, department);
		i.putExtra(ORDERTYPE_KEY, orderType);
		i.putExtra("depName2", depName);
		return i;
	}
	public static Intent createIntent(Activity ctx, Department department,
			int orderType, boolean showFlag) {
		Intents.Builder b = new Intents.Builder(ctx, DoctListActivity3.class);
		Intent i = b.toIntent();
		i.putExtra(DEPARTMENT_KEY, department);
		i.putExtra(ORDERTYPE_KEY, orderType);
		i.putExtra("isShowFlag", showFlag);
		return i;
	}

    private String deptId;
    private String deptName;

	private String deptName2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(getClass().getSimpleName(), getClass().getCanonicalName());

		/**
		 * 获取传递对象
		 */
		Intent i_getvalue = getIntent();
		// Missing extras fall back to order type 1 and an empty Department, so later calls on
		// department never see null.
		orderType = i_getvalue.getIntExtra(ORDERTYPE_KEY, 1);
		department = (Department) i_getvalue.getSerializableExtra(DEPARTMENT_KEY);
		// Read under "depName2", the key the String overload of createIntent writes.
		deptName2 = i_getvalue.getStringExtra("depName2");
		if (department==null) {
			department=new Department();
		}
		flag = i_getvalue.getBooleanExtra("isShowFlag", true);

        String action = i_getvalue.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                List<String> segments = uri.getPathSegments();
                // A path such as /12/Eye%20Clinic sets id "12" and name "Eye Clinic" on the
                // department. These do not change the title, which only uses deptName2.
                if (segments.size() >= 2) {
                    deptId = segments.get(0);
                    deptName = segments.get(1);
                    try {
                        // UTF-8 is always supported, so that catch only logs and the undecoded name
                        // is kept. A name with a stray '%' keeps the segment as the URI gave it.
                        deptName = URLDecoder.decode(deptName, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (IllegalArgumentException e2) {
                        deptName = segments.get(1);
                    }
                    department.setDepartmentId(deptId);
                    department.setDepartmentName(deptName);
                }
            }
        }

		// Called before initFragment, so the title is always built from the deptName2 read from
		// the intent, not from a restored value.
		configureActionbar();
		
		initFragment(savedInstanceState);
	}

	protected void initFragment(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// On a fresh start the fragment is handed the department, order type, flag and display
			// name. On recreation the existing one is found by the tag "doctlistFragment" instead.
			doctListFragment=(DoctListFragment4) DoctListFragment4.newInstance(department,orderType,flag,deptName2);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.doct_list_container, doctListFragment, "doctlistFragment")
					.commit();
		} else {
			orderType = savedInstanceState.getInt(ORDERTYPE_KEY);
			department = (Department) savedInstanceState.getSerializable(DEPARTMENT_KEY);
			deptName2 = savedInstanceState.getString(DEPNAME_KEY);
			flag = savedInstanceState.getBoolean(SHOWFLAG_KEY);
			doctListFragment = (DoctListFragment4) getSupportFragmentManager()
					.findFragmentByTag("doctlistFragment");
		}
	}	

	private void configureActionbar() {
		ActionBarUtils.wrapCustomActionBar(this, this.getSupportActionBar(),
				deptName2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the view with id actionbar_home_btn reacts, closing the activity.
		case R.id.actionbar_home_btn:
			finish();
			break;

		default:
			break;
		}
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
