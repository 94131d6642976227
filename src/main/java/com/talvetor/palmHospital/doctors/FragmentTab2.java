/*
 * Shows a doctor's schedule as one horizontal tab per department and loads that department's
 * shifts through GetDoctorShiftCaseTask into one shared list. onViewCreated does the setup in a
 * fixed order: it maps the order type, builds the tabs (which also picks currentIndictor), fills
 * the rule text and the add-apply button, then starts the first load. A tap on a tab raises
 * scheduleGeneration and clears the list before reloading, so forCurrentRequest can drop results
 * from an earlier tab. The stub's hospital id may be switched while loading and is put back to the
 * cached mark in onDestroyView. doctorDetail must already be set by createInstance or restored
 * from saved state before the view is created.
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
import com.talvetor.palmHospital.me.setting.VerifiedActivity;
import com.talvetor.palmHospital.tasks.GetDoctorShiftCaseTask;
import com.talvetor.palmHospital.tasks.GetMyAddTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.HospDeptList;
import com.talvetor.server.entity.OrderRule;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.ShiftTable;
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

public class FragmentTab2 extends RoboSherlockFragment {
	private static final String USER_DATA = "userData";
	@InjectView(R.id.listSchedule)
	NoScrollListView listView;
	@Inject
	private IGuahaoServerStub mStub;
	@InjectView(R.id.doct_schedule_information)
	TextView noScheduleTxt;
	@InjectView(R.id.rule_layout)
	LinearLayout ruleContainer;
	@InjectView(R.id.item_rule_layout)
	LinearLayout ruleLayout;
	@InjectView(R.id.rule_content_tv)
	TextView ruleTxt;
	@InjectView(R.id.itemRule)
	ImageView upDownImage;
	@InjectView(R.id.rule_update_time)
	TextView txtRuleUpdateTime;
	@InjectView(R.id.doct_schedule_tab)
	View scrollVIew;

	@InjectView(R.id.scheduletab)
	View tabVIew;
	@InjectView(R.id.tabContainer)
	LinearLayout tabContainer;
	@InjectView(R.id.tabContainerScrollView)
	HorizontalScrollView tabContainerScrollView;
	/**
	 * Hospital id read from the application when the view is created and written back into mStub
	 * in onDestroyView, so a campus switch made here does not outlast this fragment's view.
	 */
	String mark;
	/**
	 * A value of 0 or 1 loads that one kind of schedule; any other value loads both kinds 0 and 1
	 * into the same list.
	 */
	private int shiftType;
	private String doctorId;
	private String hospDeptId;
	private DoctorDetailEntity doctorDetail;
	private String hospName = "";

	/**
	 * Shared by both result listeners and the adapter: it is cleared before each load, appended on
	 * each success, and indexed by row position when a row is tapped.
	 */
	private List<ShiftTable> shiftTableList = new ArrayList<ShiftTable>();
	OrderRule orderRule;
	/**
	 * Set only by initOrderType: shiftType 0 gives 1, 1 gives 2, anything else gives 0.
	 */
	private int orderType2;
	/**
	 * One index is used for tabContainer's children, deptLists and deptIds at once, so all three
	 * are expected to line up by position; preIndictor is the tab to un-highlight.
	 */
	int currentIndictor = 0;
	int preIndictor = 0;
	@Inject
	private Application application;
	@InjectView(R.id.ll_add_apply)
	LinearLayout llAddApply;
	@InjectView(R.id.tv_add_apply_btn)
	TextView tvAddApplyBtn;
	@InjectView(R.id.tv_add_apply_tip1)
	TextView tvAddApplyTip1;
	@InjectView(R.id.tv_add_apply_tip2)
	TextView tvAddApplyTip2;

	private UserData userData;
	public String authentication;
	List<HospDeptList> deptLists;
	List<String> deptNames;
	List<String> deptIds;

	/**
	 * Arguments are stored in fields rather than a Bundle; onSaveInstanceState and onCreate carry
	 * them across recreation, and this overload leaves hospName as "".
	 */
	public static FragmentTab2 createInstance(String doctId, String hospDeptId, int orderType,
			DoctorDetailEntity doctorDetail) {
		FragmentTab2 f = new FragmentTab2();
		f.setHospDeptId(hospDeptId);
		f.setDoctorId(doctId);
		f.setShiftType(orderType);
		f.setDoctorDetail(doctorDetail);
		return f;
	};

	public static FragmentTab2 createInstance(String doctId, String hospDeptId, int orderType,
			DoctorDetailEntity doctorDetail, String hospName) {
		FragmentTab2 f = new FragmentTab2();
		f.setHospDeptId(hospDeptId);
		f.setDoctorId(doctId);
		f.setShiftType(orderType);
		f.setDoctorDetail(doctorDetail);
		f.setHospName(hospName);
		return f;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Only runs on recreation; on first creation the values set by createInstance are
			// kept.
			doctorId = savedInstanceState.getString("doctorId");
			hospDeptId = savedInstanceState.getString("hospDeptId");
			shiftType = savedInstanceState.getInt("shiftType");
			doctorDetail = (DoctorDetailEntity) savedInstanceState.getSerializable("doctorDetail");
			hospName = savedInstanceState.getString("hospName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("doctorId", doctorId);
		outState.putString("hospDeptId", hospDeptId);
		outState.putInt("shiftType", shiftType);
		outState.putSerializable("doctorDetail", doctorDetail);
		outState.putString("hospName", hospName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the layout's root takes no layout params from the container and is
		// not attached here; the fragment machinery attaches it.
		return inflater.inflate(R.layout.doctors_palm_doct_home_b, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mark = ((PalmHospitalApplication) application).getHospitalMark();// 先缓存原先的，再放回去，不影响其他医院正常访问
		// initShiftTitle must run before the loads below, because it fills deptIds and deptLists
		// and chooses currentIndictor.
		initOrderType();
		initShiftTitle();
		initRule();
		initAddApply();
		// Uses only the first team; getTeamList is expected to be non-null.
		if (doctorDetail.getTeamList().size() != 0) {
			llAddApply.setVisibility(View.VISIBLE);
			tvAddApplyTip1
					.setText(doctorDetail.getTeamList().get(0).getTeamName() + "专家团队将根据您的病情分配医生进行初诊");
			tvAddApplyTip2.setText("疾病要求:" + doctorDetail.getTeamList().get(0).getPlusDemand());
		}
		shiftTableList.clear();
		// For example, shiftType 2 starts two tasks for deptIds[currentIndictor], kinds 0 and 1,
		// whose results are appended in whatever order they arrive.
		if (shiftType != 0 && shiftType != 1) {// 出诊复诊都有，那么分别加载
			new GetDoctorShiftCaseTask(getActivity(), deptIds.get(currentIndictor), doctorDetail.getDoctId(),
					0, forCurrentRequest(scheduleTaskResultListener)).execute();
			new GetDoctorShiftCaseTask(getActivity(), deptIds.get(currentIndictor), doctorDetail.getDoctId(),
					1, forCurrentRequest(scheduleTaskResultAllListener)).execute();
		} else {
			// hospName is only set by the five-argument createInstance; with the four-argument one
			// it stays empty and the campus is left as it is.
			if (hospName.contains("黄浦")) {
				mStub.setHospitalId("SHANGHAI_HFZFCKYY_HPYQ");
			} else if (hospName.contains("杨浦")) {
				mStub.setHospitalId("SHANGHAI_HFZFCKYY_YPYQ");
			}
			// The single-kind path takes the department id from deptLists, while the two-kind path
			// above takes it from the split deptIds string.
			new GetDoctorShiftCaseTask(getActivity(), doctorDetail.getDeptList().get(currentIndictor).getDepartmentId(),
					doctorDetail.getDoctId(), shiftType, forCurrentRequest(scheduleTaskResultListener)).execute();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!mStub.isLogined()) {
					startActivity(LoginActivity.createIntent(getActivity()));// 登陆
				} else {
					ShiftTable schedule = shiftTableList.get(arg2);
					if (schedule.getStatus() == ShiftTable.Status.AVAILABLE) {
						PersonalInfo info = ((PalmHospitalApplication) getActivity().getApplication())
								.getPersonalInfo();
						// 要判断人的状态
						if (!info.isRealNameVelidated()) {
							startActivity(VerifiedActivity.createIntent(getActivity(),
									info.getMobile(), 2));
						} else {
							gotoOrderProcesses(schedule);
						}

					} else {
						ToastUtils.show(getActivity(), getTextForScheduleStatus(schedule));
					}
				}
			}

		});

		ruleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRule();
			}
		});
	}

	// 按逗号分割，返回固定长度的列表
	public List<String> splitDept(String s) {
		String[] sdis = s.split(",");
		return Arrays.asList(sdis);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mStub.setHospitalId(mark);
	}

	protected void initOrderType() {
		// Example: shiftType 1 sets orderType2 to 2, which later goes to the adapter and to the
		// booking intent.
		if (shiftType == 0) {
			orderType2 = 1;
		} else if (shiftType == 1) {
			orderType2 = 2;
		} else {

			orderType2 = 0;
		}

	}

	public void updateIndictor() {
		// Both indexes must name existing children of tabContainer; the previous tab is greyed and
		// the current tab gets the action-bar colour on both its text and its indicator.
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
		// deptIds and deptNames come from comma-separated strings; deptIds is read by the same
		// index as deptLists.
		deptIds = splitDept(doctorDetail.getHospDeptId());
		deptNames = splitDept(doctorDetail.getHospDeptName());
		deptLists = doctorDetail.getDeptList();

		// Each tab carries its index as its tag, which the click handler reads back as the new
		// currentIndictor.
		for (int i = 0; i < deptLists.size(); i++) {
			String deptName = deptLists.get(i).getDepartmentName();
			View titleView = getActivity().getLayoutInflater().inflate(R.layout.shifttabletitle, null);
			titleView.setTag(i);
			TextView txtDeptName = (TextView) titleView.findViewById(R.id.deptName);
			TextView txtDeptNameIndictor = (TextView) titleView.findViewById(R.id.deptNameIndication);
			TextView txtSplit = (TextView) titleView.findViewById(R.id.textSplit);
			if (i == deptLists.size() - 1) {// 最后一个不显示分隔线
				txtSplit.setVisibility(View.GONE);
			}
			txtDeptNameIndictor.setBackgroundColor(getResources().getColor(R.color.transparent));
			txtDeptName.setText(deptName);
			tabContainer.addView(titleView);
			// Later matches override earlier ones. With hospDeptId "D2,D5" the tab whose id is D2
			// is chosen; with "" every pass matches, so the last tab ends up selected.
			// updateIndictor is safe here because tab i has just been added.
			if (hospDeptId.contains(",") && deptLists.get(i).getDepartmentId().equals(hospDeptId.split(",")[0])) {
				currentIndictor = i;
				updateIndictor();
			}
			if (deptLists.get(i).getDepartmentId().equals(hospDeptId)) {
				currentIndictor = i;
				updateIndictor();
			}
			if ("".equals(hospDeptId)) {
				currentIndictor = i;
				updateIndictor();
			}
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					preIndictor = currentIndictor;
					currentIndictor = (Integer) arg0.getTag();
					scrollToCurrentTab(currentIndictor);
					updateIndictor();
					// Raised before clearing and reloading, so any callback still pending from the
					// previous tab sees an old generation and is ignored.
					scheduleGeneration++;
					shiftTableList.clear();
					if (shiftType != 0 && shiftType != 1) {// 出诊复诊都有，那么分别加载
						new GetDoctorShiftCaseTask(getActivity(), deptIds.get(currentIndictor), doctorDetail.getDoctId(),
								0, forCurrentRequest(scheduleTaskResultListener)).execute();
						new GetDoctorShiftCaseTask(getActivity(), deptIds.get(currentIndictor), doctorDetail.getDoctId(),
								1, forCurrentRequest(scheduleTaskResultAllListener)).execute();
					} else {
						// Here the campus is chosen from the department name, and every name
						// without 黄浦 selects the other id.
						if (deptLists.get(currentIndictor).getDepartmentName().contains("黄浦")) {
							mStub.setHospitalId("SHANGHAI_HFZFCKYY_HPYQ");
						} else {
							mStub.setHospitalId("SHANGHAI_HFZFCKYY_YPYQ");
						}
						new GetDoctorShiftCaseTask(getActivity(), deptLists.get(currentIndictor).getDepartmentId(),
								doctorDetail.getDoctId(), shiftType, forCurrentRequest(scheduleTaskResultListener)).execute();
					}

				}
			});
		}
		scrollToCurrentTab(currentIndictor);
	}

	public void scrollToCurrentTab(final int index) {
		// Posted with a short delay so the tab has been laid out; scrolling to its left edge minus
		// 100 pixels leaves some room before it, and HorizontalScrollView clamps a negative offset
		// to 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				tabContainerScrollView.scrollTo(tabContainer.getChildAt(index).getLeft() - 100, 0);

			}
		}, 5);
	}

	private void initAddApply() {
		tvAddApplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-in user opens the add-apply web page; anyone else is sent to login.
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

	public void toMyAddH5() {
		// GetMyAddTask supplies the base page address t; the token comes first from stored user
		// data and then from the logged-in session.
		new GetMyAddTask(getActivity(), new ITaskResult<String>() {

			@Override
			public void onSuccess(String t) {

				getAuthentication();
				String s = null;
				if (authentication == null && mStub.isLogined()) {
					authentication = mStub.getUserDate().getAuthentication();
				}
				if (authentication != null) {
					// The token stays null when neither stored user data nor a logged-in session
					// holds one, and is then sent as the text "null".
					s = URLEncoder.encode(authentication);
				}
				if (mStub.isLogined()) {
				}

				String url = t + "?" + "teamId" + "="
						+ doctorDetail.getTeamList().get(0).getTeamId() + "&"
						+ "intentExpertId" + "="
						+ doctorDetail.getDoctId();
				String url1 = url.split("=")[0] + "="
						+ URLEncoder.encode(url.substring(url.indexOf("=") + 1, url.length())) + "&"
						+ "hospitalId" + "="
						+ ((PalmHospitalApplication) application).getHospitalDetailEntity().getHospId() + "&"
						+ "appid" + "=" + getString(R.string.hospital_header_appid) + "&"
						+ "token" + "=" + s + "&"
						+ "needLogin" + "=" + "false"
						;
				startActivity(WebActivity01.createIntent(getActivity(), url1, "申请加号"));

			}

			@Override
			public void onException(Exception e) {
			}
		}).execute();
	}

	/**
	 * Reads a serialized UserData from the app-private file "userData". Any failure, such as a
	 * missing file or a class mismatch, leaves authentication null, and the stream is closed in
	 * finally.
	 */
	private void getAuthentication() {
		FileInputStream fis = null;
		try {
			fis = application.openFileInput(USER_DATA);
			userData = (UserData) new ObjectInputStream(fis).readObject();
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
	 * Raised on each tab tap; compared against the value captured by forCurrentRequest.
	 */
	private int scheduleGeneration = 0;

	private ITaskResult<List<ShiftTable>> forCurrentRequest(final ITaskResult<List<ShiftTable>> listener) {
		// Captured when the request starts; the wrapper passes a result or error on only if no tab
		// tap has happened since.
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

	/**
	 * Toggled by showRule; the rule panel starts collapsed.
	 */
	boolean isShow = false;

	public void initRule() {
		// The host activity must be a DoctHomeActivity, or this cast throws.
		orderRule = ((DoctHomeActivity) getActivity()).getOrderRule();
		String updateTime = ((PalmHospitalApplication) application).getHospitalDetailEntity().getReserveOpenTime();
		// A null or empty open time shows as "8:00".
		if (updateTime == null || "".equals(updateTime)) {
			updateTime = "8:00";
		}
		txtRuleUpdateTime.setText(getActivity().getResources().getString(R.string.reserve_open_time, updateTime));
		ruleTxt.setText(getOrderRuleString(orderRule));
	}

	private void showRule() {
		isShow = !isShow;
		if (isShow) {
			upDownImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rule_close));
			ruleContainer.setVisibility(View.VISIBLE);
		} else {
			upDownImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rule_expend));
			ruleContainer.setVisibility(View.GONE);
		}
	}

	protected void gotoOrderProcesses(ShiftTable shiftTable) {
		if (orderType2 != 2 && orderType2 != 1 && orderType2 != 0) {// 逻辑不明确，非常规逻辑
			ToastUtils.show(getActivity(), "跳转的type不明确");
		} else {
			// A shift dated after now is always booked as a regular registration (type 1),
			// whatever type this tab started with, for this booking only.
			Date today = new Date();// 确保用当前时间
			// Copied locally so the date override below does not change the tab's own type.
			int orderType = orderType2;
			if (shiftTable.getDate().after(today)) {
				orderType = 1;// 后一天则变成挂号
			}
			startActivity(OrderForGuahaoActivity.createIntent(getActivity(), shiftTable, doctorDetail, orderType,
					hospDeptId, deptLists.get(currentIndictor).getHospitalId()));
		}

	}

	private String getTextForScheduleStatus(ShiftTable schedule) {
		// A FULL slot in 产科 or 围产医学 shows the on-site message, any other FULL slot shows the full
		// text, and every other unavailable status shows the invalid text.
		return schedule.getStatus() == ShiftTable.Status.FULL ? (schedule.getHospDeptName().equals("产科") || schedule
				.getHospDeptName().equals("围产医学") ? "抱歉，请现场预约" : getString(R.string.schedule_is_full))
				: getString(R.string.schedule_is_invaliable);
	}

	protected BaseItemListAdapter<ShiftTable> getScheduluListAdapter() {
		return new DoctScheduleListViewAdapter2(getActivity(), shiftTableList, orderType2);
	}

	/**
	 * A fresh adapter is set on each success so the whole accumulated list is shown; with two
	 * loads, the first result shows only part of the list until the second arrives.
	 */
	protected ITaskResult<List<ShiftTable>> scheduleTaskResultListener = new ITaskResult<List<ShiftTable>>() {

		@Override
		public void onSuccess(List<ShiftTable> s) {
			shiftTableList.addAll(s);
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
			// Shows the empty-schedule text without hiding the list, so rows from an earlier
			// success may stay visible.
			noScheduleTxt.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same handling as scheduleTaskResultListener, used for the kind-1 load when both kinds are
	 * fetched.
	 */
	protected ITaskResult<List<ShiftTable>> scheduleTaskResultAllListener = new ITaskResult<List<ShiftTable>>() {

		@Override
		public void onSuccess(List<ShiftTable> s) {
			shiftTableList.addAll(s);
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
	 * Adds each non-empty rule under its title. With only a department rule, the text starts with
	 * "\n"; if every part is missing, the trimmed text is empty and the default rule string is
	 * used.
	 */
	private String getOrderRuleString(OrderRule orderRule) {
		String msg = "";
		if (orderRule != null) {
			if (orderRule.getHospRule() != null && orderRule.getHospRule().length() > 0) {
				msg += getString(R.string.hospital_rule) + "\n" + orderRule.getHospRule();
			}
			if (orderRule.getDeptRule() != null && orderRule.getDeptRule().length() > 0) {
				msg += "\n" + getString(R.string.department_rule) + "\n"
						+ orderRule.getDeptRule();
			}
			if (orderRule.getDoctRule() != null && orderRule.getDoctRule().length() > 0) {
				msg += "\n" + getString(R.string.doctor_rule) + "\n"
						+ orderRule.getDoctRule();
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

	public String getHospName() {
		return hospName;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

}
