/*
 * Fragment that shows a fixed menu list. onCreateView inflates the layout, then onViewCreated
 * finds the ListView and builds one row per entry of the finess_center_menu string array, pairing
 * each caption with an icon. Rows are bound through a SimpleAdapter, and the fragment registers
 * itself as the click listener. initView must run before initControllers, because the adapter is
 * set on mMenuList.
 */
package com.talvetor.palmHospital.healthFitness;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinessCenter extends RoboSherlockFragment implements
        AdapterView.OnItemClickListener {
    private ListView mMenuList;
    private BaseAdapter mMenuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(
                R.layout.health_fitness_home_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initControllers();
    }

    private void initView() {
        mMenuList = (ListView) getView().findViewById(R.id.finnessListMenu);
    }

    private void initControllers() {
        // Entry i of this array gets icon[i], so the array must hold no more than three entries or
        // the loop throws ArrayIndexOutOfBoundsException.
        String[] finess_center_menu = getResources().getStringArray(R.array.finess_center_menu);
        int[] icon = {R.drawable.u30,R.drawable.u26,R.drawable.u28};
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i=0;i<finess_center_menu.length;i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("finessImg", icon[i]);
            listItem.put( "textCaption", finess_center_menu[i]);
            listItems.add(listItem);
        }
        // Keys in the from-array pair with ids in the to-array by position: finessImg binds the
        // drawable id to R.id.finessImg, and textCaption binds the string to R.id.textCaption.
        mMenuAdapter = new SimpleAdapter(getActivity(),listItems,R.layout.health_fitness_home_center_item,
                new String[]{"finessImg","textCaption"},
                new int[]{R.id.finessImg, R.id.textCaption} 
                );
        mMenuList.setAdapter(mMenuAdapter);
        mMenuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
    }
}
