/*
 * Collects the details of one appointment order for a doctor's shift, checks them, then either
 * submits the order or passes it to a verification screen. onCreate fills the header from the
 * launch extras and loads the user's contacts; the default contact becomes the patient and
 * triggers a fetch of the order config for that hospital, patient and shift. When the config
 * arrives it drives the visit type, time section, escort and dynamic form views. Each option is
 * picked in another activity started for a result, and onActivityResult routes the reply to a
 * setter that writes into mOrderSubmitEntity. mConfigOrderInfo must be loaded before the select
 * and lookup methods run, since they read it directly.
 */
package com.talvetor.palmHospital.guahao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.UserDataUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.contact.ChooseContactActivity;
import com.talvetor.palmHospital.me.contact.PerfectPresonalInfoActivity;
import com.talvetor.palmHospital.personalCenter.ContactSelectedDialog;
import com.talvetor.palmHospital.tasks.GetContactListTask;
import com.talvetor.palmHospital.tasks.GetOrderConfigInfoTask;
import com.talvetor.palmHospital.tasks.GetPayTypesTask;
import com.talvetor.palmHospital.tasks.GuahaoWithSubmitGuahaoOrderTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.NameValues;
import com.talvetor.server.entity.NewOrderEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.entity.SubmitOrderResult;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Also receives ContactSelectedDialog's callback, so a contact picked in that dialog goes through
 * the same setPatient path as one returned by the contact chooser.
 */
