/*
 * Fragment that shows the same fixed menu as FinessCenter inside the search screen's own layout.
 * onCreateView inflates health_finess_search_center, then onViewCreated finds the ListView and
 * builds one row per entry of the finess_center_menu string array with a matching icon. Rows are
 * bound through a SimpleAdapter using the home-center row layout, and the fragment registers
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

public class FinessSearchCenter extends RoboSherlockFragment implements
AdapterView.OnItemClickListener {
    private ListView mMenuList;
    private BaseAdapter mMenuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.health_finess_search_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initControllers();
    }

    private void initView() {
        // The search layout must contain a ListView with id finnessListMenu, or mMenuList is null
        // and setAdapter throws.
        mMenuList = (ListView) getView().findViewById(R.id.finnessListMenu);
    }

    private void initControllers() {
        // Row i takes icon[i], so this array may hold at most three entries.
        String[] finess_center_menu = getResources().getStringArray(R.array.finess_center_menu);
        int[] icon = {R.drawable.u30,R.drawable.u26,R.drawable.u28};
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i=0;i<finess_center_menu.length;i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("finessImg", icon[i]);
            listItem.put( "textCaption", finess_center_menu[i]);
            listItems.add(listItem);
        }
        // Keys and view ids pair by position: finessImg goes to R.id.finessImg and textCaption
        // goes to R.id.textCaption.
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
