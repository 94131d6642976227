/*
 * Binds shift table entries to list rows for booking, one row per date and half-day session.
 * getView inflates or recycles a row and caches its views in a ViewHolder tag. It then fills in
 * the time, clinic type and price, and showShiftTableNum styles the slot badge from the entry's
 * status and remaining count. All row state is rewritten on each call, so recycled rows carry
 * nothing over.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

public class DoctScheduleListAdapterForGuahao extends BaseItemListAdapter<ShiftTable> {

    public DoctScheduleListAdapterForGuahao(Activity context, List<ShiftTable> schedules) {
        super(context, schedules);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ShiftTable shiftTable = items.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.doctors__schedule_item, null);

            findView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The time text joins the formatted date, a space, the weekday for that date and the
        // session text, with no separator between the last two.
        viewHolder.time.setText(FormatUtils.formatDateTime(shiftTable.getDate())
                + " " + FormatUtils.dayForWeek(shiftTable.getDate())
                + shiftTable.getApm());
        viewHolder.clinicType.setText(shiftTable.getClinicType());
        // A zero price blanks both the amount and the currency label rather than showing zero.
        // Both views are set in each branch, so a recycled row never keeps an old price.
        if (shiftTable.getPrice() == 0) {
            viewHolder.price.setText("");
            viewHolder.yuan.setText("");
        } else {
            viewHolder.price.setText(FormatUtils.formatPrice(shiftTable.getPrice()));
            viewHolder.yuan.setText(R.string.yuan);
        }

        showShiftTableNum(viewHolder, shiftTable.getStatus(), shiftTable.getOrderNum());

        return convertView;
    }

    /**
     * The label follows the same rule as the doctor list: more than seven gives the "more" label,
     * otherwise the "leave" label plus the number. For example, 3 gives the leave label followed
     * by "3".
     */
    private void showShiftTableNum(final ViewHolder viewHolder,
                                   ShiftTable.Status status, int num) {

        String numMark;
        if (num > 7) {
            numMark = context.getString(R.string.doct_guahao_more_num);
        } else {
            numMark = context.getString(R.string.doct_guahao_leave_num) + num;
        }
        int textColor;
        // AVAILABLE uses white text on background level 0; every other status uses black text on
        // level 2 and still shows the count.
        switch (status) {
            case AVAILABLE:
                textColor = context.getResources().getColor(R.color.white);
                viewHolder.status.setTextColor(textColor);
                viewHolder.status.setText(numMark);
                viewHolder.status.getBackground().setLevel(0);
                break;
            default:
                textColor = context.getResources().getColor(R.color.black);
                viewHolder.status.setTextColor(textColor);
                viewHolder.status.setText(numMark);
                viewHolder.status.getBackground().setLevel(2);
                break;
        }

    }

    /**
     * Caches the row's child views, looked up by their ids in doctors__schedule_item.
     */
    private void findView(final ViewHolder viewHolder, View convertView) {

        viewHolder.time = (TextView) convertView.findViewById(R.id.doct_schedule_time);
        viewHolder.clinicType = (TextView) convertView.findViewById(R.id.doct_schedule_clinic_type);
        viewHolder.price = (TextView) convertView.findViewById(R.id.doct_schedule_price);
        viewHolder.status = (TextView) convertView.findViewById(R.id.textStatus);
        viewHolder.yuan = (TextView) convertView.findViewById(R.id.doct_schedule_yuan);
    }

    private final class ViewHolder {
        public TextView time;
        public TextView clinicType;
        public TextView price;
        public TextView status;
        public TextView yuan;
    }
}
