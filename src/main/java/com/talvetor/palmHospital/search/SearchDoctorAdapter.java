/*
 * Binds doctor search results to list rows, reusing recycled row views through a holder stored as
 * each view's tag. `getView` inflates and caches the child views once per row view, then fills
 * names, titles, hospital, department and feature text, and passes the photo URL to `ImageLoader`.
 * It then sets the team icon from the team name and a schedule badge from the department and the
 * source status.
 */
package com.talvetor.palmHospital.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.SearchDoctorEntity;

import java.util.List;

public class SearchDoctorAdapter extends BaseListItemAdapter<SearchDoctorEntity> {

	public SearchDoctorAdapter(Context context, List<SearchDoctorEntity> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row view is inflated once, and its child lookups are cached in the holder so
		// recycled views skip `findViewById`.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_doctor_item, null);

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_doctor_name);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_doctor_title);
			viewHolder.tv_hospital = (TextView) convertView
					.findViewById(R.id.tv_doctor_hospital);
			viewHolder.tv_expert = (TextView) convertView
					.findViewById(R.id.tv_doctor_expert);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_doctor_head);
			viewHolder.mFlagSchedule = (TextView) convertView
					.findViewById(R.id.flagSchedule);
			viewHolder.iv_expert_team = (ImageView) convertView
					.findViewById(R.id.iv_expert_team);
			viewHolder.tv_doctor_academic = (TextView) convertView
					.findViewById(R.id.tv_doctor_academic);
			viewHolder.tv_departmentName = (TextView) convertView
					.findViewById(R.id.tv_departmentName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// `position` indexes `items` directly, so this adapter's positions exclude any header the
		// list adds.
		SearchDoctorEntity item = items.get(position);
		viewHolder.tv_name.setText(item.getDoctorName());
		viewHolder.tv_title.setText(item.getDocotrTechicalTitle());
		viewHolder.tv_doctor_academic.setText(item.getDoctorAcademicTitle());
		viewHolder.tv_departmentName.setText(item.getHospDeptName());

		viewHolder.tv_hospital.setText(item.getHospitalName());
		viewHolder.tv_expert.setText(item.getDoctorFeature());
		ImageLoader.getInstance(context).displayImage(item.getDoctorPhoto(),
				viewHolder.iv_head);
		String departmentName = item.getHospDeptName();

		// Every row sets the team icon's visibility, so recycled rows never keep the state of an
		// earlier doctor.
		if (TextUtils.isEmpty(item.getTeamName())) {
			viewHolder.iv_expert_team.setVisibility(View.GONE);
		} else {
			viewHolder.iv_expert_team.setVisibility(View.VISIBLE);
		}
		// Rows in either of these two named departments always get the level 1 badge with the
		// to-hospital text, whatever their source status.
		if (!TextUtils.isEmpty(departmentName)
				&& (departmentName.equals("产科") || departmentName
						.equals("围产医学"))) {
			// The drawable level picks the badge background. Level 1 is shared by the to-hospital
			// and available cases, and level 2 is used for the none case.
			viewHolder.mFlagSchedule.getBackground().setLevel(1);
			viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_tohospital);
		} else {
			// Status 1 means sources are available. Any other value, such as 0, falls to the level
			// 2 "none" badge.
			if (item.getDoctorHaoyuanStatus() == 1) {
				viewHolder.mFlagSchedule.getBackground().setLevel(1);
				viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_you);
			} else {
				viewHolder.mFlagSchedule.getBackground().setLevel(2);
				viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_wu);

			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views. It is created only for freshly inflated rows and read back from
	 * the tag on reuse.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_title;
		private TextView tv_hospital;
		private TextView tv_expert;
		private TextView tv_departmentName;
		private ImageView iv_head;
		public TextView mFlagSchedule;
		public ImageView iv_expert_team;
		private TextView tv_doctor_academic;

	}
}
