/*
 * Shows a list of strings through OrderOptionListAdapter and forwards item clicks to a listener
 * supplied by its creator. newInstance puts the data and listener in plain fields, not in
 * arguments, so a fragment rebuilt by the system has neither. The list is styled when its view is
 * created.
 */
package com.talvetor.palmHospital.guahao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

public class OrderOptionListFragment extends RoboSherlockListFragment {

    private List<String> mData = null;

    private AdapterView.OnItemClickListener itemClickListener = null;

    public static OrderOptionListFragment newInstance(AdapterView.OnItemClickListener itemClickListener,
            List<String> datas) {
        OrderOptionListFragment f = new OrderOptionListFragment();
        f.mData = datas;
        f.itemClickListener = itemClickListener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.item_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here because the list view exists only after onCreateView; mData
        // comes from newInstance.
        setListAdapter(new OrderOptionListAdapter(getActivity(), mData));
        // Styling: no dividers, the global background, a transparent cache colour hint (0) and a
        // transparent selector.
        getListView().setDivider(null);
        getListView().setBackgroundResource(R.drawable.global_bg);
        getListView().setCacheColorHint(0);
        getListView().setSelector(getResources().getDrawable(R.drawable.common_transparent_bg_selector));
        // With a null listener no click handling is attached to the rows.
        if(itemClickListener!=null){
            getListView().setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
