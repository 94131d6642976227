/*
 * Shows the details of one appointment order, fetched by order number, and offers cancel, pay or
 * book-again actions depending on the order's action code. On first creation GetOrderDetailTask
 * loads the order. On recreation it is restored from the saved state instead. In both cases the
 * order is stored in mDetailOrder, rendered by an OrderAdapter subclass chosen per hospital and
 * order type, and used to set which buttons are visible. A successful CancelOrderTask marks the
 * result OK and reloads the order, so the screen reflects the new state.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.common.util.HospitalUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.guahao.PayTypeSelectForGuahaoActivity2;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.NameValuePair;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The loaded order shared by onClick, updateOperateButton, goToDoctHomeActivity and
	 * APpointmentAdapter. It is set by GetOrderDetailTask.onSuccess or restored in onCreate, and
	 * saved in onSaveInstanceState.
	 */
	private AppointmentOrder mDetailOrder;
	private static final String KEY_DETAIL_ORDER = "DetailOrder";
	private static final String KEY_ORDER = "Order";

	private ListView mOrderDetail;
	private OrderAdapter mOrderAdapter;

	private Button mCancelBtn;
	private Button mRegAgain;
	private Button mPayBtn;

	private TextView mPayTip;

	/**
	 * Filled from the "orderNo" extra that createIntent puts, so the two keys must stay identical.
	 * On recreation it is overwritten from the saved bundle.
	 */
	@InjectExtra("orderNo")
	private String orderNo;

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Cast to PalmHospitalApplication when paying, to record the order kind for the payment
	 * screen.
	 */
	@Inject
	private Application application;

	public static Intent createIntent(Activity activity, String orderId) {
		Intent intent = new Intents.Builder(activity,
				OrderDetailActivity.class).toIntent();
		intent.putExtra("orderNo", orderId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because configureActionbar and initListView use the views it
		// looks up.
		initView();
		configureActionbar();
		initListView();

		mCancelBtn.setOnClickListener(this);
		mRegAgain.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);

		// A fresh start fetches from the server. A recreation reuses the serialized order, when one
		// was saved, and makes no network call.
		if (savedInstanceState == null
				|| savedInstanceState.getSerializable(KEY_DETAIL_ORDER) == null) {
			new GetOrderDetailTask(this, orderNo).execute();
		} else {
			orderNo = savedInstanceState.getString(KEY_ORDER);
			mDetailOrder = (AppointmentOrder) savedInstanceState
					.getSerializable(KEY_DETAIL_ORDER);

			updateOrderAdapter(mDetailOrder);
			updateOperateButton();
			// The container is made visible only once an order is available, on both the restore
			// path and the fetch path.
			ViewUtils.setGone(findViewById(R.id.container), false);
		}

	}

	private void initView() {
		setContentView(R.layout.personal_order_activity_order_detail);
		mOrderDetail = (ListView) findViewById(R.id.listOrderDetail);
		mCancelBtn = (Button) findViewById(R.id.order_detail_cancel);
		mRegAgain = (Button) findViewById(R.id.order_detail_reg_again);
		mPayBtn = (Button) findViewById(R.id.order_detail_pay);
		mPayTip = (TextView) findViewById(R.id.pay_tip_txt);
	}

	/**
	 * Generic title shown until the order is loaded. For the Shiyuan hospital, updateOrderAdapter
	 * later replaces it via the boolean overload.
	 */
	private void configureActionbar() {
		String title = getResources().getString(
				R.string.person_center_order_detail);
		ActionBar ab = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), title);
		ab.setHomeButtonEnabled(true);
		ab.setIcon(R.drawable.ic_back);
	}

	/**
	 * true gives the registration title and false the appointment title; updateOrderAdapter passes
	 * true only when orderType is 2.
	 */
	private void configureActionbar(boolean bForGuahao) {
		String nameGuahao = getResources().getString(
				R.string.person_center_order_detail_guahao);
		String nameSubscibe = getResources().getString(
				R.string.person_center_order_detail_subscibe);
		String title = bForGuahao ? nameGuahao : nameSubscibe;
		ActionBar ab = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), title);
		ab.setHomeButtonEnabled(true);
		ab.setIcon(R.drawable.ic_back);
	}

	private void initListView() {
		// A transparent selector keeps row taps from highlighting, since the rows are
		// display-only.
		mOrderDetail.setSelector(new ColorDrawable(getResources().getColor(
				R.color.transparent)));

		if (HospitalUtils.isShanghaiShiyuan(this)) {
			mOrderDetail.setDivider(null);
		}
	}

	/**
	 * Builds a new adapter on every call and hands it the order. At the Shiyuan hospital,
	 * orderType 2 selects ShiyuanGuahaoAdapter with the registration title, and any other type
	 * selects ShiyuanAppointmentAdapter. Every other hospital gets APpointmentAdapter and keeps
	 * the generic title.
	 */
	private void updateOrderAdapter(AppointmentOrder order) {
		if (HospitalUtils.isShanghaiShiyuan(this)) {
			if (order.getOrderType() == 2) {
				configureActionbar(true);
				mOrderAdapter = new ShiyuanGuahaoAdapter(this);
			} else {
				configureActionbar(false);
				mOrderAdapter = new ShiyuanAppointmentAdapter(this);
			}
		} else {
			mOrderAdapter = new APpointmentAdapter(this);
		}
		mOrderAdapter.update(order);
		mOrderDetail.setAdapter(mOrderAdapter);
		mOrderAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, but true is returned for every item, so no item selection
		// ever reaches the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Resources res = getResources();
		// Each branch re-checks the order's action code before acting and shows a toast when the
		// action is not allowed. The codes match those used by updateOperateButton.
		int id = v.getId();
		if (id == R.id.order_detail_cancel) {
			// 仅仅预约挂号和预约交费状态下的订单才可以进行退号操作
			if (mDetailOrder.getAction() == 1 || mDetailOrder.getAction() == 2) {
				showConfirmCancelDialog();
			} else {
				ToastUtils.show(this, res
						.getString(R.string.person_center_order_operate_cant_cancle));
			}
		} else if (id == R.id.order_detail_reg_again) { // 重新预约
			// Booking again is allowed only for action codes 4 and 10, the same codes that make
			// mRegAgain visible.
			if (mDetailOrder.getAction() == 4 || mDetailOrder.getAction() == 10) {
				goToDoctHomeActivity(this);
			} else {
				ToastUtils.show(this, res
						.getString(R.string.person_center_order_operate_cant_sencod));
			}
		} else if (id == R.id.order_detail_pay) {
			// 仅仅预约挂号状态下的订单才可以进行支付
			if (mDetailOrder.getAction() == 1) {
				Intent intent;
				// Both branches open the same payment screen. They differ only in the type stored
				// on the application: 2 for orderType 2 and 1 for anything else.
				if (2 == mDetailOrder.getOrderType()) {
					((PalmHospitalApplication) application)
							.setGuahaoType(2);
					intent = new Intent(this,
							PayTypeSelectForGuahaoActivity2.class);
				} else {
					((PalmHospitalApplication) application)
							.setGuahaoType(1);
					intent = new Intent(this,
							PayTypeSelectForGuahaoActivity2.class);
				}

				// The payment screen receives the order number and fee from the loaded order, and
				// canBack set to true.
				intent.putExtra("orderNo",
						mDetailOrder.getOrderNo());
				intent.putExtra("clinicFee",
						mDetailOrder.getClinicFee());
				intent.putExtra("canBack",
						true);
				startActivity(intent);
			} else {
				ToastUtils
						.show(this,
								res.getString(R.string.person_center_order_operate_cant_pay));
			}
		} else if (id == R.id.actionbar_home_btn) {
			finish();
		}
	}

	/**
	 * Asks for confirmation before cancelling. Only the positive button starts CancelOrderTask,
	 * using the orderNo field rather than the number inside mDetailOrder.
	 */
	private void showConfirmCancelDialog() {
		String title = getResources().getString(
				R.string.person_center_alert_title_notice2);
		String mess = getResources().getString(
				R.string.person_center_alter_cancle_subscribe);
		String sureTxt = getResources().getString(
				R.string.person_center_alert_btn_sure);
		String cancleTxt = getResources().getString(
				R.string.person_center_alert_btn_cancle);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess);
		builder.setTitle(title);
		builder.setPositiveButton(sureTxt,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CancelOrderTask task = new CancelOrderTask(
								OrderDetailActivity.this, orderNo);
						task.execute();
					}
				});

		builder.setNegativeButton(cancleTxt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the doctor's page for booking again. The intent carries the expert id and department
	 * id from the loaded order, 0 and the hospital name.
	 */
	private void goToDoctHomeActivity(OrderDetailActivity activity) {

		DoctorBriefEntity briefEntity = new DoctorBriefEntity();
		briefEntity.setDoctId(mDetailOrder.getExpertId());
		briefEntity.setDoctName(mDetailOrder.getExpertName());
		briefEntity.setDoctPhotoAddr(mDetailOrder.getExpertPhoto());
		briefEntity
				.setDoctAcademicTitle(mDetailOrder.getExpertAcademicTitle());
		briefEntity.setDoctTechnicalTitle(mDetailOrder.getExpertTechicalTitle());
		briefEntity.setHospDeptId(mDetailOrder.getDeptId());
		briefEntity.setHospDeptName(mDetailOrder.getDeptName());
		briefEntity.setHospId(mDetailOrder.getHospId());
		briefEntity.setHospName(mDetailOrder.getHospName());
		Department department = new Department();
		department.setDepartmentId(mDetailOrder.getDeptId());
		department.setDepartmentName(mDetailOrder.getDeptName());

		Intent intent = DoctHomeActivity.createIntent(activity,
				briefEntity.getDoctId(), mDetailOrder.getDeptId(), 0,
				mDetailOrder.getHospName());
		startActivity(intent);
	}

	/**
	 * Maps the action code to visible buttons. 1 shows cancel, pay and the pay tip; 2 shows only
	 * cancel; 4 or 10 shows only book-again; any other code hides all four. A registration order
	 * then also loses cancel, so action 1 on a registration order shows only pay and the tip.
	 */
	private void updateOperateButton() {
		if (mDetailOrder.getAction() == 1) {
			ViewUtils.setGone(mCancelBtn, false);
			ViewUtils.setGone(mPayBtn, false);
			ViewUtils.setGone(mPayTip, false);
			ViewUtils.setGone(mRegAgain, true);
		} else if (mDetailOrder.getAction() == 2) {
			ViewUtils.setGone(mCancelBtn, false);
			ViewUtils.setGone(mPayBtn, true);
			ViewUtils.setGone(mPayTip, true);
			ViewUtils.setGone(mRegAgain, true);
		} else if (mDetailOrder.getAction() == 4
				|| mDetailOrder.getAction() == 10) {
			ViewUtils.setGone(mCancelBtn, true);
			ViewUtils.setGone(mPayBtn, true);
			ViewUtils.setGone(mPayTip, true);
			ViewUtils.setGone(mRegAgain, false);
		} else {
			ViewUtils.setGone(mCancelBtn, true);
			ViewUtils.setGone(mPayBtn, true);
			ViewUtils.setGone(mPayTip, true);
			ViewUtils.setGone(mRegAgain, true);
		}

		// 挂号订单隐藏取消按钮
		if (mDetailOrder.isGuahaoOrder() && mCancelBtn.getVisibility() == View.VISIBLE) {
			ViewUtils.setGone(mCancelBtn, true);
		}
	}

	/**
	 * Both values are stored so onCreate can rebuild the screen without refetching. The cast in
	 * onCreate relies on AppointmentOrder being Serializable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_ORDER, orderNo);
		outState.putSerializable(KEY_DETAIL_ORDER, mDetailOrder);
	}

	/**
	 * Default detail layout: rows in a fixed order, with zero-length values skipped by addData.
	 * The hospital name row reads the activity's mDetailOrder rather than the parameter. Both
	 * callers pass that same object, because onSuccess assigns mDetailOrder before calling
	 * updateOrderAdapter.
	 */
	private class APpointmentAdapter extends OrderAdapter {

		public APpointmentAdapter(Context context) {
			super(context);
		}

		@Override
		public void update(AppointmentOrder order) {
			// The base update clears the list first, so a reload after cancelling replaces the
			// rows instead of appending to them.
			super.update(order);
			String orderNo = getResources().getString(
					R.string.person_center_order_num);
			addData(orderNo, order.getOrderNo());

			String cardNo = getResources().getString(
					R.string.person_center_order_patient_card);
			addData(cardNo, order.getClinicNo());

			String createtime = getResources().getString(
					R.string.person_center_order_createtime);
			addData(createtime, order.getCreatedTime());

			String orderStatus = getResources().getString(
					R.string.person_center_order_state);
			addData(orderStatus, order.getOrderStatus());

			String patientName = getString(R.string.person_center_order_patientname);
			addData(patientName, order.getName());

			String clinicDate = getResources().getString(
					R.string.person_center_order_date);
			addData(clinicDate, FormatUtils.formatDateTime(order
					.getClinicDate()));

			String clinicTime = getResources().getString(
					R.string.person_center_order_time);
			addData(clinicTime, order.getClinicTime());

			String hspName = getResources().getString(
					R.string.person_center_hos_name);
			addData(hspName, mDetailOrder.getHospName());

			String dept = getResources().getString(
					R.string.person_center_order_department);
			addData(dept, order.getDeptName());

			String docName = getResources().getString(
					R.string.person_center_order_doctname);
			addData(docName, order.getExpertName());

			String clinicType = getResources().getString(
					R.string.person_center_order_clinictype);
			addData(clinicType, order.getClinicType());

			String clinicFee = getResources().getString(
					R.string.person_center_order_price);
			addData(clinicFee, FormatUtils.formatPrice(order.getClinicFee()));

			String clinicAddr = getResources().getString(
					R.string.person_center_order_address);
			addData(clinicAddr, order.getClinicAddress());

			String fetchAddr = getResources().getString(
					R.string.person_center_order_fetchaddress);
			addData(fetchAddr, order.getFetchAddress());

			String mobile = getResources().getString(
					R.string.person_center_order_mobile_num);
			addData(mobile, order.getMobile());

			String card = getResources().getString(
					R.string.person_center_order_card);
			addData(card, order.getCardNo());

		}

		/**
		 * Only values with length greater than zero become rows, so absent fields leave no empty
		 * caption.
		 */
		private void addData(String caption, String content) {
			if (!isBlank(content)) {
				mItems.add(setItem(caption, content));
			}
		}

		private boolean isBlank(String content) {
			return (content != null && content.length() > 0) ? false : true;
		}

	}

	/**
	 * Registration layout for the Shiyuan hospital. Unlike the other two adapters it adds every
	 * row, even empty ones, and includes the wait number, hospital serial number and pay type.
	 */
	private class ShiyuanGuahaoAdapter extends OrderAdapter {

		public ShiyuanGuahaoAdapter(Context context) {
			super(context);
		}

		@Override
		public void update(AppointmentOrder order) {
			super.update(order);
			String patientName = getResources().getString(
					R.string.person_center_order_patient_name);
			mItems.add(setItem(patientName, order.getName()));

			String patientCard = getResources().getString(
					R.string.person_center_order_patient_card);
			mItems.add(setItem(patientCard, order.getClinicNo()));

			String date = getResources().getString(
					R.string.person_center_order_date);
			mItems.add(setItem(date,
					FormatUtils.formatDateTime(order.getClinicDate())));

			String time = getResources().getString(
					R.string.person_center_order_time);
			mItems.add(setItem(time, order.getClinicTime()));

			String department = getResources().getString(
					R.string.person_center_order_department);
			mItems.add(setItem(department, order.getDeptName()));

			String doctName = getResources().getString(
					R.string.person_center_order_doctname);
			mItems.add(setItem(doctName, order.getExpertName()));

			String clinictype = getResources().getString(
					R.string.person_center_order_clinictype);
			mItems.add(setItem(clinictype, order.getClinicType()));

			String price = getResources().getString(
					R.string.person_center_order_price);
			mItems.add(setItem(price, FormatUtils.formatPrice(order
					.getClinicFee())));

			String watino = getResources().getString(
					R.string.person_center_order_waitno);
			mItems.add(setItem(watino, order.getWaitEserialNo()));

			String address = getResources().getString(
					R.string.person_center_order_address);
			mItems.add(setItem(address, order.getClinicAddress()));

			String hospeserialno = getResources().getString(
					R.string.person_center_order_hospeserialno);
			mItems.add(setItem(hospeserialno, order.getHospEserialNo()));

			String paytype = getResources().getString(
					R.string.person_center_order_paytype);
			mItems.add(setItem(paytype, order.getPayTypeName()));

		}
	}

	/**
	 * Appointment layout for the Shiyuan hospital. It has the same rows and skipping rule as
	 * APpointmentAdapter, minus the patient card and hospital name.
	 */
	private class ShiyuanAppointmentAdapter extends OrderAdapter {

		public ShiyuanAppointmentAdapter(Context context) {
			super(context);
		}

		@Override
		public void update(AppointmentOrder order) {
			super.update(order);
			String orderNo = getResources().getString(
					R.string.person_center_order_num);
			addData(orderNo, order.getOrderNo());

			String createtime = getResources().getString(
					R.string.person_center_order_createtime);
			addData(createtime, order.getCreatedTime());

			String orderStatus = getResources().getString(
					R.string.person_center_order_state);
			addData(orderStatus, order.getOrderStatus());

			String patientName = getString(R.string.person_center_order_patientname);
			addData(patientName, order.getName());

			String clinicDate = getResources().getString(
					R.string.person_center_order_date);
			addData(clinicDate, FormatUtils.formatDateTime(order
					.getClinicDate()));

			String clinicTime = getResources().getString(
					R.string.person_center_order_time);
			addData(clinicTime, order.getClinicTime());

			String dept = getResources().getString(
					R.string.person_center_order_department);
			addData(dept, order.getDeptName());

			String docName = getResources().getString(
					R.string.person_center_order_doctname);
			addData(docName, order.getExpertName());

			String clinicType = getResources().getString(
					R.string.person_center_order_clinictype);
			addData(clinicType, order.getClinicType());

			String clinicFee = getResources().getString(
					R.string.person_center_order_price);
			addData(clinicFee, FormatUtils.formatPrice(order.getClinicFee()));

			String clinicAddr = getResources().getString(
					R.string.person_center_order_address);
			addData(clinicAddr, order.getClinicAddress());

			String fetchAddr = getResources().getString(
					R.string.person_center_order_fetchaddress);
			addData(fetchAddr, order.getFetchAddress());

			String mobile = getResources().getString(
					R.string.person_center_order_mobile_num);
			addData(mobile, order.getMobile());

			String card = getResources().getString(
					R.string.person_center_order_card);
			addData(card, order.getCardNo());

		}

		private void addData(String caption, String content) {
			if (!isBlank(content)) {
				mItems.add(setItem(caption, content));
			}
		}

		private boolean isBlank(String content) {
			return (content != null && content.length() > 0) ? false : true;
		}

	}

	/**
	 * Base list adapter over caption/value pairs. Its update only clears the list, so subclasses
	 * must call super.update before adding rows, and a bare OrderAdapter shows nothing.
	 */
	public static class OrderAdapter extends BaseAdapter {
		protected final List<NameValuePair> mItems = new ArrayList<NameValuePair>();
		private Context mContext;

		public OrderAdapter(Context context) {
			mContext = context;
		}

		public void update(AppointmentOrder order) {
			mItems.clear();
		}

		/**
		 * Only builds the pair; callers add it to mItems themselves.
		 */
		protected NameValuePair setItem(String name, String value) {
			NameValuePair nv = new NameValuePair();
			nv.setName(name);
			nv.setValue(value);
			return nv;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, since the list never uses item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses recycled row views and inflates only when none is supplied. Each row is
			// filled from the pair at its position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_record_item, null);
			}
			NameValuePair nv = mItems.get(position);
			TextView tvCaption = (TextView) convertView
					.findViewById(R.id.caption);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.content);
			tvCaption.setText(nv.getName());
			tvContent.setText(nv.getValue());
			return convertView;
		}
	}

	/**
	 * Loads one order through the server stub. call runs off the UI thread and onSuccess runs back
	 * on it.
	 */
	private class GetOrderDetailTask extends
			ProgressRoboAsyncTask<AppointmentOrder> {
		private String orderId;

		public GetOrderDetailTask(Activity context, String orderId) {
			super(context);
			this.orderId = orderId;
		}

		@Override
		public AppointmentOrder call() throws Exception {
			return mStub.getAppointmentOrderDetail(this.orderId);
		}

		@Override
		protected void onSuccess(AppointmentOrder t) throws Exception {
			super.onSuccess(t);
			// mDetailOrder must be assigned before updateOrderAdapter and updateOperateButton,
			// because both read the field rather than the parameter.
			mDetailOrder = t;
			updateOrderAdapter(t);
			updateOperateButton();
			ViewUtils.setGone(OrderDetailActivity.this.findViewById(R.id.container), false);
		}

	}

	/**
	 * Cancels an order on the server. call returns null because only success or failure matters.
	 */
	private class CancelOrderTask extends ProgressRoboAsyncTask<String> {
		private String aOrderNo;

		protected CancelOrderTask(Activity context, String orderNo) {
			super(context);
			this.aOrderNo = orderNo;
		}

		@Override
		public String call() throws Exception {
			mStub.cancelOrder(aOrderNo);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			String msg = OrderDetailActivity.this.getResources().getString(
					R.string.person_center_order_cancle_succeed);
			ToastUtils.show(getActivityContext(), msg);
			// RESULT_OK tells the launching screen that the order changed.
			OrderDetailActivity.this.setResult(Activity.RESULT_OK);
			// Reloading the detail refreshes the status rows and the button visibility for the
			// cancelled order.
			new GetOrderDetailTask(getActivityContext(), aOrderNo).execute();
		}
	}
}
