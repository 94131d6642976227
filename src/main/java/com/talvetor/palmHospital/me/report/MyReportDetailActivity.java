/*
 * Shows a report's images in a swipeable gallery, with one indicator dot per image. The report and
 * its type arrive as intent extras. mType picks GetMyReportDetailTask for "inspection" or
 * GetCheckUpReportDetailTask for "other". The comma-separated path string is split into
 * imagePathsList, and the returned favourite flag labels the action bar button. Pressing that
 * button sends SetReportFavoriteTask with the opposite state, and on success flips mIsCollect and
 * sets RESULT_OK for the calling list.
 */
package com.talvetor.palmHospital.me.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

@ContentView(R.layout.navigation_image_activity)
public class MyReportDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Extra keys. The same constants are used when the intents are built and when the extras are
     * injected, so the two always match.
     */
    private static final String EXTRA_REPORTENTITY = "MyReportDetailActivity.reportEntity";
    private static final String EXTRA_IS_COLLECT = "MyReportDetailActivity.isCollect";
    private static final String TYPE = "type";
    @InjectExtra(EXTRA_REPORTENTITY)
    private MyReportEntity mMyReportEntity;
    /**
     * Present only for intents from createIntentForCollect.
     */
    @InjectExtra(optional = true, value = EXTRA_IS_COLLECT)
    private boolean mIsCollect = false;
    /**
     * Not optional: both createIntent and createIntentForCollect supply it.
     */
    @InjectExtra(TYPE)
    private String mType; 
    @InjectView(R.id.viewer)
    private GalleryViewPager mViewPager;
    @InjectView(R.id.indication_layout)
    private LinearLayout mPagerIndicationLayout;
    @InjectView(R.id.empty)
    private TextView mEmptyView;
    private ArrayList<String> imagePathsList = new ArrayList<String>();
    
    /**
     * The favourite-list entry point. It always uses type "inspection" and marks the report as a
     * favourite, so detail is read through getCollectPicReportDetail.
     */
    public static Intent createIntentForCollect(Context mContext, MyReportEntity myReportEntity) {
        Intent i = new Intent(mContext, MyReportDetailActivity.class)
                .putExtra(EXTRA_REPORTENTITY, myReportEntity)
                .putExtra(TYPE, "inspection")
                .putExtra(EXTRA_IS_COLLECT, true);
        return i;
    }
    
    /**
     * Without EXTRA_IS_COLLECT, mIsCollect keeps its default of false.
     */
    public static Intent createIntent(Context mContext, MyReportEntity myReportEntity, String type) {
        Intent i = new Intent(mContext, MyReportDetailActivity.class)
                .putExtra(EXTRA_REPORTENTITY, myReportEntity)
                .putExtra(TYPE, type);
        return i;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        getImagePath();
    }
    
    private void initActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        // The first title has an empty right-hand label. updateActionBar sets the real label once
        // the detail has loaded.
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                mMyReportEntity.getReportName(),"", null);
    }
    
    
    private void updateActionBar(boolean isCollect) {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                mMyReportEntity.getReportName(), isCollect ? "取消收藏" : "收藏", null);
    }

    private void getImagePath() {
        // Any type other than "inspection" or "other" starts no request, so the layout is left in
        // its initial state.
        if ("inspection".equals(mType)){
	    		new GetMyReportDetailTask(this, null, mMyReportEntity.getReportId(), mIsCollect,
	    		        new ITaskResult<MyReportDetailEntity>() {
	    
	    		    @Override
	    		    public void onSuccess(MyReportDetailEntity t) {
	    		        // Runs before the content check, so even an empty detail sets the non-OK
	    		        // result.
	    		        onReportSuccess();
	    		        if (t!=null&&!"".equals(t.getFileItemPath())) {
	    		        	String Imgpaths=t.getFileItemPath();
	    		        	String[] paths=null;
	    		        	try{
	    		        		// Example: "a.jpg,b.jpg" gives two pages. A string without a comma
	    		        		// gives one page, and trailing empty pieces are dropped by split.
	    		        		paths = Imgpaths.split(",");
	    		        	}catch(Exception e){}
	    		        	if(paths!=null&&paths.length>0){
	    		        		for(int i = 0 ;i<paths.length ; i++){
	    		        			imagePathsList.add(paths[i]);
	    		        		}
	    		        	}
	    		            // The collected state is taken from the server here. Only isStore 1
	    		            // counts as a favourite.
	    		            mIsCollect =t.getIsStore()==1;
	    		            updateActionBar(mIsCollect);
	    		            initView();
	    		        } else {
	    		            // A null detail or an empty path string shows the empty view instead
	    		            // of the gallery.
	    		            onEmpty();
	    		        }
	    		    }
	    		            
	    		    @Override
	    		    public void onException(Exception e) {
	    		        onEmpty();
	    		    }
	    		}).execute();
        }else if("other".equals(mType)){
	        new GetCheckUpReportDetailTask(this, null, mMyReportEntity.getReportId(), mIsCollect,
		        new ITaskResult<MyReportDetailEntity>() {
		
		    @Override
		    public void onSuccess(MyReportDetailEntity t) {
		        onReportSuccess();
		        if (t!=null&&!"".equals(t.getFileItemPath())) {
		        	String Imgpaths=t.getFileItemPath();
		        	String[] paths=null;
		        	try{
		        		paths = Imgpaths.split(",");
		        	}catch(Exception e){}
		        	if(paths!=null&&paths.length>0){
		        		for(int i = 0 ;i<paths.length ; i++){
		        			imagePathsList.add(paths[i]);
		        		}
		        	}
		            mIsCollect =t.getIsStore()==1;
		            updateActionBar(mIsCollect);
		            initView();
		        } else {
		            onEmpty();
		        }
		    }
		            
		    @Override
		    public void onException(Exception e) {
		        onEmpty();
		    }
		}).execute();
        }  
    }
    
    private void onReportSuccess() {
        // 1234 is not RESULT_OK, so this result alone does not make MyCollectReportListActivity
        // reload. A later favourite toggle overwrites it with RESULT_OK.
        setResult(1234);
    }
    
    private void initView() {
        mViewPager.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        BasePagerAdapter pagerAdapter = new UrlPagerAdapter(this, imagePathsList);
        // Keeps up to three pages on each side of the current one, so neighbouring images are not
        // reloaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateIndication(position);
            }
        });
        initIndication();
    }
    
    /**
     * Adds one dot per image path with margins of 5 on each side, and marks only the first dot as
     * selected to match the pager's starting page.
     */
    private void initIndication() {
        for (int i = 0; i < imagePathsList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_select));
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                      LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            iv.setLayoutParams(params);
            if (i == 0) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_selected));
            }
            mPagerIndicationLayout.addView(iv);
        }
    }
    
    private void updateIndication(int position) {
        int count = mPagerIndicationLayout.getChildCount();
        // A position outside the dots added so far is ignored. Otherwise every dot is reset and
        // only the dot at position is marked.
        if (position <= (count - 1) && position >= 0) {
            for (int i = 0; i < imagePathsList.size(); i++) {
                ImageView iv = (ImageView)mPagerIndicationLayout.getChildAt(i);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_select));
                if (i == position) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_selected));
                }
            }
        }
    }
    
    private void onEmpty() {
        mViewPager.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            setResult(RESULT_OK);
            break;
        case R.id.actionbar_next_step:
            reportCollect();
            break;

        default:
            break;
        }
    }
    
    /**
     * Asks for the opposite of the current state, passing the report's id and time. The state,
     * toast, label and result change only on success; a failure changes nothing.
     */
    private void reportCollect() {
        new SetReportFavoriteTask(this, mMyReportEntity.getReportId(), mMyReportEntity.getReportTime(),
                null, !mIsCollect, new ITaskResult<Boolean>() {
            
            @Override
            public void onSuccess(Boolean t) {
                mIsCollect = !mIsCollect;
                if (mIsCollect) {
                    ToastUtils.show(MyReportDetailActivity.this, R.string.report_add_favorite_success);
                } else {
                    ToastUtils.show(MyReportDetailActivity.this, R.string.report_cancel_favorite_success);
                }
                updateActionBar(mIsCollect);
                // RESULT_OK tells MyCollectReportListActivity to reload, since this report may
                // have left or joined the favourites.
                setResult(RESULT_OK);
            }
            
            @Override
            public void onException(Exception e) {
                
            }
        }).execute();
    }
}