@ContentView(R.layout.activity_appointment_info)
public class OrderForGuahaoActivity extends BaseActivity implements
		View.OnClickListener, ContactSelectedDialog.OnContactSeletedListener {
	/**
	 * Pay-type codes shared by initPayType, getPayChannelId and the isneedpay extra: NEED_NOT_PAY
	 * is 0, NEED_PAY is 1 and CAN_SELECT_PAY is 2. The payType field uses -1 while no code is
	 * known.
	 */
	private static final int CAN_SELECT_PAY = 2;
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Bundle key under which onSaveInstanceState stores the loaded config; onCreate reads it back
	 * from the same key.
	 */
	private static final String KEY_CONFIG_ORDER_INFO = "orderConfigInfo";
	/**
	 * Keys in the option picker's reply. KEY_DATA holds the chosen label. KEY_VALUE holds the card
	 * number paired with that label by selectCardType.
	 */
	private static final String KEY_DATA = "data";
	private static final String KEY_VALUE = "value";
	private static final int NEED_NOT_PAY = 0;
	private static final int NEED_PAY = 1;
	/**
	 * Tags set on every row of the dynamic form by renderDynamicForm. setRequiredDatas and
	 * getRequiredDatas switch on them to find the child view that holds the row's value.
	 */
	private static final int TAG_FORM_TYPE_SPINNER = 1;
	private static final int TAG_FORM_TYPE_TEXT = 0;
	@Inject
	protected IGuahaoServerStub mStub;

	@Inject
	protected Application application;

	@InjectExtra("shiftTable")
	protected ShiftTable mShiftTable;

	@InjectExtra("doctorDetail")
	protected DoctorDetailEntity mDoctorDetail;

	/**
	 * Optional, so it may be null. It is only forwarded to OrderRuleInfoActivity by
	 * actionbarNextStep.
	 */
	@InjectExtra(optional = true, value = "deptId")
	String deptId;

	/**
	 * Not read on this screen. It is passed unchanged to GetCheckCodeActivity.
	 */
	@InjectExtra("hospitalId")
	protected String hospitalId;

	/**
	 * Decides three things: the action bar title (1 versus any other value), whether a config is
	 * fetched at all (only 1 or 2), and the submit path (2 submits here, other values go to
	 * GetCheckCodeActivity).
	 */
	@InjectExtra("orderType")
	int orderType;

	@InjectView(R.id.timeSectionSelectBtn)
	private View mTimeSectionSelectBtn;

	@InjectView(R.id.visitTypeSelectBtn)
	private View mVisitTypeSelectBtn;

	@InjectView(R.id.payChannelSelectBtn)
	private View mPayChannelSelectBtn;

	@InjectView(R.id.patientSelectBtn)
	private View mPatientSelectBtn;

	@InjectView(R.id.hosp_name)
	private TextView mHospNameTxt;

	@InjectView(R.id.expertNameTxt)
	private TextView mExperNameTxt;

	@InjectView(R.id.clinicTimeTxt)
	private TextView mClinicTimeTxt;

	@InjectView(R.id.clinicTypeTxt)
	private TextView mClinicTypeTxt;

	@InjectView(R.id.clinicFeeTxt)
	private TextView mClinicFeeTxt;

	@InjectView(R.id.timeSectionTxt)
	private TextView mTimeSectionTxt;

	@InjectView(R.id.visitTypeTxt)
	private TextView mVisitTypeTxt;

	@InjectView(R.id.payChannelSelectTxt)
	private TextView mPayChannelTxt;

	/**
	 * Arrow beside the pay channel row. initPayType shows it only for CAN_SELECT_PAY, when the
	 * user may still change the choice.
	 */
	@InjectView(R.id.ImageView01)
	private ImageView mPayChannelImage;

	/**
	 * Holds the dynamic form rows built by renderDynamicForm. Its children are read back to build
	 * the required data sent with the order.
	 */
	@InjectView(R.id.visitTypeConfigLayout)
	private LinearLayout mVisitTypeConfigLayout;

	@InjectView(R.id.patientNameTxt)
	private TextView mPatientTxt;

	/**
	 * Shown only when the loaded config has an escort (see initEscort). The three fields below are
	 * then read and checked in isFormDataLegal.
	 */
	@InjectView(R.id.escortContainer)
	private LinearLayout escortContainerLayout;

	@InjectView(R.id.escortName)
	private EditText etxtEscortName;

	@InjectView(R.id.escortIdNo)
	private EditText etxtEscortIdNo;

	@InjectView(R.id.escortPhone)
	private EditText etxtEscortPhone;

	// 选择时间段
	private final int GET_VISIT_TIME = 0;

	// 选择就诊人
	private final int GET_PATIENT = 1;

	// 选择就诊类型
	private final int GET_VISIT_TYPE = 2;

	// 选择卡类型
	private final int GET_CARD_TYPE = 3;

	// 选择支付方式
	private final int GET_PAY_CHANNEL = 4;

	// 选择就诊卡
	private final int GET_PATIENT_CARD = 5;

	// 新建就诊人
	private final int ACTICITY_REQUEST_NEW_CONTACT = 6;
	// 完善个人资料界面的请求码
	private final int ACTICITY_REQUEST_PERFECT_PERSIONAL_INFO = 7;

	/**
	 * Null until GetOrderConfigInfoTask succeeds or a saved copy is restored in onCreate.
	 * isFormDataLegal stops submission with form_load_failed while it is null.
	 */
	protected OrderInfo mConfigOrderInfo = null;

	/**
	 * Set from the default contact in getDefaultPatient or from the chooser in setPatient. Its id
	 * is part of the config request, and submission refuses while it is null.
	 */
	protected ContactEntity mPatientEntity = null;
	private ContactEntity mEscortEntity = null;

	/**
	 * Filled by setPatient from the chooser's MOBILE extra and sent as the order's backup mobile.
	 */
	protected String mUserMobile = "";

	/**
	 * Collects every choice made on this screen as the user makes it. generateOrderSubmitEntity
	 * adds the hospital, doctor, department and shift ids just before submission.
	 */
	protected NewOrderEntity mOrderSubmitEntity = new NewOrderEntity();

	/**
	 * Last pay type code applied by one of the pay type listeners; -1 until one of them succeeds.
	 */
	private int payType = -1;

	/**
	 * Used for the follow-up visit plus self-paid card combination. It keeps the server's code and
	 * updates the pay channel row through initPayType.
	 */
	ITaskResult<Integer> payTypesResultListener = new ITaskResult<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			payType = t;
			initPayType(payType);
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(OrderForGuahaoActivity.this, "获取支付方式失败");
		}
	};
	/**
	 * Used for the follow-up visit plus insurance card combination. On success it applies
	 * NEED_NOT_PAY (0) whatever value is returned, so the row shows pay-at-hospital and its button
	 * is hidden.
	 */
	ITaskResult<Integer> payTypesResultListener1 = new ITaskResult<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			payType = 0;
			initPayType(payType);
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(OrderForGuahaoActivity.this, "获取支付方式失败");
		}
	};

	/**
	 * The hospital name from the config replaces the one initView took from the application. The
	 * visit type, time section and escort views are then rebuilt from the new config. Failures go
	 * to showExceptionDialog, whose retry button calls getOrderConfigInfo again.
	 */
	ITaskResult<OrderInfo> orderConfigInfoResultListener = new ITaskResult<OrderInfo>() {
		@Override
		public void onSuccess(OrderInfo info) {
			mConfigOrderInfo = info;
			mHospNameTxt.setText(mConfigOrderInfo.getHospName());

			initVisitType();
			initTimeSection();
			initEscort();

		}

		@Override
		public void onException(Exception e) {
			showExceptionDialog(e);
		}
	};

	/**
	 * Only used when orderType is 2. It opens the order detail screen for the returned order
	 * number, then finishes so the filled form is not left on the back stack.
	 */
	protected ITaskResult<SubmitOrderResult> submitGuahaoOrderResultListener = new ITaskResult<SubmitOrderResult>() {

		@Override
		public void onSuccess(SubmitOrderResult t) {
			Intent intent = OrderInfoForGuahaoActivity2.createIntent(
					OrderForGuahaoActivity.this, t.getOrderNumber());
			// True only when the stored pay type is NEED_PAY (1). Both -1 (never chosen) and 0
			// give false.
			intent.putExtra("isneedpay", mOrderSubmitEntity.getPayType() == NEED_PAY);
			startActivity(intent);
			finish();
		}

		@Override
		public void onException(Exception e) {
		}
	};

	public static Intent createIntent(Activity activity,
			ShiftTable shiftTable, DoctorDetailEntity doctor, int orderType,
			String deptId) {
		Intent intent = new Intents.Builder(activity,
				OrderForGuahaoActivity.class).toIntent();
		intent.putExtra("shiftTable", shiftTable);
		intent.putExtra("doctorDetail", doctor);
		intent.putExtra("orderType", orderType);
		intent.putExtra("deptId", deptId);
		return intent;
	}

	/**
	 * Same as the overload above, plus the hospitalId extra.
	 */
	public static Intent createIntent(Activity activity,
			ShiftTable shiftTable, DoctorDetailEntity doctor, int orderType,
			String deptId, String hospitalId) {
		Intent intent = new Intents.Builder(activity,
				OrderForGuahaoActivity.class).toIntent();
		intent.putExtra("shiftTable", shiftTable);
		intent.putExtra("doctorDetail", doctor);
		intent.putExtra("orderType", orderType);
		intent.putExtra("deptId", deptId);
		intent.putExtra("hospitalId", hospitalId);
		return intent;
	}

	/**
	 * The header is filled from the extras first. A saved config is then restored before
	 * getDefaultPatient starts the contact load, which leads to a fresh config fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionBar();
		if (savedInstanceState != null) {
			mConfigOrderInfo = (OrderInfo) savedInstanceState
					.getSerializable(KEY_CONFIG_ORDER_INFO);
		}
		getDefaultPatient();
	}

	/**
	 * Re-binds the four select buttons with findViewById, then fills the header from the shift and
	 * doctor extras. The hospital name comes from the application's hospital entity until the
	 * config supplies its own.
	 */
	private void initView() {
		mVisitTypeSelectBtn = findViewById(R.id.visitTypeSelectBtn);
		mPayChannelSelectBtn = findViewById(R.id.payChannelSelectBtn);
		mPatientSelectBtn = findViewById(R.id.patientSelectBtn);
		mTimeSectionSelectBtn = findViewById(R.id.timeSectionSelectBtn);
		String hospName = ((PalmHospitalApplication) application)
				.getHospitalDetailEntity().getHospName();
		mHospNameTxt.setText(hospName);
		mExperNameTxt.setText(mShiftTable.getHospDeptName() + " "
				+ mDoctorDetail.getDoctName());
		mClinicTimeTxt.setText(formatDate(mShiftTable.getDate()) + " "
				+ mShiftTable.getApm());
		mClinicTypeTxt.setText(mShiftTable.getClinicType());
		// Divides by a double, so a price of 1500 shows as 15.0 followed by the yuan string, and
		// 1550 shows as 15.5.
		mClinicFeeTxt
				.setText(mShiftTable.getPrice() / 100. + getString(R.string.yuan));
	}

	/**
	 * orderType 1 uses order_info as the title. 2 and any other value keep title_order_info.
	 */
	protected void configureActionBar() {
		ActionBar bar = getSupportActionBar();
		String title = getString(R.string.title_order_info);
		switch (orderType) {
		case 1:
			title = getString(R.string.order_info);
			break;

		case 2:
		default:
			title = getString(R.string.title_order_info);
			break;
		}
		ActionBarUtils.wrapCustomActionBar(this, bar, getResources()
				.getDrawable(R.drawable.ic_back), title, null, null);
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.ic_back);
	}

	/**
	 * Loads the user's contacts with a progress dialog and without the task's error message; load
	 * errors are ignored. Every contact flagged as default becomes the patient and triggers
	 * getOrderConfigInfo. If none is flagged, no patient is set and the form waits for
	 * selectPatient.
	 */
	private void getDefaultPatient() {
		new GetContactListTask(this,
				new ITaskResult<List<ContactEntity>>() {

					@Override
					public void onSuccess(List<ContactEntity> t) {
						for (ContactEntity entity : t) {
							if (entity.isDefaultContact()) {
								mPatientEntity = entity;
								String mUserMobile = entity.getMobile();
								mOrderSubmitEntity
										.setPatientEntity(mPatientEntity);
								mOrderSubmitEntity.setBackupMobile(mUserMobile);
								mPatientTxt = (TextView) findViewById(R.id.patientNameTxt);
								if (mPatientTxt != null) {
									mPatientTxt.setText(getString(R.string.take_order_people)
											+ mPatientEntity.getName());
								}
								getOrderConfigInfo();
							}
						}
					}

					@Override
					public void onException(Exception e) {

					}
				}).isShowExceptionMsg(false).isShowProgressDialog(true)
				.execute();

	}

	private FormParamSelectedDialog dialog;

	/**
	 * Dispatches by view id. The home button finishes the screen, and the next-step button opens
	 * the booking rules.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patientSelectBtn: {
			selectPatient();
		}
			break;
		case R.id.timeSectionSelectBtn: {
			selectTimeSection();
		}
			break;
		case R.id.payChannelSelectBtn: {
			selectPayChannel();
		}
			break;
		case R.id.visitTypeSelectBtn: {
			selectVisitType();
		}
			break;
		case R.id.cardTypeSelectBtn: {
			// Each card type row carries its RequiredEntry as the tag set in renderDynamicForm.
			// selectCardType needs that entry to list the row's options.
			OrderInfo.RequiredEntry require = (OrderInfo.RequiredEntry) v
					.getTag();
			selectCardType(require);
		}
			break;
		case R.id.appointmentBtn: {

			submitOrder();
		}
			break;
		case R.id.actionbar_next_step: {
			actionbarNextStep();
		}
			break;
		case R.id.actionbar_home_btn: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK replies are handled, so a cancelled picker leaves the form as it was. Unknown
	 * request codes with RESULT_OK are passed to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_PATIENT: {
				setPatient(data);
			}
				break;
			case GET_VISIT_TYPE: {
				setVisitType(data);
			}
				break;
			case GET_CARD_TYPE: {
				setCardName(data);
			}
				break;
			case GET_VISIT_TIME: {
				setTimeSection(data);
			}
				break;
			case GET_PAY_CHANNEL: {
				setPayChannel(data);
			}
				break;
			case GET_PATIENT_CARD: {
				setPatientCard(data);
			}
				break;
			// After a new contact is created or personal info is completed, the chooser opens
			// again so the user can pick the patient.
			case ACTICITY_REQUEST_NEW_CONTACT: {
				selectPatient();
			}
				break;
			case ACTICITY_REQUEST_PERFECT_PERSIONAL_INFO: {
				selectPatient();
			}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	/**
	 * Needs mPatientEntity, because the patient id is part of the request. Any orderType other
	 * than 1 or 2 shows a mismatch toast and leaves the config null, so a later submit stops at
	 * form_load_failed.
	 */
	protected void getOrderConfigInfo() {
		if (orderType == 1 || orderType == 2) {
			GetOrderConfigInfoTask task = new GetOrderConfigInfoTask(this,
					mDoctorDetail.getHospId(), mPatientEntity.getId(),
					mShiftTable.getShiftCaseId(), orderType,
					orderConfigInfoResultListener);
			// Errors reach the user through orderConfigInfoResultListener's showExceptionDialog,
			// with its retry and back choices.
			task.isShowExceptionMsg(false);
			task.execute();
		} else {
			ToastUtils.show(this, "订单类型不匹配");
		}
	}

	/**
	 * Keeps the loaded config across recreation, so the form can be used before the next fetch
	 * completes.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONFIG_ORDER_INFO, mConfigOrderInfo);
	}

	/**
	 * Opens the booking rules screen with the department id and the doctor's rule. A null rule is
	 * sent as an empty string, so the receiver always gets a non-null value.
	 */
	private void actionbarNextStep() {
		Intent ruleIntent = new Intent(this, OrderRuleInfoActivity.class);
		ruleIntent.putExtra("deptId", deptId);
		String doctRule = mDoctorDetail.getDoctRule();
		if (doctRule == null) {
			doctRule = "";
		}
		ruleIntent.putExtra("doctRule", doctRule);
		startActivity(ruleIntent);
	}

	/**
	 * The picker gets a map with one key, the prompt, mapped to the labels of all time sections.
	 * It replies with the chosen label under KEY_DATA, and setTimeSection maps the label back to
	 * an id by text match.
	 */
	private void selectTimeSection() {

		HashMap<String, List<String>> dataHashMap = new HashMap<>();
		List<OrderInfo.TimeSection> timeSections = mConfigOrderInfo.getTimeSections();
		List<String> timeSectionStrings = new ArrayList<String>();
		for (OrderInfo.TimeSection timeSection : timeSections) {
			timeSectionStrings.add(timeSection.getTimeSectionString());
		}
		dataHashMap.put(getString(R.string.select_time_section),
				timeSectionStrings);
		startActivityForResult(OrderOptionSelectActivity.createIntent(
				OrderForGuahaoActivity.this, dataHashMap), GET_VISIT_TIME);

	}

	/**
	 * Popup variant that opens only when there are at least two sections. A click builds the same
	 * KEY_DATA intent the picker would return and hands it to setTimeSection, so both paths share
	 * one setter.
	 */
	private void selectTimeWithPop() {
		List<OrderInfo.TimeSection> timeSections = mConfigOrderInfo.getTimeSections();
		final List<String> timeSectionStrings = new ArrayList<String>();
		for (OrderInfo.TimeSection timeSection : timeSections) {
			timeSectionStrings.add(timeSection.getTimeSectionString());
		}
		if (timeSectionStrings.size() >= 2) {
			AdapterView.OnItemClickListener listnerO = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String value = timeSectionStrings.get(arg2);
					Intent datas = new Intent();
					datas.putExtra(KEY_DATA, value);
					setTimeSection(datas);
					// Reads the dialog field when the click happens. That field holds the most
					// recently created popup, because every popup method reassigns it.
					if (dialog.getmPopWindow() != null) {
						dialog.getmPopWindow().disMiss();
					}
				}
			};
			dialog = new FormParamSelectedDialog(OrderForGuahaoActivity.this,
					timeSectionStrings, listnerO);
			dialog.show();
		}
	}

	/**
	 * 挂号就诊类型
	 */
	private void selectVisitType() {
		// Lists visit type names in config order. The chosen name comes back as GET_VISIT_TYPE and
		// setVisitType turns it into an id by matching the name.
		HashMap<String, List<String>> visitTypeData = new HashMap<String, List<String>>();
		List<OrderInfo.RequiredConfig> requiredConfigs = mConfigOrderInfo
				.getRequiredConfigs();
		List<String> visitTypes = new ArrayList<String>();
		for (OrderInfo.RequiredConfig configs : requiredConfigs) {
			visitTypes.add(configs.getVisiteTypeName());
		}
		visitTypeData.put(getString(R.string.select_visit_type), visitTypes);
		startActivityForResult(OrderOptionSelectActivity.createIntent(
				OrderForGuahaoActivity.this, visitTypeData), GET_VISIT_TYPE);
	}

	/**
	 * Popup variant of selectVisitType. Like the time popup, it opens only when there are at least
	 * two names and feeds the choice to setVisitType.
	 */
	private void selectVisitTypeWithPop() {
		List<OrderInfo.RequiredConfig> requiredConfigs = mConfigOrderInfo
				.getRequiredConfigs();
		final List<String> visitTypes = new ArrayList<String>();
		for (OrderInfo.RequiredConfig configs : requiredConfigs) {
			visitTypes.add(configs.getVisiteTypeName());
		}
		if (visitTypes.size() >= 2) {
			AdapterView.OnItemClickListener listnerO = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String value = visitTypes.get(arg2);
					Intent datas = new Intent();
					datas.putExtra(KEY_DATA, value);
					setVisitType(datas);
					if (dialog.getmPopWindow() != null) {
						dialog.getmPopWindow().disMiss();
					}
				}
			};

			dialog = new FormParamSelectedDialog(OrderForGuahaoActivity.this,
					visitTypes, listnerO);
			dialog.show();
		}
	}

	/**
	 * 选择就诊人
	 */
	private void selectPatient() {
		// The reply arrives under GET_PATIENT and is applied by setPatient, which also fetches the
		// config again.
		startActivityForResult(
				ChooseContactActivity.createIntent(this, mShiftTable, true,
						true), GET_PATIENT);
	}

	/**
	 * 选择支付方式
	 */
	private void selectPayChannel() {
		// Labels come from the pay_type array resource. getPayChannelId recognises only two labels
		// and stores -1 for any other.
		HashMap<String, List<String>> PayChannelData = new HashMap<String, List<String>>();
		String[] payTypes = getResources().getStringArray(R.array.pay_type);
		ArrayList<String> ps = new ArrayList<String>();
		for (int i = 0; i < payTypes.length; i++) {
			ps.add(payTypes[i]);
		}
		PayChannelData.put(getString(R.string.select_pay_type), ps);
		startActivityForResult(OrderOptionSelectActivity.createIntent(
				OrderForGuahaoActivity.this, PayChannelData), GET_PAY_CHANNEL);
	}

	/**
	 * 选择卡类型
	 */
	private void selectCardType(OrderInfo.RequiredEntry entry) {
		// types and cardNos are parallel lists: position i of each comes from the same NameValues.
		// This lets the picker return the card number (KEY_VALUE) that matches the chosen type.
		// LinkedHashMap keeps the key order.
		List<NameValues> pairs = entry.getNameValues();
		HashMap<String, List<String>> datas = new LinkedHashMap<String, List<String>>();
		HashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		List<String> types = new ArrayList<String>();
		List<String> cardNos = new ArrayList<String>();
		for (NameValues pair : pairs) {
			types.add(pair.getName());
			cardNos.add(pair.getRefValue());
		}
		datas.put(getString(R.string.select_card_type), types);
		values.put(getString(R.string.card_no), cardNos);
		startActivityForResult(OrderOptionSelectActivity.createIntent(
				OrderForGuahaoActivity.this, datas, values), GET_CARD_TYPE);
	}

	/**
	 * Writes the card number into the first form_text_value view found in the activity, which is
	 * the first text row of the dynamic form when one exists.
	 */
	private void setPatientCard(Intent data) {
		if (data == null) {
			return;
		}
		String cardNo = data.getStringExtra("cardNo");
		if (cardNo != null) {
			TextView nameTextView = (TextView) findViewById(R.id.form_text_value);
			nameTextView.setText(cardNo);
		}
	}

	/**
	 * 设置时间段
	 * 
	 * @param data
	 */
	private void setTimeSection(Intent data) {
		// Stores both the label and the id found for it. The id is an empty string when no section
		// has that label.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String timeSection = data.getExtras().getString(KEY_DATA);
		mOrderSubmitEntity.setTimeSectionId(getTimeSectionId(timeSection));
		mOrderSubmitEntity.setTimeSectionValue(timeSection);
		mTimeSectionTxt.setText(getFormatTimeSection(timeSection));
	}

	/**
	 * 设置支付方式
	 * 
	 * @param data
	 */
	private void setPayChannel(Intent data) {
		// A label that getPayChannelId does not recognise is stored as -1.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String payChannel = data.getExtras().getString(KEY_DATA);
		mOrderSubmitEntity.setPayType(getPayChannelId(payChannel));
		mPayChannelTxt.setText(getFormatPayChannel(payChannel));
	}

	/**
	 * 设置就诊人
	 * 
	 * @param data
	 */
	private void setPatient(Intent data) {
		// Reads the contact and mobile under the same extra keys that onContactSeleted writes.
		// Changing the patient fetches the config again, because the request is keyed by patient
		// id, and the reply rebuilds the visit type, time and escort views.
		if (data == null || data.getExtras() == null) {
			return;
		}
		mPatientEntity = (ContactEntity) data.getExtras().getSerializable(
				"com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY");
		mUserMobile = data.getExtras().getString(
				"com.talvetor.palm.generalhospital.extra.MOBILE");
		mOrderSubmitEntity.setPatientEntity(mPatientEntity);
		mOrderSubmitEntity.setBackupMobile(mUserMobile);
		mPatientTxt = (TextView) findViewById(R.id.patientNameTxt);
		if (mPatientTxt != null) {
			mPatientTxt.setText(getString(R.string.take_order_people)
					+ mPatientEntity.getName());
		}
		getOrderConfigInfo();
	}

	/**
	 * 设置就诊类型（建卡，医保类型等）
	 * 
	 * @param data
	 */
	private void setVisitType(Intent data) {
		// Stores the id found by name (an empty string when none matches) together with the name.
		// getVisitTypeConfig then rebuilds the dynamic form for that id.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String visitTypeString = data.getExtras().getString(KEY_DATA);

		mOrderSubmitEntity.setVisitTypeId(getVisitTypeId(visitTypeString));
		mOrderSubmitEntity.setVisitTypeName(visitTypeString);

		mVisitTypeTxt.setText(getFormatvisitType(visitTypeString));

		getVisitTypeConfig(getVisitTypeId(visitTypeString));

	}

	/**
	 * The chosen type is shown in the first tipTxt of the dynamic form. The first text row gets
	 * the matching card number, or is cleared when the reply has none.
	 */
	private void setCardName(Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}
		String cardNameString = data.getExtras().getString(KEY_DATA);
		TextView textView = (TextView) mVisitTypeConfigLayout
				.findViewById(R.id.tipTxt);

		if (textView != null) {
			textView.setText(cardNameString);
		}
		TextView valueView = (TextView) mVisitTypeConfigLayout
				.findViewById(R.id.form_text_value);
		if (valueView != null) {
			String cardNo = data.getStringExtra(KEY_VALUE);
			if (cardNo != null) {
				valueView.setText(cardNo);
			} else {
				valueView.setText("");
			}

		}
		// Lets getPayType decide whether pay options must be fetched for the stored visit type and
		// the card type just chosen.
		getPayType(mOrderSubmitEntity.getVisitTypeName(), cardNameString);
	}

	// 获取支付方式
	private void getPayType(String visitTypeName, String cardTypeName) {
		// Both names must be non-empty. Only two combinations fetch pay types: a visit type
		// containing 复诊 with a card type containing 自费 sends the current form data, and 复诊 with 医保
		// sends an empty list. All other combinations leave the pay row unchanged.
		if (visitTypeName == null || "".equals(visitTypeName)
				|| cardTypeName == null || "".equals(cardTypeName)) {
			return;
		}
		if (visitTypeName.contains("复诊") && cardTypeName.contains("自费")) {
			String hospitalId = ((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospId();
			int visitType = 0;
			// An id that is not numeric, including the empty string from a failed lookup, makes
			// Integer.valueOf throw, which leaves visitType at 0.
			try {
				visitType = Integer.valueOf(mOrderSubmitEntity
						.getVisitTypeId());
			} catch (Exception e) {

			}
			// getRequiredDatas is used here rather than setRequiredDatas, so nothing is stored on
			// the order. A missing required value only produces a toast and a shorter list.
			new GetPayTypesTask(this, payTypesResultListener, hospitalId,
					visitType, getRequiredDatas()).execute();
		} else if (visitTypeName.contains("复诊") && cardTypeName.contains("医保")) {
			String hospitalId = ((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospId();
			int visitType = 0;
			try {
				visitType = Integer.valueOf(mOrderSubmitEntity
						.getVisitTypeId());
			} catch (Exception e) {

			}
			new GetPayTypesTask(this, payTypesResultListener1, hospitalId,
					visitType, new ArrayList<NameValues>()).execute();
		}
	}

	/**
	 * Returns the id of the first section whose label equals the name. It returns an empty string
	 * for a null name or when nothing matches.
	 */
	private String getTimeSectionId(String name) {
		if (name != null) {
			List<OrderInfo.TimeSection> timeSections = mConfigOrderInfo
					.getTimeSections();
			for (OrderInfo.TimeSection timeSection : timeSections) {
				if (name.equals(timeSection.getTimeSectionString())) {
					return timeSection.getTimeId();
				}
			}
		}
		return "";
	}

	/**
	 * Example: "在线支付" gives NEED_PAY (1), "去医院支付" gives NEED_NOT_PAY (0), and null, an empty
	 * string or any other label gives -1.
	 */
	private int getPayChannelId(String name) {
		int i = -1;
		if (name != null && !"".equals(name)) {
			if ("去医院支付".equals(name)) {
				i = NEED_NOT_PAY;
			} else if ("在线支付".equals(name)) {
				i = NEED_PAY;
			}
		}
		return i;
	}

	/**
	 * Matches by exact name in config order. It returns an empty string for a null name or when
	 * nothing matches.
	 */
	private String getVisitTypeId(String visitType) {
		if (visitType != null) {
			List<OrderInfo.RequiredConfig> requiredConfigs = mConfigOrderInfo
					.getRequiredConfigs();
			for (OrderInfo.RequiredConfig config : requiredConfigs) {
				if (visitType.equals(config.getVisiteTypeName())) {
					return config.getVisiteTypeId();
				}
			}
		}
		return "";
	}

	/**
	 * Moves on only when validation and gathering the form data both succeed. Otherwise the
	 * failing step has already shown a toast.
	 */
	private void submitOrder() {
		if (generateOrderSubmitEntity()) {
			gotoCheckCodeActivity();
		}
	}

	/**
	 * orderType 2 submits the order here. Any other type goes to GetCheckCodeActivity with the
	 * config, the order, the shift, the doctor and hospitalId; since a config is only fetched for
	 * types 1 and 2, that path in practice serves type 1. This screen stays open behind it.
	 */
	protected void gotoCheckCodeActivity() {
		if (orderType == 2) {
			new GuahaoWithSubmitGuahaoOrderTask(this, mOrderSubmitEntity,
					submitGuahaoOrderResultListener).execute();
		} else {
			Intent intent = new Intent(this, GetCheckCodeActivity.class);
			intent.putExtra("mOrderInfo", mConfigOrderInfo);
			intent.putExtra("mOrderSubmitEntity", mOrderSubmitEntity);
			intent.putExtra("mShiftTable", mShiftTable);
			intent.putExtra("mDoctorDetail", mDoctorDetail);
			intent.putExtra("mOrderType", orderType);
			intent.putExtra("hospitalId", hospitalId);
			startActivity(intent);
		}
	}

	/**
	 * Runs the checks first, then reads the dynamic form. The hospital, doctor, department and
	 * shift ids are added only when both steps pass, so a failed attempt leaves those ids as they
	 * were.
	 */
	private boolean generateOrderSubmitEntity() {
		boolean z = false;

		boolean ret = isFormDataLegal();
		if (ret) {
			ret = setRequiredDatas();
		}
		if (ret) {
			mOrderSubmitEntity.setHospitalId(mDoctorDetail.getHospId());
			mOrderSubmitEntity.setExpertId(mDoctorDetail.getDoctId());
			mOrderSubmitEntity.setDeptId(mConfigOrderInfo.getHospDeptId());
			mOrderSubmitEntity.setShiftCaseId(mShiftTable.getShiftCaseId());
			z = true;
		}
		return z;
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false:
	 * patient, config, sex limit, escort fields, then age from the patient's card number.
	 */
	private boolean isFormDataLegal() {
		if (mPatientEntity == null) {
			ToastUtils.show(this, getString(R.string.pls_select_patient));
			return false;
		}
		if (mConfigOrderInfo == null) {
			ToastUtils.show(this, getString(R.string.form_load_failed));
			return false;
		}
		// A sex limit of 3 skips this check. Any other value must equal the gender that
		// UserDataUtils derives from the card number of the patient stored on the order entity.
		if (mConfigOrderInfo.getSexLimit() != 3
				&& mConfigOrderInfo.getSexLimit() != UserDataUtils
						.getGenderByCardNo(mOrderSubmitEntity
								.getPatientEntity().getCardNo())) {

			ToastUtils.show(this, getString(R.string.patient_sex_invalid));
			return false;
		}
		// The escort entity is attached to the order before its fields are checked, so a failed
		// check still leaves it set. The next attempt replaces it.
		if (mConfigOrderInfo.isHasEscort()) {
			String mEscortName = etxtEscortName.getText().toString().trim();
			String mEscortIdNo = etxtEscortIdNo.getText().toString().trim();
			String mEscortPhone = etxtEscortPhone.getText().toString().trim();
			mEscortEntity = new ContactEntity();
			mEscortEntity.setName(mEscortName);
			mEscortEntity.setMobile(mEscortPhone);
			mEscortEntity.setCardNo(mEscortIdNo);
			mOrderSubmitEntity.setEscortEntity(mEscortEntity);
			if ("".equals(mEscortName) || mEscortName == null) {
				ToastUtils.show(this, "陪同人姓名不能为空");
				return false;
			} else if ("".equals(mEscortIdNo) || mEscortIdNo == null) {
				ToastUtils.show(this, "陪同人身份证号不能为空");
				return false;
			} else if ("".equals(mEscortPhone) || mEscortPhone == null) {
				ToastUtils.show(this, "陪同人电话不能为空");
				return false;
			}
		}

		// Both age limits are inclusive. With limits 18 and 60, ages 18 and 60 pass and 17 fails.
		// A card number that cannot be parsed shows patient_cardno_incorrect and returns false.
		try {
			int age = UserDataUtils.getAgeByCardNo(mOrderSubmitEntity
					.getPatientEntity().getCardNo());
			if (mConfigOrderInfo.getAgeLowerLimit() <= age
					&& mConfigOrderInfo.getAgeTopLimit() >= age) {
				return true;
			} else {
				ToastUtils.show(this, getString(R.string.patient_age_invalid));
				return false;
			}
		} catch (ParseException e) {
			ToastUtils.show(this, getString(R.string.patient_cardno_incorrect));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Walks every row of the dynamic form and builds a name/value pair from each row's entry. The
	 * first missing or invalid required value returns false before anything is stored. Only a full
	 * pass replaces the list on the order entity.
	 */
	private boolean setRequiredDatas() {
		String nameString = "";
		List<NameValues> requiredDatas = new ArrayList<NameValues>();
		TextView nameTextView = null;
		NameValues nameValues;
		OrderInfo.RequiredEntry entry;
		View v;
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			nameTextView = null;
			nameString = "";
			entry = null;
			v = mVisitTypeConfigLayout.getChildAt(i);
			// Every child must carry an Integer tag. renderDynamicForm sets one on each row it
			// adds, and a row with any other tag value is skipped.
			switch ((Integer) v.getTag()) {
			case TAG_FORM_TYPE_TEXT:
				nameTextView = (TextView) v.findViewById(R.id.form_text_value);
				entry = (OrderInfo.RequiredEntry) nameTextView.getTag();
				nameString = nameTextView.getText().toString().trim();
				break;
			case TAG_FORM_TYPE_SPINNER:
				nameTextView = (TextView) v.findViewById(R.id.tipTxt);
				entry = (OrderInfo.RequiredEntry) v.findViewById(
						R.id.cardTypeSelectBtn).getTag();
				nameString = nameTextView.getText().toString().trim();
				// A card type row shows the option's name, so getValue turns it into the option's
				// value; the value is an empty string when no option has that name.
				nameString = getValue(entry, nameString);
				break;
			default:
				break;
			}
			if (nameTextView != null && entry != null) {
				nameValues = new NameValues();
				// Rows that are hidden skip the required and format checks but are still sent.
				if (entry.isRequire() && v.getVisibility() == View.VISIBLE) {
					if (nameString.equals("")) {
						ToastUtils.show(this,
								getString(R.string.is_requied, entry.getMemo()));
						return false;
					}

					if (!entry.isValidle(nameString)) {
						ToastUtils.show(this, getString(
								R.string.format_incorrect, entry.getMemo()));
						return false;
					}
				}
				nameValues.setName(entry.getName());
				nameValues.setValue(nameString);
				requiredDatas.add(nameValues);
			}
		}
		mOrderSubmitEntity.setRequiredDatas(requiredDatas);
		return true;
	}

	// @TODO 合并两个方法
	private List<NameValues> getRequiredDatas() {
		// Walks the rows exactly as setRequiredDatas does, but returns the list instead of storing
		// it. On a missing or invalid required value it shows the toast and returns the pairs
		// gathered before that row.
		String nameString = "";
		List<NameValues> requiredDatas = new ArrayList<NameValues>();
		TextView nameTextView = null;
		NameValues nameValues;
		OrderInfo.RequiredEntry entry;
		View v;
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			nameTextView = null;
			nameString = "";
			entry = null;
			v = mVisitTypeConfigLayout.getChildAt(i);
			switch ((Integer) v.getTag()) {
			case TAG_FORM_TYPE_TEXT:
				nameTextView = (TextView) v.findViewById(R.id.form_text_value);
				entry = (OrderInfo.RequiredEntry) nameTextView.getTag();
				nameString = nameTextView.getText().toString().trim();
				break;
			case TAG_FORM_TYPE_SPINNER:
				nameTextView = (TextView) v.findViewById(R.id.tipTxt);
				entry = (OrderInfo.RequiredEntry) v.findViewById(
						R.id.cardTypeSelectBtn).getTag();
				nameString = nameTextView.getText().toString().trim();
				nameString = getValue(entry, nameString);
				break;
			default:
				break;
			}
			if (nameTextView != null && entry != null) {
				nameValues = new NameValues();
				if (entry.isRequire() && v.getVisibility() == View.VISIBLE) {
					if (nameString.equals("")) {
						ToastUtils.show(this,
								getString(R.string.is_requied, entry.getMemo()));
						return requiredDatas;
					}

					if (!entry.isValidle(nameString)) {
						ToastUtils.show(this, getString(
								R.string.format_incorrect, entry.getMemo()));
						return requiredDatas;
					}
				}
				nameValues.setName(entry.getName());
				nameValues.setValue(nameString);
				requiredDatas.add(nameValues);
			}
		}
		return requiredDatas;
	}

	/**
	 * Returns the value of the first option whose name equals the text, or an empty string when
	 * none does.
	 */
	private String getValue(OrderInfo.RequiredEntry entry, String name) {
		for (NameValues nameValue : entry.getNameValues()) {
			if (name.equals(nameValue.getName())) {
				return nameValue.getValue();
			}
		}
		return "";
	}

	/**
	 * The first section is preselected and stored on the order. With exactly one section, a real
	 * label hides the arrow and makes the row unclickable, while an empty label or "-" hides the
	 * row. With no sections the row is hidden.
	 */
	private void initTimeSection() {
		int size = mConfigOrderInfo.getTimeSections().size();
		if (size > 0) {
			mTimeSectionSelectBtn.setVisibility(View.VISIBLE);
			String timeSectionValue = mConfigOrderInfo.getTimeSections().get(0)
					.getTimeSectionString();
			String timeSectionId = mConfigOrderInfo.getTimeSections().get(0)
					.getTimeId();
			mOrderSubmitEntity.setTimeSectionId(timeSectionId);
			mOrderSubmitEntity.setTimeSectionValue(timeSectionValue);
			mTimeSectionTxt.setText(getFormatTimeSection(timeSectionValue));
			if (size == 1) {
				if (!"".equals(timeSectionValue)
						&& !"-".equals(timeSectionValue)) {
					ImageView imageView = (ImageView) findViewById(R.id.imageView1);
					imageView.setVisibility(View.GONE);
					mTimeSectionSelectBtn.setClickable(false);
				} else {
					mTimeSectionSelectBtn.setVisibility(View.GONE);
				}
			}
		} else {
			ViewUtils.setGone(mTimeSectionSelectBtn, true);
		}
	}

	/**
	 * Shows the escort fields only when the config has an escort. isFormDataLegal checks them
	 * under the same condition.
	 */
	private void initEscort() {
		if (mConfigOrderInfo.isHasEscort()) {
			escortContainerLayout.setVisibility(View.VISIBLE);
		} else {
			escortContainerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies the default visit type first. The picker button stays visible when any config has at
	 * least one required entry, and is hidden only when every config has none.
	 */
	private void initVisitType() {
		setVisitTypeDefaultValue(mConfigOrderInfo.getRequiredConfigs());
		for (OrderInfo.RequiredConfig config : mConfigOrderInfo
				.getRequiredConfigs()) {
			int size = config.getRequiredEntries().size();
			if (size != 0) {
				ViewUtils.setGone(mVisitTypeSelectBtn, false);
				return;
			}
		}
		ViewUtils.setGone(mVisitTypeSelectBtn, true);
	}

	/**
	 * With one config, that config is used. With several, the first with selectState true is used.
	 * If none is selected, the text and the form rows are left as they were.
	 */
	private void setVisitTypeDefaultValue(List<OrderInfo.RequiredConfig> configs) {
		if (configs == null || configs.size() == 0) {
			return;
		}
		OrderInfo.RequiredConfig config;
		if (configs.size() == 1) {
			config = configs.get(0);
			mVisitTypeTxt.setText(getFormatvisitType(config
					.getVisiteTypeName()));
			mOrderSubmitEntity.setVisitTypeId(config.getVisiteTypeId());
			mOrderSubmitEntity.setVisitTypeName(config.getVisiteTypeName());
			mVisitTypeConfigLayout.removeAllViews();
			renderDynamicForm(config);
		} else {
			for (OrderInfo.RequiredConfig requiredConfig : configs) {
				if (requiredConfig.getSelectState()) {
					config = requiredConfig;
					mVisitTypeTxt.setText(getFormatvisitType(config
							.getVisiteTypeName()));
					mOrderSubmitEntity.setVisitTypeId(config.getVisiteTypeId());
					mOrderSubmitEntity.setVisitTypeName(config
							.getVisiteTypeName());
					mVisitTypeConfigLayout.removeAllViews();
					renderDynamicForm(config);
					break;
				}
			}
		}
	}

	/**
	 * -1 only makes the pay channel row visible. Codes other than -1 and the three known ones
	 * change nothing.
	 */
	public void initPayType(int payType) {
		if (payType == -1) {
			mPayChannelSelectBtn.setVisibility(View.VISIBLE);
		} else {
			switch (payType) {
			case NEED_NOT_PAY:
				mPayChannelTxt.setText(getFormatPayChannel("去医院支付"));
				mPayChannelImage.setVisibility(View.GONE);
				mPayChannelSelectBtn.setVisibility(View.GONE);
				break;
			// The row stays visible but disabled, so online payment is shown and cannot be
			// changed.
			case NEED_PAY:
				mPayChannelTxt.setText(getFormatPayChannel("在线支付"));
				mPayChannelImage.setVisibility(View.GONE);
				mPayChannelSelectBtn.setVisibility(View.VISIBLE);
				mPayChannelSelectBtn.setEnabled(false);
				break;
			case CAN_SELECT_PAY:
				mPayChannelTxt.setText(getFormatPayChannel("去医院支付"));
				mPayChannelImage.setVisibility(View.VISIBLE);
				mPayChannelSelectBtn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private String getFormatvisitType(String visitType) {
		return getString(R.string.format_visit_type, visitType);
	}

	private String getFormatTimeSection(String timeSection) {
		return getString(R.string.format_time_section, timeSection);
	}

	private String getFormatPayChannel(String payChannel) {
		return getString(R.string.format_pay_type, payChannel);
	}

	/**
	 * For a config whose id matches, entries rebuild the form. A config with no entries clears the
	 * form, hides the pay channel row and stops the loop.
	 */
	private void getVisitTypeConfig(String id) {
		List<OrderInfo.RequiredConfig> configs = mConfigOrderInfo
				.getRequiredConfigs();
		for (OrderInfo.RequiredConfig config : configs) {
			if (id == config.getVisiteTypeId()) {
				int size = config.getRequiredEntries().size();
				if (size != 0) {
					mVisitTypeConfigLayout.removeAllViews();
					renderDynamicForm(config);
				} else {
					if (mVisitTypeConfigLayout.getChildCount() > 0) {
						mVisitTypeConfigLayout.removeAllViews();
					}
					mPayChannelSelectBtn.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	/**
	 * Type 0 adds a text row and type 2 adds a card type row. Any other type throws
	 * IllegalArgumentException, and rows added before it stay in the layout.
	 */
	private void renderDynamicForm(OrderInfo.RequiredConfig config) {
		for (int j = 0; j < config.getRequiredEntries().size(); j++) {
			OrderInfo.RequiredEntry entry = config.getRequiredEntries().get(j);
			if (entry.getType() == 0) {// 输入框
				LinearLayout formLayout = (LinearLayout) LayoutInflater.from(
						this).inflate(R.layout.form_text, null);
				TextView nameTextView = (TextView) formLayout
						.findViewById(R.id.form_text_value);
				formLayout.setTag(TAG_FORM_TYPE_TEXT);
				// The text view carries the entry, while a card type row's button carries it.
				// setRequiredDatas and getRequiredDatas read each from those views.
				nameTextView.setTag(entry);
				if (entry.isRequire()) {
					nameTextView.setHint(entry.getMemo()
							+ getString(R.string.must_input));
				} else {
					nameTextView.setHint(entry.getMemo());
				}
				// Prefills the text row when an option elsewhere in the same config has a ref
				// equal to this entry's name.
				String defaultValue = getCardDefaultValue(config,
						entry.getName());
				if (!defaultValue.equals("")) {
					nameTextView.setText(defaultValue);
				}

				mVisitTypeConfigLayout.addView(formLayout);
			} else if (entry.getType() == 2) {// 下拉项
				LinearLayout formLayout = (LinearLayout) LayoutInflater.from(
						this).inflate(R.layout.visit_type_config_layout, null);
				ViewGroup viewGroup = (ViewGroup) formLayout
						.findViewById(R.id.cardTypeSelectBtn);
				formLayout.setTag(TAG_FORM_TYPE_SPINNER);
				viewGroup.setTag(entry);
				TextView textView = (TextView) formLayout
						.findViewById(R.id.tipTxt);
				// Shows the first option's name, so every type 2 entry needs at least one option.
				textView.setText(entry.getNameValues().get(0).getName());
				mVisitTypeConfigLayout.addView(formLayout);
			} else {
				throw new IllegalArgumentException("form type is illegal");
			}
		}
	}

	/**
	 * Searches the options of every entry in the config, in order. It returns the refValue of the
	 * first option whose ref equals the name, or an empty string when none does.
	 */
	private String getCardDefaultValue(OrderInfo.RequiredConfig config,
			String name) {
		List<OrderInfo.RequiredEntry> requiredEntries = config.getRequiredEntries();
		for (OrderInfo.RequiredEntry entry : requiredEntries) {
			List<NameValues> nameValues = entry.getNameValues();
			for (NameValues values : nameValues) {
				if (values.getRef().equals(name)) {
					return values.getRefValue();
				}
			}
		}
		return "";
	}

	/**
	 * Error code -6 shows a dialog that cannot be cancelled and returns to HomeActivity with
	 * CLEAR_TOP. Any other error shows its message with a retry button that calls
	 * getOrderConfigInfo.
	 */
	public void showExceptionDialog(Exception e) {
		if (e instanceof OperationFailedException) {
			if (((OperationFailedException) e).getCode() == -6) {
				AlertDialog.Builder bder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.information)
						.setMessage(
								getString(R.string.token_failed_conflict))
						.setNegativeButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												OrderForGuahaoActivity.this,
												HomeActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										dialog.dismiss();
									}
								}).setCancelable(false);
				bder.create().show();
				return;
			}
		}
		final String message = ExceptionUtils.formatExceptionMessage(e);
		AlertDialog.Builder bder = new AlertDialog.Builder(this)
				.setTitle(R.string.tishi)
				.setMessage(message)
				.setPositiveButton(R.string.retry,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getOrderConfigInfo();
							}
						});
		// A message containing 完善 offers personal info completion; its result reopens the contact
		// chooser. Otherwise the back button dismisses the dialog for 性别不符 and finishes the screen
		// for everything else.
		if (message.contains("完善")) {
			bder.setNegativeButton("去完善",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(PerfectPresonalInfoActivity
									.createIntent(OrderForGuahaoActivity.this),
									ACTICITY_REQUEST_PERFECT_PERSIONAL_INFO);
						}
					});
		} else {
			bder.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (message.contains("性别不符")) {
								dialog.dismiss();
							} else {
								finish();
							}
						}
					});
		}

		bder.create().show();

	}

	/**
	 * Wraps the contact in the same extras that ChooseContactActivity returns, so setPatient
	 * handles both. The mobile argument is not used; the contact's own mobile is passed instead.
	 */
	@Override
	public void onContactSeleted(ContactEntity contact, boolean isChoosePatient,
			String mobile) {
		if (contact != null) {
			Intent data = new Intent();
			data.putExtra("com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY", contact);
			data.putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", contact.getMobile());
			if (isChoosePatient) {
				setPatient(data);
			}
		}
	}

	/**
	 * Uses DATE_FORMAT: a four-digit year, a two-digit month and a two-digit day separated by
	 * hyphens. A new formatter is created on each call.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(Date date) {
		SimpleDateFormat sfd = new SimpleDateFormat(DATE_FORMAT);
		return sfd.format(date);
	}

}
