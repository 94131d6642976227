/*
 * Renders one row per ShiftTable: the shift's date, weekday and am/pm label, its clinic type, its
 * price with a unit, and a status badge. Rows are reused through ViewHolder, so every field is
 * rewritten on each call.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

public class DoctScheduleListViewAdapter extends
		BaseItemListAdapter<ShiftTable> {

	public DoctScheduleListViewAdapter(Activity context,
			List<ShiftTable> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShiftTable shiftTable = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.doctors__schedule_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.doct_schedule_time);
			viewHolder.clinicType = (TextView) convertView.findViewById(R.id.doct_schedule_clinic_type);
			viewHolder.price = (TextView) convertView.findViewById(R.id.doct_schedule_price);
			viewHolder.status = (TextView) convertView.findViewById(R.id.textStatus);
			viewHolder.yuan = (TextView) convertView.findViewById(R.id.doct_schedule_yuan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// FormatUtils.formatDateTime and dayForWeek both format the shift date, and the am/pm
		// label follows the weekday with no space between them.
		viewHolder.time.setText(FormatUtils.formatDateTime(shiftTable.getDate()) + " " 
				+ FormatUtils.dayForWeek(shiftTable.getDate()) + shiftTable.getApm());
		viewHolder.clinicType.setText(shiftTable.getClinicType());
		// A price of 0 blanks both the amount and the currency unit instead of showing 0.
		if (shiftTable.getPrice() == 0) {
			viewHolder.price.setText("");
			viewHolder.yuan.setText("");
		} else {
			viewHolder.price.setText(FormatUtils.formatPrice(shiftTable.getPrice()));
			viewHolder.yuan.setText(R.string.yuan);
		}
		
		// AVAILABLE gives level 0 and FULL level 1, both with white text, and any other status
		// gives level 2 with black text; the level selects the look of the status view's
		// background drawable.
		if (shiftTable.getStatus() == ShiftTable.Status.AVAILABLE) {
			int color = context.getResources().getColor(R.color.white);
			viewHolder.status.setTextColor(color);
			viewHolder.status.setText(R.string.flag_schedule_available);
			viewHolder.status.getBackground().setLevel(0);
		} else if (shiftTable.getStatus() == ShiftTable.Status.FULL){
			int color = context.getResources().getColor(R.color.white);
			viewHolder.status.setTextColor(color);
			viewHolder.status.setText(R.string.flag_schedule_full);
			viewHolder.status.getBackground().setLevel(1);
		} else {
			int color = context.getResources().getColor(R.color.black);
			viewHolder.status.setTextColor(color);
			viewHolder.status.setText(R.string.flag_schedule_invaliable);
			viewHolder.status.getBackground().setLevel(2);
		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		public TextView time;
		public TextView clinicType;
		public TextView price;
		public TextView status;
		public TextView yuan;
	}

}
