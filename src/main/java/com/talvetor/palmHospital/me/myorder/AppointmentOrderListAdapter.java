/*
 * Turns each MyOrderEntity in the shared items list into one row of personal_order_list_item for a
 * ListView. getView inflates a row only when no recycled view is offered. It caches the row's
 * child TextViews in a ViewHolder stored as the row's tag. It then always rebinds the fields for
 * the current position, so a recycled row never keeps another order's text.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.MyOrderEntity;

import java.util.List;

public class AppointmentOrderListAdapter extends BaseItemListAdapter<MyOrderEntity>{
    private ImageLoader imageLoader;
	public AppointmentOrderListAdapter(Activity context, List<MyOrderEntity> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters are not taken
            // from the ListView; the ListView attaches the returned view itself.
            convertView = inflater.inflate(R.layout.personal_order_list_item, null);
            findviews(holder, convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike; without it a recycled row would show the data of
        // whatever position it last held.
        setViews(holder, position);
        return convertView;
    }
	private void setViews(ViewHolder holder, int position)
    {
        // Reads position directly from items, so position must be below items.size(); a list
        // changed without notifying the adapter can throw IndexOutOfBoundsException here.
        MyOrderEntity dept = items.get(position);
        holder.takeTime.setText(dept.getClinicDate());
        holder.takApm.setText(dept.getClinicTime());
        holder.status.setText(dept.getOrderStatus());
        holder.deptName.setText(dept.getHospDeptName());
        holder.takeName.setText(dept.getName());
        holder.doctName.setText(dept.getExpertName());
    }
	/**
	 * Looks up each child view once per inflated row; the holder then serves every later rebind of
	 * that row.
	 */
	private void findviews(ViewHolder holder, View convertView)
    {
        holder.deptName = (TextView) convertView.findViewById(R.id.order_list_dept);
        holder.doctName = (TextView) convertView.findViewById(R.id.order_list_name);
        holder.takApm = (TextView) convertView.findViewById(R.id.order_list_clinic_time);
        holder.takeName = (TextView) convertView.findViewById(R.id.order_list_take_people);
        holder.takeTime = (TextView) convertView.findViewById(R.id.order_list_take_time);
        holder.techTitle = (TextView) convertView.findViewById(R.id.order_list_tech_title);
        holder.status = (TextView) convertView.findViewById(R.id.orderStateTxt);
    }
	private class ViewHolder
    {
        public ImageView avatar;
        public TextView status;
        public TextView commentBtn;
        public TextView deptName;
        public TextView doctName;
        public TextView hospName;
        public TextView time;
        public TextView acaTitle;
        public TextView takApm;
        public TextView takeName;
        public TextView takeTime;
        public TextView techTitle;
        public TextView fee;
    }

}
