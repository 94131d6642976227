/*
 * Rows come from the base class's items and inflater; each row's TextView is kept as its tag, so a
 * recycled row is refilled without another lookup.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;

import java.util.List;

/**
 * List adapter for the sub-departments of the selected general department: one row per
 * department showing its name.
 */
public class DetaillDeptListAdapter extends BaseItemListAdapter<Department> {

    public DetaillDeptListAdapter(Activity context, List<Department> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Department entity = items.get(position);
        TextView itemView;

        if (null == contentView) {
            // A new row also looks up its label once and stores it as the tag for later reuse.
            contentView = inflater.inflate(R.layout.doctors_detail_dept_item, null);
            itemView = (TextView) contentView.findViewById(android.R.id.text1);
            contentView.setTag(itemView);
        } else {
            itemView = (TextView) contentView.getTag();
        }

        // The name is set on every call, since a recycled row still shows the previous
        // department's name.
        itemView.setText(entity.getDepartmentName());
        return contentView;
    }

}
