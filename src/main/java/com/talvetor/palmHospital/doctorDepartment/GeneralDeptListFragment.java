/*
 * Shows the general department list and reports row clicks to one registered listener, passing the
 * adapter's current items and the clicked index. The adapter starts with an empty list in
 * onCreate, and data arrives later through updateData. updateData must therefore run after
 * onCreate, because mAdapter is null until then. When no listener is set, a click is ignored
 * entirely and the highlight does not change either.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.GeneralDepartment;

import java.util.ArrayList;
import java.util.List;

public class GeneralDeptListFragment extends RoboSherlockListFragment {

    /**
     * The listener gets the whole list and the clicked index, so it looks up the chosen element
     * itself.
     */
    public static interface OnListSelectedListener<E> {
        void onListSelected(List<E> list, int position);
    }

    private OnListSelectedListener<GeneralDepartment> onListSelectedListener;

    private GeneralDeptListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.doctors_general_dept_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new GeneralDeptListAdapter(getActivity(), new ArrayList<GeneralDepartment>());
        this.setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (null != onListSelectedListener) {
            // The highlight is updated before the listener runs, so the list already shows the new
            // selection when the callback starts.
            mAdapter.setCurrentSelectedPostion(position);
            onListSelectedListener.onListSelected(mAdapter.getItems(), position);
        }
    }

    public void updateData(List<GeneralDepartment> list) {
        mAdapter.updateData(list);
    }

    public OnListSelectedListener<GeneralDepartment> getOnListSelectedListener() {
        return onListSelectedListener;
    }

    public void setOnListSelectedListener(OnListSelectedListener<GeneralDepartment> onListSelectedListener) {
        this.onListSelectedListener = onListSelectedListener;
    }
}
