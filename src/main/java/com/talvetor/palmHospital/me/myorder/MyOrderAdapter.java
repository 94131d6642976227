/*
 * Binds each MyOrderEntity to a myorder_list_item row and drives the row's action button. getView
 * fills the text fields, stores the row position in the button's tag and styles the button from
 * the entity's action code. onClick reads that tag and the button's current text to decide what to
 * do. It starts MyOrderInfoDetailActivity through the fragment so the result returns there.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.MyOrderEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class MyOrderAdapter extends BaseItemListAdapter<MyOrderEntity>
		implements View.OnClickListener {

	public MyOrderAdapter(Activity context, List<MyOrderEntity> list,
			Fragment fragment) {
		super(context, list);
		resources = context.getResources();
		this.fragment = fragment;
	}

	/**
	 * Taken from the Activity in the constructor and used to resolve the button text colours.
	 */
	private Resources resources;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myorder_list_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_clinic_name);
			holder.tvDoctorName = (TextView) convertView
					.findViewById(R.id.tv_doctor_name);
			holder.tvDept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.tvFee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.tvClinicDate = (TextView) convertView
					.findViewById(R.id.tv_clinic_date);
			holder.btnAction = (Button) convertView.findViewById(R.id.btnRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderEntity entity = items.get(position);
		holder.tvName.setText(entity.getName());
		holder.tvDoctorName.setText(entity.getExpertName());
		holder.tvDept.setText(entity.getHospDeptName());

		// fee is delivered in cents
		Float fee = Float.parseFloat(entity.getClinicFee()) / 100;
		holder.tvFee.setText("￥" + fee);

		// Date and time are joined with no separator between them.
		holder.tvClinicDate.setText(entity.getClinicDate()
				+ entity.getClinicTime());
		// The position goes into the tag on every bind, so a recycled button always reports the
		// row it currently shows.
		holder.btnAction.setTag(position);
		holder.btnAction.setOnClickListener(this);
		// Runs after setOnClickListener, which makes a view clickable, so the clickability chosen
		// here is the one that sticks.
		setButtonTextAndColor(entity.getOrderStatus(), entity.getAction(),
				holder.btnAction);
		return convertView;
	}

	private void setButtonTextAndColor(String orderStatus, int action,
			Button btnAction) {
		// Chooses by action code. Code 1 gives a green clickable label, 2 a plain non-clickable
		// label, and 3, 4 and 10 the same green clickable label. Any other code shows the order
		// status as plain, non-clickable text.
		switch (action) {
		case 1:
			setGreenButton(btnAction, "去支付");
			break;
		case 2:
			setNoColorButton(btnAction, "待就诊");
			break;
		case 3:
			setGreenButton(btnAction, "复诊预约");
			break;
		case 4:
			setGreenButton(btnAction, "复诊预约");
			break;
		case 10:
			setGreenButton(btnAction, "复诊预约");
			break;
		default:
			setNoColorButton(btnAction, orderStatus);
			break;
		}
	}

	private void setGreenButton(Button btnAction, String s) {
		btnAction.setBackgroundResource(R.drawable.btn_greenline_selector);
		btnAction.setTextColor(resources.getColor(R.color.deep_green));
		btnAction.setText(s);
		btnAction.setClickable(true);
	}

	private void setNoColorButton(Button btnAction, String s) {

		// Uses a colour resource as background and turns clicks off. Because rows are recycled,
		// both styling methods must set clickability, or a button styled by setGreenButton would
		// keep its earlier state.
		btnAction.setBackgroundResource(R.color.no_color);
		btnAction.setTextColor(resources.getColor(R.color.text_color_3));
		btnAction.setText(s);
		btnAction.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			Button b = (Button) v;
			String s = b.getText().toString().trim();
			// The action is chosen by the visible, trimmed text, so these strings must stay
			// identical to those written by setButtonTextAndColor.
			int pos = (Integer) v.getTag();
			if ("补发短信".equals(s)) {
				new ResendMsgTask(context, items.get(pos).getOrderNo(), null)
						.execute();
				// The button is restyled at once without waiting for ResendMsgTask, and it is made
				// non-clickable, so it cannot be tapped again.
				setNoColorButton(b, "已补发短信");
			} else if ("去支付".equals(s)) {
				MyOrderEntity entity = items.get(pos);
				Intent i = new Intent(context, MyOrderInfoDetailActivity.class);
				i.putExtra("orderNo", entity.getOrderNo());
				// Started through the fragment with request code 1, so the result reaches that
				// fragment's onActivityResult rather than the Activity's.
				fragment.startActivityForResult(i, 1);
			} else if ("复诊预约".equals(s)) {
				MyOrderEntity entity = items.get(pos);
				Intent i = new Intent(context, MyOrderInfoDetailActivity.class);
				i.putExtra("orderNo", entity.getOrderNo());
				fragment.startActivityForResult(i, 1);
			}
			break;
		default:
			break;

		}

	}

	@Inject
	private IGuahaoServerStub mStub;
	private Fragment fragment;

	private class ViewHolder {
		private TextView tvName;
		private TextView tvDoctorName;
		private TextView tvDept;
		private TextView tvFee;
		private TextView tvClinicDate;
		private Button btnAction;
	}

}
