/*
 * Binds each ShiftTable to a recycled row that shows the date, weekday and half-day text, a
 * clinic-type-and-price line, and a status badge. Rows are reused through a ViewHolder kept in the
 * view tag. getView therefore first resets the time colour, the badge text colour and the
 * background level to defaults, and then lets the status branch override them. Without that reset,
 * a recycled row would keep the look of the shift it showed before.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

public class DoctScheduleListViewAdapter2 extends BaseItemListAdapter<ShiftTable> {

  Activity activity;
  int orderType;

  public DoctScheduleListViewAdapter2(Activity context, List<ShiftTable> item) {
    super(context, item);
    activity = context;
  }

  public DoctScheduleListViewAdapter2(Activity context, List<ShiftTable> item, int orderType) {
    super(context, item);
    activity = context;
    this.orderType = orderType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ShiftTable shiftTable = items.get(position);
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.itme_shifttable, null);
      holder.time = (TextView) convertView.findViewById(R.id.clinicTime);
      // Captured once per inflated row, before any branch recolours the text, so the layout's own
      // colours can be restored each time the row is reused.
      holder.timeColors = holder.time.getTextColors();
      holder.clinicType = (TextView) convertView.findViewById(R.id.clinicType);
      holder.status = (TextView) convertView.findViewById(R.id.state);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    String timeText =
        FormatUtils.formatDateTime(shiftTable.getDate()) + " "
            + FormatUtils.dayForWeek(shiftTable.getDate()) + shiftTable.getApm();
    holder.time.setText(timeText);
    holder.time.setTextColor(holder.timeColors);
    String cliniType =
        activity.getResources().getString(R.string.shift_type, shiftTable.getClinicType(),
            shiftTable.getPrice() / 100.0 + "");
    holder.clinicType.setText(cliniType);
    // White badge text and background level 2 are the defaults for every status. Only the
    // AVAILABLE branch (level 1) and the FULL branch for the two named departments (level 3)
    // change the level.
    int txtColor = context.getResources().getColor(R.color.white);
    holder.status.setTextColor(txtColor);
    holder.status.getBackground().setLevel(2);
    if (shiftTable.getStatus() == ShiftTable.Status.OVER) {
      holder.status.setText("截止");
    } else if (shiftTable.getStatus() == ShiftTable.Status.CANCELED) {
      holder.status.setText("停诊");
    } else if (shiftTable.getStatus() == ShiftTable.Status.STOPPED) {
      holder.status.setText("停止");
    } else if (shiftTable.getStatus() == ShiftTable.Status.AVAILABLE) {
      holder.status.setText("预约");
      holder.status.getBackground().setLevel(1);
      // Only this branch and the obstetrics FULL branch change the time colour; every other row
      // gets the layout's original time colour restored above.
      holder.time.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
    } else if (shiftTable.getStatus() == ShiftTable.Status.FULL) {
      // A FULL shift in either of these two departments gets an empty badge at level 3 with black
      // time text. FULL shifts in other departments keep level 2 and get a text label.
      if (shiftTable.getHospDeptName().equals("产科") || shiftTable.getHospDeptName().equals("围产医学")) {
        holder.status.setText("");
        holder.status.setTextColor(txtColor);
        holder.status.getBackground().setLevel(3);
        holder.time.setTextColor(context.getResources().getColor(R.color.black));
      } else {
        holder.status.setText("已满");
      }
    } else if (shiftTable.getStatus() == ShiftTable.Status.INAVAILABLE) {
      // INAVAILABLE and any status not matched above share the same label and the default styling.
      holder.status.setText("不可预约");
    } else {
      holder.status.setText("不可预约");
    }
    return convertView;
  }

  private final class ViewHolder {
    public TextView time;
    public ColorStateList timeColors;
    public TextView clinicType;
    public TextView status;
  }
}
