/*
 * Lists the patient's cards for one hospital and returns the number of the tapped card to the
 * caller. onCreate binds an adapter to jkkEntities and runs GetJiuZhenKaListTask with the
 * hospitalId and patientId extras, and pulling the header reruns the same task. A single result
 * listener copies the results into allEntities, and updateListView mirrors them into jkkEntities
 * for the adapter; a failure shows the error text instead. Tapping a row sets RESULT_OK with a
 * "cardNo" extra and finishes.
 */
package com.talvetor.palmHospital.guahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.GetJiuZhenKaListTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.palmHospital.view.PullToRefreshView;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_jkkselect2)
public class JkkSelectActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(ru.truba.touchgallery.R.id.textView1)
    TextView textView;

    @InjectView(R.id.listView1)
    NoScrollListView jkkListView;

    @InjectView(R.id.pull_to_refresh)
    private PullToRefreshView vPullToRefreshView;

    @InjectView(R.id.card_list_layout)
    View cardListlayout;

    @InjectView(R.id.no_card_instration)
    TextView noCardInstration;

    JiuZhenKaAdapter jkkAdapter;


    private static final int JIANKANGKA = 1;
    private static final int ZIFEIKA = 0;

    /**
     * Hospital id extra set by JkkPaymentActivity from the order, passed to every list fetch.
     */
    @InjectExtra("hospitalId")
    String hospitalId;
    /**
     * This value is the patient id that JkkPaymentActivity put in as a long.
     */
    @InjectExtra("patientId")
    long patientId;

    /**
     * allEntities holds the last fetched results. jkkEntities is the list object the adapter was
     * built with, so it is only cleared and refilled, never replaced; a new list object would
     * leave the adapter showing the old one.
     */
    List<JiuZhenKaEntity> allEntities;
    List<JiuZhenKaEntity> jkkEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        allEntities = new ArrayList<>();

        jkkEntities = new ArrayList<>();
        jkkAdapter = new JiuZhenKaAdapter(this, jkkEntities);
        jkkListView.setAdapter(jkkAdapter);

        jkkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent i = new Intent();
                // arg2 is the row position, used as an index into jkkEntities, the same list the
                // adapter displays.
                i.putExtra("cardNo", jkkEntities.get(arg2).getCardNo());
                JkkSelectActivity.this.setResult(RESULT_OK, i);
                JkkSelectActivity.this.finish();
            }
        });

        vPullToRefreshView
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        // The refresh uses the same listener, which completes the header on both
                        // success and failure.
                        new GetJiuZhenKaListTask(JkkSelectActivity.this, hospitalId, patientId,
                                jiuzhenkaResultListener).execute();
                    }
                });

        new GetJiuZhenKaListTask(this, hospitalId, patientId,
                jiuzhenkaResultListener).execute();

    }

    ITaskResult<List<JiuZhenKaEntity>> jiuzhenkaResultListener = new ITaskResult<List<JiuZhenKaEntity>>() {

        @Override
        public void onSuccess(final List<JiuZhenKaEntity> result) {
            // Replaces the contents rather than appending, so repeated refreshes do not duplicate
            // cards.
            allEntities.clear();
            allEntities.addAll(result);
            updateListView();
            vPullToRefreshView.onHeaderRefreshComplete();

        }

        @Override
        public void onException(Exception e) {
            // On failure the refresh header is completed and the list keeps its earlier
            // contents.
            vPullToRefreshView.onHeaderRefreshComplete();
            noCardInstration.setText("获取健康卡出错，错误原因："
                    + e.getMessage());
            noCardInstration.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Copies every fetched card into the displayed list. When there are no cards, the hint text
     * is shown, and the list layout keeps whatever visibility it had before.
     */
    protected void updateListView() {

        jkkEntities.clear();

        for (JiuZhenKaEntity entity : allEntities) {
            jkkEntities.add(entity);
        }
        if (jkkEntities.size() > 0) {
            // INVISIBLE hides an earlier no-card or error message but keeps its space in the
            // layout.
            noCardInstration.setVisibility(View.INVISIBLE);
            cardListlayout.setVisibility(View.VISIBLE);
            jkkAdapter.notifyDataSetChanged();

        } else {
            noCardInstration.setText("没有关联的健康卡");
            noCardInstration.setVisibility(View.VISIBLE);
            jkkAdapter.notifyDataSetChanged();
        }

    }

    protected void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, "选择健康卡");
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button id is handled. It finishes without setting a result, so
        // the caller receives no data.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
