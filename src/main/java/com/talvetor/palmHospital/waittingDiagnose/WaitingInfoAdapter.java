/*
 * Binds WaitingDocEntity items to rows inflated from waiting_info_item_01. A new row is inflated
 * only when the list has no recycled view to pass in. The TextViews of a new row are found once
 * and kept in a ViewHolder stored as the view's tag. Later calls only set text on the TextViews
 * the holder already holds.
 */
package com.talvetor.palmHospital.waittingDiagnose;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.WaitingDocEntity;

import java.util.List;

public class WaitingInfoAdapter extends BaseItemListAdapter<WaitingDocEntity> {

	/**
	 * Holds one row's TextViews so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		public TextView nameTxt;
		public TextView currentSeqTxt;
		public TextView mySeqTxt;
		public TextView predictTimeTxt;
		public TextView waitingNum;
		public TextView waitingRoomAddress;
		public TextView deptTxt;
		public TextView doctNameTxt;
		public TextView dateTxt;
		public TextView timeDesc;
	}

	public WaitingInfoAdapter(Activity context, List<WaitingDocEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		WaitingDocEntity entity=items.get(position);
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// attached as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.waiting_info_item_01, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row always carries a holder, because every row is tagged when it is
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entity leaves the row unchanged, so a recycled row keeps whatever text it last
		// showed.
		if (entity !=null) {
			viewHolder.nameTxt.setText(entity.getUserName());
			// dateTxt and timeDesc both show getmTimeDesc.
			viewHolder.dateTxt.setText(entity.getmTimeDesc());
			// The current sequence number is shown with a fixed suffix, while the user's own
			// number is shown as returned.
			viewHolder.currentSeqTxt.setText(entity.getDocCurrentSeq()+"号");
			viewHolder.timeDesc.setText(entity.getmTimeDesc());
			viewHolder.mySeqTxt.setText(entity.getUserSeq());
			viewHolder.predictTimeTxt.setText(entity.getPredictTime());
			viewHolder.waitingNum.setText("候诊人数："+entity.getWaitingNum());
			viewHolder.waitingRoomAddress.setText(entity.getWaitingRoomAddress());
			viewHolder.deptTxt.setText(entity.getDeptName());
			viewHolder.doctNameTxt.setText(entity.getDocName());
		}
		return convertView;
	}

	/**
	 * Each id looked up here must exist in waiting_info_item_01, or the matching holder field
	 * stays null and getView fails when it sets that field's text.
	 */
	private void findViews(View convertView, ViewHolder viewHolder){
		viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name);
		viewHolder.currentSeqTxt = (TextView) convertView.findViewById(R.id.currentSeqTxt);
		viewHolder.mySeqTxt = (TextView) convertView.findViewById(R.id.mySeqTxt);
		viewHolder.predictTimeTxt = (TextView) convertView.findViewById(R.id.predictTimeTxt);
		viewHolder.waitingNum = (TextView)convertView.findViewById(R.id.waitingNumTxt);
		viewHolder.waitingRoomAddress = (TextView)convertView.findViewById(R.id.waitingRoomAddrTxt);
		viewHolder.deptTxt=(TextView)convertView.findViewById(R.id.dept);
		viewHolder.doctNameTxt=(TextView)convertView.findViewById(R.id.doct_name);
		viewHolder.dateTxt=(TextView)convertView.findViewById(R.id.dateTxt);
		viewHolder.timeDesc=(TextView)convertView.findViewById(R.id.timeDesc);
	}
}
