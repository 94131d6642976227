/*
 * Loads and lists the drugs of one prescription. The prescription id is set by the one-argument
 * constructor, written out in onSaveInstanceState and read back in onCreate after recreation. The
 * loader asks mStub for the prescription info by that id and hands its drug list to
 * PrescriptionInfoListAdapter. getNoDataIndication supplies the text shown when there is nothing
 * to list.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.ItemListFragment;
import com.talvetor.common.util.ThrowableLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.DrugEntity;
import com.talvetor.server.entity.PrescriptionInfoEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class PrescriptionInfoListFragment extends ItemListFragment<DrugEntity> {

    @Inject
    IGuahaoServerStub mStub;

    private static final String KEY_PRESCRIPTION_ID = "KEY_PRESCRIPTION_ID";
    /**
     * Set by the constructor; saved with the state and restored in onCreate after recreation.
     */
    private String mPrescriptionId = "";

    /**
     * Android uses this no-argument constructor when it recreates the fragment. In that case the
     * id comes from the saved state, not from a constructor argument.
     */
    public PrescriptionInfoListFragment() {
    }

    public PrescriptionInfoListFragment(String prescriptionId) {
        this.mPrescriptionId = prescriptionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, the constructor's value is kept. With saved state, the saved value
        // replaces it. If the key is absent, getString returns null.
        if (savedInstanceState != null) {
            mPrescriptionId = savedInstanceState.getString(KEY_PRESCRIPTION_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setBackgroundResource(R.drawable.palm_contact_bg_up);
        // A cache color hint of 0 (transparent) keeps the background drawable visible while the
        // list scrolls.
        listView.setCacheColorHint(0);
        listView.setSelector(getResources().getDrawable(
                R.drawable.common_transparent_bg_selector));
        // The list takes full width and only the height of its content. These params assume the
        // list's parent is a RelativeLayout.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public Loader<List<DrugEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<DrugEntity>>(getActivity(), items) {
            @Override
            public List<DrugEntity> loadData() throws Exception {
                // Uses whatever mPrescriptionId holds when the load runs. Any exception thrown by
                // the stub is left to ThrowableLoader to handle.
                PrescriptionInfoEntity pInfoEntity = mStub.getPrescriptionInfo(mPrescriptionId);
                return pInfoEntity.getDrugEntities();
            }
        };
    }

    @Override
    protected String getNoDataIndication() {
        return getResources().getString(R.string.prescription_no_detail_record);
    }

    @Override
    protected BaseItemListAdapter<DrugEntity> createAdapter(
            List<DrugEntity> items) {
        return new PrescriptionInfoListAdapter(getActivity(), items);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id next to the parent's state so onCreate can restore it.
        outState.putString(KEY_PRESCRIPTION_ID, mPrescriptionId);
    }

}
