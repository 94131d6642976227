/*
 * Shows the final diagnosis passed in the "DIAGNOSE" intent extra, or restored from saved state.
 * Recommended departments, when the entity has items, are placed in a RecommendRoomListFragment;
 * otherwise a no-department text is shown. Leaving through back or the action-bar home button
 * returns RESULT_OK, which DiagnoseChooseActivity passes upward.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.DiagnoseEntity;
import com.talvetor.server.module.IGuahaoServerStub;

/**
 * 智能问诊__诊断结果
 */

public class DiagnoseResultActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private static final String DIAGNOSE = "DiagnoseResultActivity";
    private TextView diseaseResult;
    private TextView diseaseRoom;

    private DiagnoseEntity diagnoseEntity;

    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        diagnoseEntity = (DiagnoseEntity) getIntent().getSerializableExtra(
                "DIAGNOSE");
        // The saved copy takes precedence over the intent extra after recreation.
        if (savedInstanceState != null) {
            diagnoseEntity = (DiagnoseEntity) savedInstanceState
                    .getSerializable(DIAGNOSE);
        }
        configureActionBar();
        init();
    }

    private void initView() {
        setContentView(R.layout.intelligent_activity_current_disease_result);
        diseaseResult = (TextView) findViewById(R.id.disease_result);
        diseaseRoom = (TextView) findViewById(R.id.disease_room);
    }

    private void init() {
        diseaseResult.setText(diagnoseEntity.diagnoseContent);

        // replace swaps out any fragment already in the container, so running init again after
        // recreation does not stack copies.
        if (diagnoseEntity.items != null && diagnoseEntity.items.size() > 0) {
            Fragment newFragment = RecommendRoomListFragment
                    .newInstance(diagnoseEntity.items);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.recommend_room_list_container, newFragment);
            ft.commit();
            diseaseRoom.setVisibility(View.GONE);
        } else {
            // 没有科室推荐
            diseaseRoom.setVisibility(View.VISIBLE);
        }
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                "\u81ea\u6d4b\u7ed3\u679c"); // 自测结果
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                // RESULT_OK tells DiagnoseChooseActivity to finish as well.
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DIAGNOSE, diagnoseEntity);
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is recorded before the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
