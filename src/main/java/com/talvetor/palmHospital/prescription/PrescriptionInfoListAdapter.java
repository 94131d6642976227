/*
 * Adapter that binds each DrugEntity to a prescription_info_item row showing the drug name and its
 * quantity with unit. It keeps a ViewHolder in each row's tag, so a recycled row reuses its
 * TextViews and skips findViewById.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.DrugEntity;

import java.util.List;

public class PrescriptionInfoListAdapter extends BaseItemListAdapter<DrugEntity> {

    public PrescriptionInfoListAdapter(Activity activity, List<DrugEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout params in the item XML are not
            // applied.
            convertView = inflater.inflate(R.layout.prescription_info_item, null);
            findViews(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setViews(holder, position);

        return convertView;
    }

    private void findViews(ViewHolder viewHolder, View convertView) {
        viewHolder.mDrugName = (TextView) convertView.findViewById(R.id.drugName);
        viewHolder.mDrugNum = (TextView) convertView.findViewById(R.id.drugNum);
    }

    private void setViews(ViewHolder viewHolder, int position) {
        DrugEntity entity = (DrugEntity) getItem(position);
        viewHolder.mDrugName.setText(entity.getDrugNameString());
        // The number and unit are joined with no separator. For example, "2" and "box" give
        // "2box". String.valueOf turns a null number into the text "null".
        viewHolder.mDrugNum.setText(new StringBuilder(String.valueOf(entity.getDrugNumString())).append(entity.getDrugUnitString()).toString());
    }

    static class ViewHolder {
        TextView mDrugName, mDrugNum;
    }
}
