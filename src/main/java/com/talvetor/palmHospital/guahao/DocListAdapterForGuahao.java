/*
 * Binds doctor summaries to rows of a booking list. It reuses the parent adapter's list, inflater,
 * image loader and context, and replaces only the row layout and the binding. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the view tag, and rebinds those
 * cached views on later calls. Each row shows the doctor's name, titles, feature text, photo,
 * hospital and department. It also shows a badge whose text and background level depend on whether
 * the doctor has slots and how many.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctors.DoctListViewAdapter;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;

import java.util.List;

public class DocListAdapterForGuahao extends DoctListViewAdapter {
    public DocListAdapterForGuahao(Activity context, List<DoctorBriefEntity> docs, int orderType) {
        super(context, docs, orderType);
    }

    public DocListAdapterForGuahao(Activity context, List<DoctorBriefEntity> docs, Department department) {
        super(context, docs, department);
    }

/**
 * Every field is rebound on each call, because a recycled convertView still holds the previous
 * doctor's text and badge state.
 */
@Override
public View getView(int position, View convertView, ViewGroup parent) {

        final DoctorBriefEntity entity = items.get(position);

        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a fresh layout is inflated, its
        // views are looked up once, and they are cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.doctors_guahao_doctor_item, null);
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.doctName.setText(entity.getDoctName());
        viewHolder.doctAcademicTitle.setText(entity.getDoctAcademicTitle());
        viewHolder.doctTechTitle.setText(entity.getDoctTechnicalTitle());
        viewHolder.doctIntro.setText(entity.getDoctFeature());
        viewHolder.doctAcademicTitle.setText(entity.getDoctAcademicTitle());

        // The photo is loaded by its address through the inherited image loader, with mDecorator
        // applied to the result.
        imageLoader.displayImage(entity.getDoctPhotoAddr(), viewHolder.avatar, mDecorator);

        ViewUtils.setGone(viewHolder.mFlagSchedule, false);

    // Both branches set the background level and the text, so a recycled row never keeps another
    // doctor's badge. Level 1 marks a doctor with slots and level 2 one without; the level chooses
    // what the badge's background drawable shows.
    if(isScheduleFull(entity)){
        //有号
        viewHolder.mFlagSchedule.getBackground().setLevel(1);
        String numMark;
        int num = entity.getHaoYuanNum();
        // Counts above seven collapse into one fixed label. For example, 8 shows the
        // doct_guahao_more_num string, while 5 shows the doct_guahao_leave_num string followed by
        // "5".
        if (num > 7) {
            numMark = context.getString(R.string.doct_guahao_more_num);
        } else {
            numMark = context.getString(R.string.doct_guahao_leave_num) + num;
        }
        viewHolder.mFlagSchedule.setText(numMark);
    }else{
        //无号
        viewHolder.mFlagSchedule.getBackground().setLevel(2);
        String numMark = context.getString(R.string.doct_guahao_no_num);
        viewHolder.mFlagSchedule.setText(numMark);
    }

       viewHolder.mHospital.setText(entity.getHospName());
       viewHolder.mDepartment.setText(entity.getHospDeptName());

    return convertView;
}

    /**
     * Returns the entity's has-slots flag, so true means the doctor has slots to book and selects
     * the level-1 badge.
     */
    private boolean isScheduleFull(DoctorBriefEntity entity) {
        return entity.isHasHaoYuan();
    }

    /**
     * Looks up each child view by id in doctors_guahao_doctor_item; an id missing from that layout
     * leaves its holder field null.
     */
    private void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.doctName = (TextView) convertView.findViewById(R.id.doct_list_item_name);

        viewHolder.doctTechTitle = (TextView) convertView.findViewById(R.id.doct_list_item_tech_title);
        viewHolder.doctAcademicTitle = (TextView) convertView.findViewById(R.id.doct_list_item_academic_title);
        viewHolder.doctIntro = (TextView) convertView.findViewById(R.id.doct_list_item_intro);
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.doct_list_item_avatar);

        viewHolder.mFlagSchedule = (TextView) convertView.findViewById(R.id.flagSchedule);
        viewHolder.mHospital = (TextView) convertView.findViewById(R.id.doct_list_item_hospital);
        viewHolder.mDepartment = (TextView) convertView.findViewById(R.id.doct_list_item_dept);
    }

    /**
     * Caches a row's child views so that getView skips repeated findViewById calls on recycled
     * rows.
     */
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
}
