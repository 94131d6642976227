/*
 * Shows each general department as a one-line text row and highlights the selected row with a
 * white background, leaving every other row transparent. The adapter holds the selected index, and
 * setCurrentSelectedPostion changes it and redraws the list.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.GeneralDepartment;

import java.util.List;

public class GeneralDeptListAdapter extends BaseItemListAdapter<GeneralDepartment> {
    /**
     * Starts at 0, so the first row is highlighted before any click. An index outside the list
     * highlights no row.
     */
    private int mCurrentSelectedPostion = 0;
    private Activity mContext;

    public GeneralDeptListAdapter(Activity context, List<GeneralDepartment> list) {
        super(context, list);
        mContext = context;
    }

    public void setCurrentSelectedPostion(int currentSelectedPostion) {
        mCurrentSelectedPostion = currentSelectedPostion;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        GeneralDepartment entity = items.get(position);
        TextView itemView;

        if (null == contentView) {
            new TextView(mContext);
            contentView = inflater.inflate(R.layout.doctors_general_dept_item, null);
            // The TextView is stored as the row's tag, so a recycled row skips the lookup and the
            // else branch reads it back.
            itemView = (TextView) contentView.findViewById(android.R.id.text1);
            contentView.setTag(itemView);
        } else {
            itemView = (TextView) contentView.getTag();
        }

        itemView.setText(entity.getName());
        // Both branches set a background because a recycled row may still carry the highlight from
        // another position.
        if (mCurrentSelectedPostion == position) {
            itemView.setBackgroundResource(R.color.white);
        } else {
            itemView.setBackgroundResource(R.color.transparent);
        }

        return contentView;
    }

}
