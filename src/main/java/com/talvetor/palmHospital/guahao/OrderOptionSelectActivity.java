/*
 * A full-screen picker. The caller passes a map whose first key is the title and whose list under
 * that key holds the options, plus an optional parallel map of values. It shows the options in
 * OrderOptionListFragment and acts as its item listener. On a tap it returns the chosen text, and
 * the value at the same position when values were given, as a RESULT_OK result, then finishes.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectExtra;

public class OrderOptionSelectActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private static final String LIST_DATA = "list_data";

    private static final String LIST_VALUE = "list_value";

    @InjectExtra(value = LIST_DATA, optional = true)
    private HashMap<String, List<String>> datas;

    @InjectExtra(value = LIST_VALUE, optional = true)
    private HashMap<String, List<String>> values;

    /**
     * Without values, the result carries only the chosen text.
     */
    public static Intent createIntent(Activity context, HashMap<String, List<String>> datasMap) {
        Intent intent = new Intent(context, OrderOptionSelectActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(LIST_DATA, datasMap);
        intent.putExtras(b);
        return intent;
    }

    /**
     * The first list in values must line up by position with the first list in datasMap and be at
     * least as long.
     */
    public static Intent createIntent(Activity context, HashMap<String, List<String>> datasMap,
            HashMap<String, List<String>> values) {
        Intent intent = new Intent(context, OrderOptionSelectActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(LIST_DATA, datasMap);
        b.putSerializable(LIST_VALUE, values);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the fragment is added, because the fragment goes into
        // doct_list_container inside it.
        initView();
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initView() {
        setContentView(R.layout.activity_doct_list);
    }

    private void initActionBar() {
        // The first key follows HashMap iteration order, so with more than one entry the key used
        // is not fixed. datas must be non-null and non-empty, or this line throws.
        String titleString = (String) datas.keySet().toArray()[0];
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), titleString);
    }

    private void initFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment without its list and listener,
        // so replace swaps it for a new one.
        String titleString = (String) datas.keySet().toArray()[0];
        // Uses the same first key as the title, so the options shown belong to the heading above
        // them.
        List<String> list = datas.get(titleString);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.doct_list_container,
                        OrderOptionListFragment.newInstance(this, list)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    private static final String KEY_DATA = "data";

    private static final String KEY_VALUE = "value";

    /**
     * Example: options [A, B] with values [1, 2]; tapping B returns data B and value 2.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {

        Log.e(getClass().getSimpleName(), "value: " +adapterView.getItemAtPosition(position));

        Intent i = new Intent();
        i.putExtra(KEY_DATA, (String) adapterView.getItemAtPosition(position));
        if (values != null && values.size() > 0) {
            String key1 = (String) values.keySet().toArray()[0];
            i.putExtra(KEY_VALUE, values.get(key1).get(position));
        }

        setResult(RESULT_OK, i);
        finish();
    }
}
