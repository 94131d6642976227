/*
 * Shows a doctor's intro, specialty, hospital and department from a DoctorDetailEntity handed in
 * by createInstance. Each field is rendered as HTML when it is non-null and non-empty, and is
 * replaced by the no-description string otherwise. A null entity puts that string in all four
 * views.
 */
package com.talvetor.palmHospital.doctors;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.DoctorDetailEntity;

import roboguice.inject.InjectView;

public class FragmentTab1 extends RoboSherlockFragment {

  @InjectView(R.id.hospName)
  TextView txtHospName;
  @InjectView(R.id.deptName)
  TextView txtDeptName;

  @InjectView(R.id.doct_intro_intro_content)
  TextView mIntroContent;
  @InjectView(R.id.doct_intro_good_at)
  TextView mGoodATextView;

  /**
   * Held only in this field and not written to saved state, so a fragment rebuilt without
   * createInstance sees null here and shows placeholders.
   */
  DoctorDetailEntity entity;

  public DoctorDetailEntity getEntity() {
    return entity;
  }

  public void setDoctorDetailEntity(DoctorDetailEntity entity) {
    this.entity = entity;
  }

  public static FragmentTab1 createInstance(DoctorDetailEntity entity) {
    FragmentTab1 fragment = new FragmentTab1();
    fragment.setDoctorDetailEntity(entity);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.doctors_palm_doct_home_a, null);
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (entity != null) {
      // Only null and zero-length text count as missing; whitespace-only text is still passed to
      // Html.fromHtml.
      if (entity.getDoctIntro() != null && entity.getDoctIntro().length() > 0)
        mIntroContent.setText(Html.fromHtml(entity.getDoctIntro()));
      else
        mIntroContent.setText(getString(R.string.no_description));

      if (entity.getDoctFeature() != null && entity.getDoctFeature().length() > 0)
        mGoodATextView.setText(Html.fromHtml(entity.getDoctFeature()));
      else
        mGoodATextView.setText(getString(R.string.no_description));

      // Hospital and department names are also parsed as HTML, so any markup in them is rendered
      // rather than shown literally.
      if (entity.getHospName() != null && entity.getHospName().length() > 0)
        txtHospName.setText(Html.fromHtml(entity.getHospName()));
      else
        txtHospName.setText(getString(R.string.no_description));

      if (entity.getHospDeptName() != null && entity.getHospDeptName().length() > 0)
        txtDeptName.setText(Html.fromHtml(entity.getHospDeptName()));
      else
        txtDeptName.setText(getString(R.string.no_description));

    } else {
      mIntroContent.setText(getString(R.string.no_description));
      mGoodATextView.setText(getString(R.string.no_description));
      txtHospName.setText(getString(R.string.no_description));
      txtDeptName.setText(getString(R.string.no_description));
    }

  }

}
