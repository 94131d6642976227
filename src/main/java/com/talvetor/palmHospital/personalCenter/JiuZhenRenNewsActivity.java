/*
 * Screen that shows a fixed list layout under a custom action bar with a string-resource title,
 * and closes when the action-bar home button is clicked.
 */
package com.talvetor.palmHospital.personalCenter;

import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class JiuZhenRenNewsActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionBar();
    }
    
    private void initView(){
        setContentView(R.layout.jiuzhenren_news_list);
    }
    
    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.title_jiuzhenren_center);
    }

    @Override
    public void onClick(View v) {
        // Only the home button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            this.finish();
            break;
        }
    }
    
}
