/*
 * Lists the floors of one building passed in the launching intent, showing each floor's name and a
 * description. When a department name is supplied, each description comes from the floor's
 * highlighting overload with the deep green colour; otherwise the plain description is used. The
 * adapter reads the building's floor list directly. Rows are shown with a transparent selector and
 * with the forward arrow hidden.
 */
package com.talvetor.palmHospital.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * @ClassName: FloorsNavigationActivity
 * @Description: 楼层选择
 */

@ContentView(R.layout.navigation_floors_fragment)
public class FloorsNavigationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The Building travels as an intent extra, so it must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    @InjectExtra(value = "plan-building", optional = false)
    private PlanEntity.Building mBuilding;
    @InjectExtra(value = "high-dept-name", optional = true)
    private String mHighDeptName;

    @InjectExtra("blockName")
    String blockName;

    @InjectView(R.id.floorsList)
    ListView mFloors;

    /**
     * Uses the building's name as the title, so the action bar shows which building these floors
     * belong to.
     */
    public static Intent createIntent(Context context,
            PlanEntity.Building building) {
        Intent i = new Intent(context, FloorsNavigationActivity.class);
        i.putExtra("plan-building", building);
        i.putExtra("blockName", building.name);
        return i;
    }

    /**
     * Delegates to the first overload and adds the department name that switches the floor
     * descriptions to their highlighted form.
     */
    public static Intent createIntent(Context context,
            PlanEntity.Building building, String highDeptName) {
        Intent i = createIntent(context, building);
        i.putExtra("high-dept-name", highDeptName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // A transparent selector removes the pressed highlight from rows.
        mFloors.setSelector(R.drawable.transparent);
        mFloors.setAdapter(new Adapter());
        mFloors.setOnItemClickListener(this);
    }

    private void initActionBar() {
        // An empty or missing building name falls back to the default title.
        if (blockName == null || "".equals(blockName)) {
            blockName = "院内导航";
        }
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                blockName);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button is handled; it finishes this screen.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
            long id) {

    }

    class Adapter extends BaseAdapter {
        /**
         * Refers to the building's own list rather than a copy, so rows show whatever that list
         * holds when the adapter asks; mBuilding must be set before the adapter is built in
         * onCreate.
         */
        final List<PlanEntity.Floor> aFloors = mBuilding.mFloors;

        @Override
        public int getCount() {
            return aFloors.size();
        }

        @Override
        public Object getItem(int position) {
            return aFloors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanEntity.Floor floor = (PlanEntity.Floor) getItem(position);
            ViewHolder h;
            // View-holder reuse: a new row caches its three views in its tag, and recycled rows
            // read them back.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        FloorsNavigationActivity.this).inflate(R.layout.floor_item,
                        null);
                h = new ViewHolder();
                h.title = (TextView) convertView.findViewById(R.id.floor_title);
                h.info = (TextView) convertView.findViewById(R.id.floor_info);
                h.imgNext = convertView.findViewById(R.id.imgNext);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.title.setText(floor.getName());
            h.info.setText(getFloorDescription(floor));
            // Hidden on every bind, recycled rows included, because the shared floor_item layout
            // contains the arrow view.
            h.imgNext.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView info;
            public View imgNext;
        }
    }

    private CharSequence getFloorDescription(PlanEntity.Floor floor) {
        // getColor resolves the colour resource to an ARGB int before it is passed on; a null
        // mHighDeptName selects the plain, argument-free description.
        return mHighDeptName != null ? floor.getDescription(
                getResources().getColor(R.color.deep_green), mHighDeptName)
                : floor.getDescription();
    }
}
