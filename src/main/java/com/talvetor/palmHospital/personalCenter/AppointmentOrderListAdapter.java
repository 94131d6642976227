/*
 * Binds a list of appointment orders to rows built from the personal_order_list_item layout.
 * getView inflates a row only when the list offers no recycled view, caches that row's text views
 * in a ViewHolder stored as the row's tag, and then setViews copies one order's fields into those
 * views. The order list, the inflater and the items field are inherited from BaseItemListAdapter.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AppointmentOrder;

import java.util.List;

/**
 * 预约记录Adapter
 * 
 */
public class AppointmentOrderListAdapter extends
        BaseItemListAdapter<AppointmentOrder> {

    private ImageLoader imageLoader;

    public AppointmentOrderListAdapter(Activity context,
            List<AppointmentOrder> list) {
        super(context, list);
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once. A recycled row reuses the ViewHolder kept in its tag,
        // which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's layout parameters are not
            // resolved against the list at inflation time.
            convertView = inflater.inflate(R.layout.personal_order_list_item,
                    null);
            findviews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, so each field is
        // overwritten with the current position's order and no values linger from the item the row
        // showed before.
        setViews(holder, position);
        return convertView;
    }

    /**
     * The clinic date passes through FormatUtils.formatDateTime before display, while the other
     * fields are shown exactly as the order returns them.
     */
    private void setViews(ViewHolder holder, int position) {
        AppointmentOrder item = items.get(position);
        holder.takeTime.setText(FormatUtils.formatDateTime(item.getClinicDate()));
        holder.takApm.setText(item.getClinicTime());
        holder.status.setText(item.getOrderStatus());
        holder.deptName.setText(item.getDeptName());
        holder.takeName.setText(item.getName());
        holder.doctName.setText(item.getExpertName());
    }

    /**
     * Must run before setViews on a freshly inflated row. Each id must exist in
     * personal_order_list_item, or findViewById returns null and the later setText calls in
     * setViews cannot work.
     */
    private void findviews(ViewHolder holder, View convertView) {
        holder.deptName = (TextView) convertView
                .findViewById(R.id.order_list_dept);
        holder.doctName = (TextView) convertView
                .findViewById(R.id.order_list_name);
        holder.takApm = (TextView) convertView
                .findViewById(R.id.order_list_clinic_time);
        holder.takeName = (TextView) convertView
                .findViewById(R.id.order_list_take_people);
        holder.takeTime = (TextView) convertView
                .findViewById(R.id.order_list_take_time);
        holder.techTitle = (TextView) convertView
                .findViewById(R.id.order_list_tech_title);
        holder.status = (TextView) convertView.findViewById(R.id.orderStateTxt);
    }

    /**
     * Holds the looked-up child views of one row and is stored as that row's tag. Only the fields
     * assigned in findviews are set.
     */
    private class ViewHolder {
        public TextView deptName;
        public TextView doctName;
        public TextView takeName;
        public TextView takeTime;
        public TextView takApm;
        public TextView techTitle;
        public TextView status;
        public TextView acaTitle;
        public ImageView avatar;
        public TextView time;
        public TextView hospName;
        public TextView fee;
        public TextView commentBtn;
    }

}
