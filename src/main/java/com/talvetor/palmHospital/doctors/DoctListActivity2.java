/*
 * Shows a doctor list for one department inside a single fragment container. It takes the
 * department, an order type and a show flag from the launching intent or, for a VIEW intent, from
 * the first two URI path segments. The static createIntent helpers put the extras that onCreate
 * reads. onCreate then sets the action-bar title from the department name and adds a
 * DoctListFragment2 on first start. That fragment reads its values back through getDepartment,
 * getOrderType and isFlag, so these fields must be set before the fragment's view is created, and
 * onSaveInstanceState and initFragment carry the same three values across recreation.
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
public class DoctListActivity2 extends BaseFragmentActivity implements View.OnClickListener {
	private static final String ORDERTYPE_KEY = "orderType";

	private static final String SHOWFLAG_KEY = "flag";

	private static final String DEPARTMENT_KEY = "department";
	
	DoctListFragment2 doctListFragment;
	private int orderType;
	private Department department;
	boolean flag=true;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the three keys that initFragment reads back under the same names when the
		// activity is recreated.
		outState.putInt(ORDERTYPE_KEY, this.orderType);
		outState.putSerializable(DEPARTMENT_KEY, this.department);
		outState.putBoolean(SHOWFLAG_KEY, this.flag);
	}

	/**
	 * Leaves out the isShowFlag extra, so onCreate falls back to true for the flag.
	 */
	public static Intent createIntent(Activity ctx, Department department,
			int orderType) {
		Intents.Builder b = new Intents.Builder(ctx, DoctListActivity2.class);
		Intent i = b.toIntent();
		i.putExtra(DEPARTMENT_KEY, department);
		i.putExtra(ORDERTYPE_KEY, orderType);
		return i;
	}

	public static Intent createIntent(Activity ctx, Department department,
			int orderType, boolean showFlag) {
		Intents.Builder b = new Intents.Builder(ctx, DoctListActivity2.class);
		Intent i = b.toIntent();
		i.putExtra(DEPARTMENT_KEY, department);
		i.putExtra(ORDERTYPE_KEY, orderType);
		i.putExtra("isShowFlag", showFlag);
		return i;
	}

    private String deptId;
    private String deptName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(getClass().getSimpleName(), getClass().getCanonicalName());

		/**
		 * 获取传递对象
		 */
		Intent i_getvalue = getIntent();
		// Missing extras fall back to order type 1 and an empty Department, so department is never
		// null after this point and configureActionbar can read its name.
		orderType = i_getvalue.getIntExtra(ORDERTYPE_KEY, 1);
		department = (Department) i_getvalue.getSerializableExtra(DEPARTMENT_KEY);
		if (department==null) {
			department=new Department();
		}
		flag = i_getvalue.getBooleanExtra("isShowFlag", true);

        String action = i_getvalue.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                List<String> segments = uri.getPathSegments();
                // A deep link needs at least two path segments: for a path like /12/Eye%20Clinic
                // the id becomes "12" and the name "Eye Clinic", overriding what the extras gave.
                // Shorter paths leave the department as set above.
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

		// Runs before initFragment, so after recreation the title comes from the intent's
		// department, not from the saved one.
		configureActionbar();
		
		initFragment(savedInstanceState);
	}

	protected void initFragment(Bundle savedInstanceState) {
		// On a fresh start the fragment is created and placed under the tag "doctlistFragment". On
		// recreation the fragment manager restores the earlier fragment, so the saved fields are
		// put back and that fragment is only looked up by the tag.
		if (savedInstanceState == null) {
			doctListFragment=(DoctListFragment2) DoctListFragment2.newInstance(department,orderType,flag);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.doct_list_container, doctListFragment, "doctlistFragment")
					.commit();
		} else {
			orderType = savedInstanceState.getInt(ORDERTYPE_KEY);
			department = (Department) savedInstanceState.getSerializable(DEPARTMENT_KEY);
			flag = savedInstanceState.getBoolean(SHOWFLAG_KEY);
			doctListFragment = (DoctListFragment2) getSupportFragmentManager()
					.findFragmentByTag("doctlistFragment");
		}
	}	

	private void configureActionbar() {
		String title = "";
		String deptName = department.getDepartmentName();
		// A department without a name gives an empty title rather than null.
		if (deptName != null)
			title = deptName;
		ActionBarUtils.wrapCustomActionBar(this, this.getSupportActionBar(),
				title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the view with id actionbar_home_btn reacts here, and it closes this activity.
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
