/*
 * Lists the prescription records of one contact. Tapping a record opens PrescriptionInfoActivity
 * with the contact and that record. newInstance sets the contact and caches its id in
 * mPatientIdString. Only the contact is saved with the instance state, and onCreate derives the id
 * from it again after recreation. The loader passes the id to mStub.getPrescriptionRecords, and
 * PrescriptionOrderListAdapter shows each record. The no-data string is used when the list is
 * empty.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.ItemListFragment;
import com.talvetor.common.util.ThrowableLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.PrescriptionRecordEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class PrescriptionOrderListFragment extends
        ItemListFragment<PrescriptionRecordEntity> {
    @Inject
    IGuahaoServerStub mStub;

    private static final String KEY_CONTACT_ENTITY = "KEY_CONTACT_ENTITY";
    private ContactEntity mContactEntity = null;
    private String mPatientIdString = "";

    /**
     * Fields are set directly on the new instance, not through an arguments Bundle. After
     * recreation they survive only through onSaveInstanceState. contact must be non-null because
     * getId is called on it.
     */
    public static PrescriptionOrderListFragment newInstance(ContactEntity contact) {
        PrescriptionOrderListFragment fragment = new PrescriptionOrderListFragment();
        fragment.mContactEntity = contact;
        fragment.mPatientIdString = contact.getId();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mContactEntity = (ContactEntity) savedInstanceState
                    .getSerializable(KEY_CONTACT_ENTITY);
            // Re-deriving the id from the restored contact keeps the two fields in step. This
            // needs a non-null contact to have been saved.
            mPatientIdString = mContactEntity.getId();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // A null divider removes the lines between rows.
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        listView.setCacheColorHint(0);
        listView.setSelector(getResources().getDrawable(
                R.drawable.common_transparent_bg_selector));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Looks up the record at the tapped position in items and passes it along with the
        // contact. PrescriptionInfoActivity later takes the recipe id from this record.
        startActivity(PrescriptionInfoActivity.createIntent(getActivity(),mContactEntity, items.get(position)));
    }

    @Override
    public Loader<List<PrescriptionRecordEntity>> onCreateLoader(int arg0,
                                                                 Bundle arg1) {
        return new ThrowableLoader<List<PrescriptionRecordEntity>>(
                getActivity(), items) {
            @Override
            public List<PrescriptionRecordEntity> loadData() throws Exception {
                // The list is returned exactly as the stub gives it. How an empty or null result
                // is shown is decided by ItemListFragment.
                List<PrescriptionRecordEntity> entitys = mStub
                        .getPrescriptionRecords(mPatientIdString);
                return entitys;
            }
        };
    }

    @Override
    protected String getNoDataIndication() {
        return getResources().getString(R.string.prescription_no_record);
    }

    @Override
    protected BaseItemListAdapter<PrescriptionRecordEntity> createAdapter(
            List<PrescriptionRecordEntity> items) {
        return new PrescriptionOrderListAdapter(getActivity(), items);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the contact is stored. mPatientIdString is rebuilt from it in onCreate.
        outState.putSerializable(KEY_CONTACT_ENTITY, mContactEntity);
    }

}
