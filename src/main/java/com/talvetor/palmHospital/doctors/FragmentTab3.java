/*
 * Shows one doctor's schedule inside a host screen. It builds one tab per department in the doctor
 * detail, lists the shift entries fetched by GetDoctorShiftCaseTask for the selected tab, toggles
 * a booking-rule panel, and shows an "add appointment" entry that opens a web page. createInstance
 * sets doctorId, hospDeptId, shiftType and doctorDetail, and onSaveInstanceState/onCreate carry
 * them across recreation. onViewCreated runs its init steps in a fixed order: initShiftTitle picks
 * currentIndictor before the first schedule request reads it. Replies append to the shared
 * shiftTableList, and scheduleGeneration drops replies to requests made before the latest tab
 * click.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.guahao.OrderForGuahaoActivity;
import com.talvetor.palmHospital.tasks.GetDoctorShiftCaseTask;
import com.talvetor.palmHospital.tasks.GetMyAddTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.HospDeptList;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.entity.TeamEntity;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentTab3 extends RoboSherlockFragment {

	private static final String USER_DATA = "userData";

	@InjectView(R.id.listSchedule)
	NoScrollListView listView;
	@InjectView(R.id.tabContainer)
	LinearLayout tabContainer;
	@InjectView(R.id.tabContainerScrollView)
	HorizontalScrollView tabContainerScrollView;
	@InjectView(R.id.doct_schedule_tab)
	View scrollVIew;
	@InjectView(R.id.doct_schedule_information)
	TextView noScheduleTxt;
	@InjectView(R.id.scheduletab)
	View tabVIew;
	@InjectView(R.id.item_rule_layout)
	LinearLayout ruleLayout;
	@InjectView(R.id.rule_layout)
	LinearLayout ruleContainer;
	@InjectView(R.id.itemRule)
	ImageView upDownImage;
	@InjectView(R.id.rule_update_time)
	TextView txtRuleUpdateTime;
	@InjectView(R.id.rule_content_tv)
	TextView ruleTxt;
	@InjectView(R.id.tv_add_apply_tip2)
	TextView tvAddApplyTip2;
	@InjectView(R.id.tv_add_apply_tip1)
	TextView tvAddApplyTip1;
	@InjectView(R.id.tv_add_apply_btn)
	TextView tvAddApplyBtn;
	@InjectView(R.id.ll_add_apply)
	LinearLayout llAddApply;


	/**
	 * Session and server stub: login state, stored user data, and the hospital id that tab clicks
	 * change and onDestroyView restores.
	 */
	@Inject
	private IGuahaoServerStub mStub;

	private String doctorId;
	private String hospDeptId;
	private DoctorDetailEntity doctorDetail;
	private int shiftType;
	/**
	 * The one list instance shared by both result listeners, the list adapter and the row-click
	 * handler. It is cleared before each new set of requests, so row positions index straight into
	 * it.
	 */
	private List<ShiftTable> shiftTableList = new ArrayList<ShiftTable>();
	@Inject
	private Application application;
	
	
	/**
	 * Values go into plain fields through setters, not into an arguments Bundle, so they survive
	 * recreation only through onSaveInstanceState. The orderType parameter is stored as shiftType.
	 */
	public static FragmentTab3 createInstance(String doctorId, String hospDeptId, int orderType, DoctorDetailEntity doctorDetail) {
		FragmentTab3 fragment = new FragmentTab3();
		fragment.setHospDeptId(hospDeptId);
		fragment.setDoctorId(doctorId);
		fragment.setShiftType(orderType);
		fragment.setDoctorDetail(doctorDetail);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation savedInstanceState is null and the values from createInstance stand;
		// after recreation they are read back under the same keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			doctorId = savedInstanceState.getString("doctorId");
			hospDeptId = savedInstanceState.getString("hospDeptId");
			shiftType = savedInstanceState.getInt("shiftType");
			doctorDetail = (DoctorDetailEntity) savedInstanceState.getSerializable("doctorDetail");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("doctorId", doctorId);
		outState.putString("hospDeptId", hospDeptId);
		outState.putInt("shiftType", shiftType);
		outState.putSerializable("doctorDetail", doctorDetail);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doctors_palm_doct_home_b, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The application's hospital mark is recorded here so onDestroyView can write it back to
		// mStub after tab clicks have switched the hospital id.
		mark = ((PalmHospitalApplication) application).getHospitalMark();
		initOrderType();
		initShiftTitle();
		initRule();
		initAddApply();
		shiftTableList.clear();
	
		// Only the first team feeds the add-apply texts; with an empty team list the block keeps
		// its layout visibility.
		if (doctorDetail.getTeamList().size()!=0) {
			llAddApply.setVisibility(View.VISIBLE);
			tvAddApplyTip1.setText(doctorDetail.getTeamList().get(0).getTeamName()+"将根据您的病情分配医生进行初诊");
			tvAddApplyTip2.setText("疾病要求:"+doctorDetail.getTeamList().get(0).getPlusDemand());
		}
		// shiftType 0 or 1 issues one request of that type. Any other value issues two, type 0 and
		// type 1, whose results both append to shiftTableList. The department comes from deptList
		// at currentIndictor, which initShiftTitle has just set.
		if (shiftType == 0 || shiftType == 1) {
			new GetDoctorShiftCaseTask(getActivity(), doctorDetail.getDeptList().get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), shiftType, forCurrentRequest(scheduleTaskResultListener))
					.execute();
		} else {
			new GetDoctorShiftCaseTask(getActivity(), doctorDetail.getDeptList().get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), 0, forCurrentRequest(scheduleTaskResultListener))
					.execute();
			new GetDoctorShiftCaseTask(getActivity(), doctorDetail.getDeptList().get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), 1, forCurrentRequest(scheduleTaskResultAllListener))
					.execute();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A logged-out user goes to login. Otherwise the tapped entry is booked only when
				// AVAILABLE, and any other status shows a toast instead.
				if (!mStub.isLogined()) {
					startActivity(LoginActivity.createIntent(getActivity()));
				} else {
					ShiftTable schedule = shiftTableList.get(position);
					if (schedule.getStatus() == ShiftTable.Status.AVAILABLE) {
						gotoOrderProcesses(schedule);
					} else {
						ToastUtils.show(getActivity(), getTextForScheduleStatus(schedule.getStatus()));
					}
				}
			}
		});
		ruleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRule();
			}
		});

	}

	private void initAddApply() {
		tvAddApplyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mStub.isLogined()) {
					toMyAddH5();
				} else {
					onLogin();
				}
			}
		});
	}
	
	private void onLogin() {
		Intent i = LoginActivity.createIntent(getActivity());
		startActivity(i);
	}
	
	/*
	 * 跳转到h5
	 */
	public void toMyAddH5() {
		// GetMyAddTask yields a base URL t; onSuccess turns it into the page address and opens it
		// in WebActivity01. A failure is silently dropped.
		new GetMyAddTask(getActivity(), new ITaskResult<String>() {

			@Override
			public void onSuccess(String t) {
				// Fills the authentication field from the stored user file before the session
				// fallback below is checked.
				getAuthentication();
				String token = null;
				// When no authentication could be read, the logged-in session's token is used;
				// without one, token stays null and is concatenated into the URL as the text "null".
				if (authentication == null && mStub.isLogined()) {
					authentication = mStub.getUserDate().getAuthentication();
				}
				if (authentication!= null) {
					token = URLEncoder.encode(authentication);
				}
				if (!mStub.isLogined()) {
				}
				String url = t+"?"+"teamId"+"="+doctorDetail.getTeamList().get(0).getTeamId()+"&"+"intentExpertId"+"="+doctorDetail.getDoctId();
				// Everything after the first '=' is URL-encoded as the teamId value. Example:
				// "t?teamId=T&intentExpertId=D" becomes "t?teamId=T%26intentExpertId%3DD", then
				// hospitalId, appid, token and needLogin=false are appended. If t itself contains
				// '=', the split falls inside t.
				String newUrl = url.split("=")[0]+"="+ URLEncoder.encode(url.substring(url.indexOf("=")+1, url.length()))+"&"+"hospitalId"+"="+((PalmHospitalApplication) application).getHospitalDetailEntity().getHospId()+"&"+"appid"+"="+getString(R.string.hospital_header_appid)+"&"+"token"+"="+token+"&"+"needLogin"+"="+"false";
				startActivity(WebActivity01.createIntent(getActivity(), newUrl, "申请加号"));
			}

			@Override
			public void onException(Exception e) {
				
			}
		}).execute();
	}
	
	/**
	 * Reads a serialized UserData from the app-private file named by USER_DATA. Any exception,
	 * such as a missing file or a class mismatch, leaves authentication null. The stream is closed
	 * in finally on every path.
	 */
	private void getAuthentication() {
		FileInputStream fis = null;
		try {
			fis = application.openFileInput(USER_DATA);
			ObjectInputStream ois = new ObjectInputStream(fis);
			userData = (UserData) ois.readObject();
			if (userData.getAuthentication() != null) {

				authentication = userData.getAuthentication();
			} else {
				authentication = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			authentication = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Increased on each tab click; a reply counts only if the counter has not moved since its
	 * request was made.
	 */
	private int scheduleGeneration = 0;

	/**
	 * Wraps a listener so it runs only for the generation current when the request was made.
	 * Example: a request made at generation 0 replies after a tab click raised the counter to 1,
	 * so the reply is ignored.
	 */
	private ITaskResult<List<ShiftTable>> forCurrentRequest(final ITaskResult<List<ShiftTable>> listener) {
		final int generation = scheduleGeneration;
		return new ITaskResult<List<ShiftTable>>() {

			@Override
			public void onSuccess(List<ShiftTable> t) {
				if (generation == scheduleGeneration) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onException(Exception e) {
				if (generation == scheduleGeneration) {
					listener.onException(e);
				}
			}
		};
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the hospital id chosen on tab clicks by restoring the mark recorded in
		// onViewCreated.
		mStub.setHospitalId(mark);
	}

	String mark;
	OrderRule orderRule;
	/**
	 * Booking type derived from shiftType by initOrderType; passed to the adapter and to the
	 * booking screen.
	 */
	private int orderType2;
	List<String> deptIds;
	List<String> deptNames;
	List<HospDeptList> deptLists;
	protected ITaskResult<List<ShiftTable>> scheduleTaskResultListener = new ITaskResult<List<ShiftTable>>() {

		@Override
		public void onSuccess(List<ShiftTable> t) {
			// Results append rather than replace, so in the two-request case the second reply
			// merges with the first. The adapter is rebuilt over the whole list each time.
			FragmentTab3.this.shiftTableList.addAll(t);
			listView.setAdapter(getScheduluListAdapter());
			// Checked after each reply. In the two-request case, an empty first reply shows the
			// empty text until the second reply brings entries.
			if (shiftTableList.size() <= 0) {
				listView.setVisibility(View.GONE);
				noScheduleTxt.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noScheduleTxt.setVisibility(View.GONE);
			}
		}

		@Override
		public void onException(Exception e) {
			// On failure the empty text is shown but the list's visibility is left unchanged.
			ToastUtils.show(getActivity(), "获取排版列表失败");
			noScheduleTxt.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Receives the type 1 half of the two-request case; its handling matches
	 * scheduleTaskResultListener.
	 */
	protected ITaskResult<List<ShiftTable>> scheduleTaskResultAllListener = new ITaskResult<List<ShiftTable>>() {

		@Override
		public void onSuccess(List<ShiftTable> t) {
			FragmentTab3.this.shiftTableList.addAll(t);
			listView.setAdapter(getScheduluListAdapter());
			if (shiftTableList.size() <= 0) {
				listView.setVisibility(View.GONE);
				noScheduleTxt.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noScheduleTxt.setVisibility(View.GONE);
			}
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(getActivity(), "获取排版列表失败");
			noScheduleTxt.setVisibility(View.VISIBLE);
		}
	};
	

	/**
	 * Comma split with no trimming; "12,34" gives ["12","34"]. The returned list is fixed-size.
	 */
	public List<String> splitDept(String deptInfo) {
		String[] sdis = deptInfo.split(",");
		return Arrays.asList(sdis);
	}

	/**
	 * Maps shiftType to orderType2: 0 gives 1, 1 gives 2, and any other value gives 0.
	 */
	protected void initOrderType() {
		if (shiftType == 0) {
			orderType2 = 1;
		} else if (shiftType == 1) {
			orderType2 = 2;
		} else {
			orderType2 = 0;
		}
	}

	/**
	 * Index into both tabContainer's children and deptLists; preIndictor holds the tab selected
	 * before the last click.
	 */
	int currentIndictor = 0;
	int preIndictor = 0;
	/**
	 * 修改TAB选中状态
	 */
	public void updateIndictor() {
		// Grays the previous tab and then highlights the current one. When both indices are equal,
		// the highlight is applied last, so the tab stays highlighted. Each child must be a
		// LinearLayout inflated from shifttabletitle.
		LinearLayout preView = (LinearLayout) tabContainer.getChildAt(preIndictor);
		LinearLayout curView = (LinearLayout) tabContainer.getChildAt(currentIndictor);
		TextView preTxtDeptName = (TextView) preView.findViewById(R.id.deptName);
		preTxtDeptName.setTextColor(getResources().getColor(R.color.gray));
		TextView preTxtDeptNameIndictor = (TextView) preView.findViewById(R.id.deptNameIndication);
		preTxtDeptNameIndictor.setBackgroundColor(getResources().getColor(R.color.transparent));
		TextView curTxtDeptName = (TextView) curView.findViewById(R.id.deptName);
		curTxtDeptName.setTextColor(getResources().getColor(R.color.action_bar_bg));
		TextView curTxtDeptNameIndictor = (TextView) curView.findViewById(R.id.deptNameIndication);
		curTxtDeptNameIndictor.setBackgroundColor(getResources().getColor(R.color.action_bar_bg));
	}

	public void initShiftTitle() {
		// deptIds and deptNames are kept as fields, but the tabs themselves are built from
		// deptLists.
		deptIds = splitDept(doctorDetail.getHospDeptId());
		deptNames = splitDept(doctorDetail.getHospDeptName());
		deptLists = doctorDetail.getDeptList();
		for (int i = 0; i < deptLists.size(); i++) {
			String deptName = deptLists.get(i).getDepartmentName();
			View view = getActivity().getLayoutInflater().inflate(R.layout.shifttabletitle, null);
			// The tab's index is stored as its tag and read back in its click handler.
			view.setTag(i);
			TextView txtDeptName = (TextView) view.findViewById(R.id.deptName);
			TextView txtDeptNameIndictor = (TextView) view.findViewById(R.id.deptNameIndication);
			TextView txtSplit = (TextView) view.findViewById(R.id.textSplit);
			// The last tab hides its separator.
			if (i == deptLists.size()-1) {
				txtSplit.setVisibility(View.GONE);
			}
			txtDeptNameIndictor.setBackgroundColor(getResources().getColor(R.color.transparent));
			txtDeptName.setText(deptName);
			tabContainer.addView(view);

			// With a comma list such as "12,34", the tab whose id is "12" is selected. An exact
			// match below also selects, and later matches override earlier ones because the loop
			// continues. Restyling works here because view i has just been added.
			if (hospDeptId.contains(",") && deptLists.get(i).getDepartmentId().equals(hospDeptId.split(",")[0])) {
				currentIndictor = i;
				updateIndictor();
			}

			if (deptLists.get(i).getDepartmentId().equals(hospDeptId)) {
				currentIndictor = i;
				updateIndictor();
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Order matters: the index is updated before scrolling and restyling. The
					// generation is raised before the list is cleared and new requests start, so
					// late replies for the old tab cannot append.
					preIndictor = currentIndictor;
					currentIndictor = (Integer) v.getTag();
					scrollToCurrentTab(currentIndictor);
					updateIndictor();
					scheduleGeneration++;
					shiftTableList.clear();
					if (shiftType == 0 || shiftType == 1) {
						// Only the single-type branch switches the stub's hospital id, choosing
						// one of two ids by whether the department name contains the given text.
						if (deptLists.get(currentIndictor).getDepartmentName().contains("黄浦")) {
							mStub.setHospitalId("SHANGHAI_HFZFCKYY_HPYQ");
						} else {
							mStub.setHospitalId("SHANGHAI_HFZFCKYY_YPYQ");
						}
						new GetDoctorShiftCaseTask(getActivity(), deptLists.get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), shiftType, forCurrentRequest(scheduleTaskResultListener))
						.execute();
					} else {
						new GetDoctorShiftCaseTask(getActivity(), deptLists.get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), 0, forCurrentRequest(scheduleTaskResultListener))
								.execute();
						new GetDoctorShiftCaseTask(getActivity(), deptLists.get(currentIndictor).getDepartmentId(), doctorDetail.getDoctId(), 1, forCurrentRequest(scheduleTaskResultAllListener))
								.execute();
						
					}
				}
			});
		}
		// Scrolls once after all tabs exist, to the tab chosen by the matching above.
		scrollToCurrentTab(currentIndictor);
	}

	public void scrollToCurrentTab(final int index) {
		// Posted 5 ms later so the tab has been laid out and getLeft is meaningful. The 100-pixel
		// offset leaves part of the preceding tabs in view.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tabContainerScrollView.scrollTo(tabContainer.getChildAt(index).getLeft() - 100, 0);
			}
		}, 5);
	}

	public void initRule() {
		// Casts the host to DoctHomeActivity3, so the fragment only works inside that activity. An
		// empty or missing open time shows as "8:00".
		orderRule = ((DoctHomeActivity3) getActivity()).getOrderRule();
		String updateTime = ((PalmHospitalApplication) application).getHospitalDetailEntity().getReserveOpenTime();
		if (updateTime == null || "".equals(updateTime)) {
			updateTime = "8:00";
		}
		txtRuleUpdateTime.setText(getActivity().getResources().getString(R.string.reserve_open_time, updateTime));
		ruleTxt.setText(getOrderRuleString(orderRule));
	}

	boolean isShow = false;

	private void showRule() {
		// Each click flips the panel between shown, with the close icon, and hidden, with the
		// expand icon.
		isShow = !isShow;
		if (isShow) {
			upDownImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rule_close));
			ruleContainer.setVisibility(View.VISIBLE);
		} else {
			upDownImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rule_expend));
			ruleContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到预约中
	 */
	protected void gotoOrderProcesses(ShiftTable shiftTable) {
		if (orderType2 != 2 && orderType2 != 1 && orderType2 != 0) {
			ToastUtils.show(getActivity(), "跳转的type不明确");
		} else {
			Date today = new Date();
			// A schedule after the current moment forces order type 1 for this booking only.
			int orderType = orderType2;
			// Date.after compares exact instants, so a shift later today also counts. Example:
			// with orderType2 2 and a shift tomorrow, this booking uses type 1; orderType2 itself
			// is unchanged.
			if (shiftTable.getDate().after(today)) {
				orderType = 1;
			}
			startActivity(OrderForGuahaoActivity.createIntent(getActivity(), shiftTable, doctorDetail, orderType, hospDeptId, "a"));
		}
	}

	private String getTextForScheduleStatus(ShiftTable.Status status) {
		// FULL gets the full message; every other non-available status gets the invalid message.
		return status == ShiftTable.Status.FULL ? getString(R.string.schedule_is_full): getString(R.string.schedule_is_invaliable);
	}

	protected BaseItemListAdapter<ShiftTable> getScheduluListAdapter() {
		// The adapter receives the same list instance that the listeners append to.
		return  new DoctScheduleListViewAdapter2(getActivity(), shiftTableList, orderType2);
	}

	/**
	 * Joins only the non-empty hospital, department and doctor rules, each under its header.
	 * Example: only a department rule "X" gives "\n<dept header>\nX". If no part is added, or
	 * orderRule is null, the default rule text is used.
	 */
	private String getOrderRuleString(OrderRule orderRule) {
		String msg = "";
		if (orderRule != null) {
			if (orderRule.getHospRule() != null && orderRule.getHospRule().length() > 0) {
				msg += "" + getString(R.string.hospital_rule) + "\n" + orderRule.getHospRule();
			}
			if (orderRule.getDeptRule() != null && orderRule.getDeptRule().length() > 0) {
				msg += "\n" + getString(R.string.department_rule) + "\n" + orderRule.getDeptRule();
			}
			if (orderRule.getDoctRule() != null && orderRule.getDoctRule().length() > 0) {
				msg += "\n" + getString(R.string.doctor_rule) + "\n" + orderRule.getDoctRule();
			}
		}
		if (msg.trim().length() == 0) {
			msg = getString(R.string.register_rule_default);
		}
		return msg;
	}

	public int getShiftType() {
		return shiftType;
	}

	public void setShiftType(int shiftType) {
		this.shiftType = shiftType;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getHospDeptId() {
		return hospDeptId;
	}

	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}

	public DoctorDetailEntity getDoctorDetail() {
		return doctorDetail;
	}

	public void setDoctorDetail(DoctorDetailEntity doctorDetail) {
		this.doctorDetail = doctorDetail;
	}
	
	/**
	 * Filled by getAuthentication from the stored file. authentication can also be filled from the
	 * logged-in session in toMyAddH5.
	 */
	private UserData userData;
	public String authentication;
}
