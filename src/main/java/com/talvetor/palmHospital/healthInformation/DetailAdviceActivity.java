/*
 * Detail screen for one advice entry. RoboGuice injects the entry and the list's paging values
 * from the intent extras that AdviceListFragment sets, and onCreate lays out the two text views
 * before starting GetOrganListTask. That task asks the server stub for the full entry; on success
 * it fills the title and content, and on failure it shows a toast with the formatted message and
 * closes the screen. initView must run before the task starts, since onSuccess writes to the views
 * it finds.
 */
package com.talvetor.palmHospital.healthInformation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AdviceEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.inject.InjectExtra;

public class DetailAdviceActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mAdviceTitle;
    private TextView mAdviceContent;

    /**
     * These key strings must match the ones AdviceListFragment puts on the intent, or the fields
     * are not filled from it.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.ADVICE_CONTENT")
    private AdviceEntity mAdviceEntity;
    @InjectExtra("com.talvetor.palm.generalhospital.extra.ADVICE_CURRENTPAGENUM")
    private int mAdviceCurrentPageNum;
    @InjectExtra("com.talvetor.palm.generalhospital.extra.ADVICE_PAGECOUNT")
    private int mAdvicePageCount;
    
    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.zixun);
        new GetOrganListTask(this).execute();
    }

    private void initView() {
        setContentView(R.layout.health_activity_advice_content);

        mAdviceTitle = (TextView) findViewById(R.id.advice_title);
        mAdviceContent = (TextView) findViewById(R.id.advice_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class GetOrganListTask extends ProgressRoboAsyncTask<AdviceEntity> {

        protected GetOrganListTask(Activity context) {
            super(context);
        }

        @Override
        public AdviceEntity call() throws Exception {
            // Passes the listed entry together with its paging values. The result is used only to
            // fill the views and is not stored in mAdviceEntity.
            return mStub.getAdviceEntityById(mAdviceEntity, mAdviceCurrentPageNum, mAdvicePageCount);
        }

        @Override
        protected void onSuccess(AdviceEntity t) throws Exception {
            super.onSuccess(t);

            mAdviceTitle.setText(t.adviceTitle);
            // The detail view shows adviceContent, where the list row showed adviceSubTitle.
            mAdviceContent.setText(t.adviceContent);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);

            ToastUtils.show(DetailAdviceActivity.this, ExceptionUtils.formatExceptionMessage(e));
            // Closing after the toast means a failed load does not leave an empty detail screen
            // open.
            DetailAdviceActivity.this.finish();
        }
    }
}
