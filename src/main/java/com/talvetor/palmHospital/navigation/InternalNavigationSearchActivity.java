/*
 * Searches departments across the hospital plan. The text field in a custom action bar re-runs a
 * name search on every edit, and a list shows the matches. Tapping a match ends the activity with
 * that department and its building as the result. The plan data comes from PlanFactory in onCreate
 * and backs every search. An inner adapter holds the results and also shows or hides the list
 * view.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.PlanEntity.Dept;

import java.util.ArrayList;
import java.util.List;

public class InternalNavigationSearchActivity extends BaseActivity {
    /**
     * Takes no arguments. The caller starts it for a result in order to receive the chosen
     * department.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, InternalNavigationSearchActivity.class);
        return i;
    }

    private ListView mListView;
    /**
     * Created along with the activity, but setSearchDepts touches mListView, so searches only work
     * after initView has assigned it. Typing cannot begin before onCreate finishes, which
     * preserves that order.
     */
    private SearchAdapter mSearchAdapter = new SearchAdapter();
    private PlanEntity mPlanEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view is set up, because the text watcher's search calls read it.
        mPlanEntity = PlanFactory.getInstance(this);
        setContentView(R.layout.navigation_interal_search_activity);
        initActionbar();
        initView();

    }

    private void initActionbar() {
        ActionBar bar = getSupportActionBar();
        View view = getLayoutInflater().inflate(
                R.layout.actionbar_navi_floor_search, null);
        View searchBtn = view.findViewById(R.id.searchBtn);
        EditText text = (EditText) view.findViewById(R.id.searchTxt);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        // Replaces the home icon and title with the search layout, centered and sized to its
        // content.
        bar.setCustomView(view, params);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        // This button closes the screen without calling setResult, so the caller receives a
        // cancelled result and does nothing.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text.requestFocus();
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, deletions included, so the list always matches the
                // current text.
                search(s.toString());
            }
        });

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listContent);
        mListView.setAdapter(mSearchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Dept dept = (Dept) parent.getAdapter().getItem(position);
                if (dept != null) {
                    // The building is reached through the department's floor parent, so the caller
                    // receives both without searching again.
                    PlanEntity.Building bd = dept.getFloor().getParent();
                    setResult(
                            Activity.RESULT_OK,
                            new Intent().putExtra("building", bd).putExtra(
                                    "dept", dept));
                    finish();
                }

            }
        });

    }

    protected void search(String string) {
        // Leading and trailing spaces are trimmed. What an empty or blank query returns depends on
        // searchDeptByName.
        List<Dept> ret = mPlanEntity.searchDeptByName(string.trim());
        mSearchAdapter.setSearchDepts(ret);

    }

    private class SearchAdapter extends BaseAdapter {

        private List<Dept> mDepts = new ArrayList<Dept>();

        /**
         * Copies the matches into the adapter's own list rather than keeping the caller's list,
         * and null simply clears it. With no matches the list becomes INVISIBLE, which hides the
         * rows but keeps the list's space in the layout, unlike GONE.
         */
        public void setSearchDepts(List<Dept> depts) {
            mDepts.clear();
            if (depts != null) {
                mDepts.addAll(depts);
            }
            if (getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.INVISIBLE);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDepts.size();
        }

        @Override
        public Object getItem(int position) {

            return mDepts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Dept dept = (Dept) getItem(position);
            Holder h;
            // Uses the view holder pattern. A new row inflates the layout once and stores its two
            // text views in the tag, while recycled rows reuse them and only rebind the text.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(getApplicationContext())
                        .inflate(R.layout.navigation_interal_search_item, null);
                h = new Holder();
                h.textDept = (TextView) convertView
                        .findViewById(R.id.textDeptName);
                h.textFloor = (TextView) convertView
                        .findViewById(R.id.textFloorName);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            h.textDept.setText(dept.getName());
            // The second text view shows the department's description.
            h.textFloor.setText(dept.getDescription());
            return convertView;
        }

        class Holder {
            public TextView textDept;
            public TextView textFloor;
        }
    }
}
