/*
 * Lists the buildings named in the launching intent and opens the floor list of whichever one the
 * user taps. createIntent packs the building names and a title into extras. In onCreate an Adapter
 * looks those names up through PlanFactory and renders each Building as a name and description
 * row. A tap reads the Building back from the adapter at the tapped position and hands it to
 * FloorsNavigationActivity.createIntent, so the row order and getItem must stay in step.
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
 * @ClassName: AreaFloorsNavigationActivity
 * @Description: 分区楼层选择
 */

@ContentView(R.layout.navigation_floors_fragment)
public class AreaFloorsNavigationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    @InjectExtra(value = "plan-building", optional = false)
    private String mBuildingNames[];
    @InjectExtra(value = "high-dept-name", optional = true)
    private String mHighDeptName;

    @InjectExtra("blockName")
    String blockName;

    @InjectView(R.id.floorsList)
    ListView mFloors;

    /**
     * Always sets blockName, so a screen started through this method shows this fixed prompt as
     * its title rather than the fallback chosen in initActionBar.
     */
    public static Intent createIntent(Context context, String... buildingNames) {
        Intent i = new Intent(context, AreaFloorsNavigationActivity.class);
        i.putExtra("plan-building", buildingNames);
        i.putExtra("blockName", "请选择");
        return i;
    }

    /**
     * Builds on the first overload, so the result carries the same building names and title plus
     * the optional department name.
     */
    public static Intent createIntent(Context context, String highDeptName,
            String... buildingNames) {
        Intent i = createIntent(context, buildingNames);
        i.putExtra("high-dept-name", highDeptName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // The adapter is created here because its field initializer reads mBuildingNames and the
        // base context, and both must be available when it is constructed.
        mFloors.setAdapter(new Adapter());
        mFloors.setOnItemClickListener(this);
    }

    private void initActionBar() {
        // Falls back to a default title when the extra is absent or empty, so the action bar never
        // shows a blank title.
        if (blockName == null || "".equals(blockName)) {
            blockName = "院内导航";
        }
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                blockName);
    }

    @Override
    public void onClick(View v) {
        // Only the home button of the custom action bar is handled; it finishes this screen.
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
        PlanEntity.Building building = (PlanEntity.Building) parent
                .getAdapter().getItem(index);
        // A null entry at the tapped position is skipped rather than opening a floor screen with
        // nothing to show.
        if (building != null) {
            startActivity(FloorsNavigationActivity.createIntent(this, building));
        }
    }

    class Adapter extends BaseAdapter {
        /**
         * Resolved once, when the adapter is built; later changes to mBuildingNames or to the
         * factory's data are not shown until a new Adapter is set.
         */
        final List<PlanEntity.Building> aBuildings = PlanFactory.getInstance(
                getBaseContext()).findBuildingsByName(mBuildingNames);

        @Override
        public int getCount() {
            return aBuildings.size();
        }

        @Override
        public Object getItem(int position) {
            return aBuildings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so in onItemClick the id and the index always match.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanEntity.Building building = (PlanEntity.Building) getItem(position);
            ViewHolder h;
            // View-holder reuse: a fresh row is inflated and its two TextViews are cached in its
            // tag once, and recycled rows read them back from the tag instead of calling
            // findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(AreaFloorsNavigationActivity.this)
                        .inflate(R.layout.floor_item, null);
                h = new ViewHolder();
                h.title = (TextView) convertView.findViewById(R.id.floor_title);
                h.info = (TextView) convertView.findViewById(R.id.floor_info);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.title.setText(building.name);
            h.info.setText(building.getDescription());
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView info;
        }
    }
}
