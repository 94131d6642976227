/*
 * Binds one doctor summary per row: name, titles, feature text, photo, hospital, department and a
 * schedule badge. Every constructor runs the three-argument one, which fetches the shared
 * ImageLoader and the ImageDecoratorUtils decorator used on each photo; the other two add an order
 * type and a badge-visibility flag. getView reuses rows through ViewHolder and takes the badge
 * first from the department name and otherwise from hasSchedule.
 */
package com.talvetor.palmHospital.doctors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;

import java.util.List;

public class DoctListViewAdapter extends
		BaseItemListAdapter<DoctorBriefEntity> {

	private Department mDepartment;
	/**
	 * Left true by the department-only and order-type constructors; only the five-argument one
	 * sets it.
	 */
	boolean showFlag = true;
	protected ImageLoader imageLoader;
	protected ImageDecorator mDecorator;
	/**
	 * Defaults to 1, which makes hasSchedule read the overall status; only the three-argument
	 * constructor keeps that default.
	 */
	int orderType = 1;

	public DoctListViewAdapter(Activity context, List<DoctorBriefEntity> list,
			Department department) {
		super(context, list);
		mDepartment = department;
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		mDecorator = ImageDecoratorUtils.getHeadPictureDecoratorSmallRectangle(context);

	}

	/**
	 * Without a department the department-name check in getView never matches, so the badge always
	 * comes from hasSchedule.
	 */
	public DoctListViewAdapter(Activity context, List<DoctorBriefEntity> list,
			int orderType) {
		this(context, list, null);
		this.orderType = orderType;
	}

	public DoctListViewAdapter(Activity context, List<DoctorBriefEntity> list,
			Department department, boolean flag, int orderType) {
		this(context, list, department);
		this.showFlag = flag;
		this.orderType = orderType;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorBriefEntity brefEntity = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.doctors_guahao_doctor_item, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.doctName.setText(brefEntity.getDoctName());
		viewHolder.doctAcademicTitle.setText(brefEntity.getDoctAcademicTitle());
		viewHolder.doctTechTitle
				.setText(brefEntity.getDoctTechnicalTitle());
		viewHolder.doctIntro.setText(brefEntity.getDoctFeature());
		viewHolder.doctAcademicTitle.setText(brefEntity
				.getDoctAcademicTitle());

		// The photo address and decorator go to the shared image loader, which is left to put the
		// picture into the avatar view.
		imageLoader.displayImage(brefEntity.getDoctPhotoAddr(),
				viewHolder.avatar, mDecorator);

		// The flag only decides, through ViewUtils.setGone, whether the badge is hidden; its text
		// and level are still set below.
		if (showFlag) {
			ViewUtils.setGone(viewHolder.mFlagSchedule, false);
		} else {
			ViewUtils.setGone(viewHolder.mFlagSchedule, true);
		}

		// Departments named 产科 or 围产医学 always get level 1 and the to-hospital text, whatever the
		// doctor's status; a null or empty name falls through to hasSchedule.
		String deptName = mDepartment != null ? mDepartment.getDepartmentName() : null;
		if ((!TextUtils.isEmpty(deptName))
				&& (deptName.equals("产科") || deptName.equals("围产医学"))) {
			viewHolder.mFlagSchedule.getBackground().setLevel(1);
			viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_tohospital);
		} else {
			if (this.hasSchedule(brefEntity)) {
				viewHolder.mFlagSchedule.getBackground().setLevel(1);
				viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_you);
			} else {
				viewHolder.mFlagSchedule.getBackground().setLevel(2);
				viewHolder.mFlagSchedule.setText(R.string.doct_schedulr_wu);
			}
		}

		viewHolder.mHospital.setText(brefEntity.getHospName());
		viewHolder.mDepartment.setText(brefEntity.getHospDeptName());

		return convertView;
	}

	/**
	 * With orderType 1 the doctor's overall status is checked, otherwise the per-day status; in
	 * both only the value 1 counts as a schedule, so a status of 0 or 2 gives the level-2 "none"
	 * badge.
	 */
	private boolean hasSchedule(DoctorBriefEntity doctor) {
		boolean hasSchedule = true;
		if (orderType == 1) {
			if (doctor.getHaoYuanStatus() == 1) {
				hasSchedule = true;
			} else {
				hasSchedule = false;
			}
		} else {
			int status = doctor.getmHaoYuanStatusForDay();
			if (doctor.getmHaoYuanStatusForDay() == 1) {
				hasSchedule = true;
			} else {
				hasSchedule = false;
			}
		}
		return hasSchedule;
	}

	private final class ViewHolder {
		public TextView doctName;
		public TextView doctTechTitle;
		public TextView doctAcademicTitle;
		public TextView doctIntro;
		public ImageView avatar;
		public TextView mFlagSchedule;
		public TextView mHospital;
		public TextView mDepartment;
	}

	/**
	 * Looks up each row view once, when getView inflates a new row.
	 */
	private void findViews(View convertView, ViewHolder viewHolder) {
		viewHolder.doctName = (TextView) convertView
				.findViewById(R.id.doct_list_item_name);
		viewHolder.doctTechTitle = (TextView) convertView
				.findViewById(R.id.doct_list_item_tech_title);
		viewHolder.doctAcademicTitle = (TextView) convertView
				.findViewById(R.id.doct_list_item_academic_title);
		viewHolder.doctIntro = (TextView) convertView
				.findViewById(R.id.doct_list_item_intro);
		viewHolder.avatar = (ImageView) convertView
				.findViewById(R.id.doct_list_item_avatar);
		viewHolder.mFlagSchedule = (TextView) convertView
				.findViewById(R.id.flagSchedule);
		viewHolder.mHospital = (TextView) convertView
				.findViewById(R.id.doct_list_item_hospital);
		viewHolder.mDepartment = (TextView) convertView
				.findViewById(R.id.doct_list_item_dept);
	}

}
