package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.PrescriptionRecordEntity;

import java.util.List;

/**
 * Prescription records of one patient: one row per record with the prescribing doctor and the
 * prescription date.
 */
public class PrescriptionOrderListAdapter extends BaseItemListAdapter<PrescriptionRecordEntity> {

    public PrescriptionOrderListAdapter(Activity activity, List<PrescriptionRecordEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.prescription_order_item, null);
            holder.mExpertName = (TextView) convertView.findViewById(R.id.prescription_expert_name);
            holder.mFeeDate = (TextView) convertView.findViewById(R.id.prescription_fee_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrescriptionRecordEntity entity = items.get(position);
        holder.mExpertName.setText("医生：" + entity.getExpertNameString());
        holder.mFeeDate.setText("日期：" + entity.getFeeDateString());
        return convertView;
    }

    static class ViewHolder {
        TextView mExpertName, mFeeDate;
    }
}
