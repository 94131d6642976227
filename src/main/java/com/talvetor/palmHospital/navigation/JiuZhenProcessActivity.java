/*
 * Shows the hospital's visit procedures as three full-screen images behind a three-segment button
 * bar. showView builds a container holding one gallery and highlights the first segment. It then
 * gives each button a listener that swaps that button's gallery into the container and highlights
 * the button. Each gallery is built from a single image asset and sized from the screen
 * measurements minus the status and action bars. The selected segment is tracked in butbum with
 * the values 0, 1 and 4, which setBtnBg maps to the left, middle and right buttons.
 */
package com.talvetor.palmHospital.navigation;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.Image;
import com.talvetor.palmHospital.navigation.entry.ScreenInfo;
import com.talvetor.palmHospital.view.MyGallery;
import com.talvetor.palmHospital.view.MyGalleryAdapter;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_jiuzhenprocess)
public class JiuZhenProcessActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.SegBtn0)
	Button btone;
	@InjectView(R.id.SegBtn2)
	Button bttwo;
	@InjectView(R.id.SegBtn3)
	Button btthre;
	MyGallery mg1;
	MyGallery mg2;
	MyGallery mg3;
	LinearLayout llimg;
	@InjectView(R.id.jiuzhenp)
	LinearLayout llmain;
	/**
	 * Starts at 100, which matches no case in setBtnBg. showView highlights segment 0 directly
	 * without changing this field, so it stays 100 until the first click.
	 */
	int butbum = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showView runs before configActionBar, so the action bar height it measures is whatever
		// the bar reports at that point, or the theme value when that is 0.
		showView();
		configActionBar();

	}

	/**
	 * 设置基本标题栏
	 */
	private void configActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "就诊流程");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			this.finish();
			break;
		}

	}
	 /// 取到标题栏高度
    private int getActionBarHeight() {
       // The height is zero until the bar is laid out, which is still the case while onCreate
       // runs, so the theme's actionBarSize is used instead. The platform attribute is used from
       // Honeycomb on and the compat library's below that. Returns 0 if neither resolves.
       int actionBarHeight = this.getSupportActionBar().getHeight();
       if (actionBarHeight == 0) {
           TypedValue tv = new TypedValue();
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
               if (this.getTheme().resolveAttribute(
                       android.R.attr.actionBarSize, tv, true)) {
                   actionBarHeight = TypedValue.complexToDimensionPixelSize(
                           tv.data, getResources().getDisplayMetrics());
               }
           } else {
               if (this.getTheme().resolveAttribute(com.actionbarsherlock.R.attr.actionBarSize, tv,
                       true)) {
                   actionBarHeight = TypedValue.complexToDimensionPixelSize(
                           tv.data, getResources().getDisplayMetrics());
               }
           }
       }
       return actionBarHeight;
   }
	private void showView() {
		llimg = new LinearLayout(this);
		llimg.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		llimg.setGravity(Gravity.CENTER);
		// This first gallery is a separate instance from mg1, although it shows the same asset. It
		// is discarded on the first button click.
		llimg.addView(getMyGallery("icon_yuyue_process.png"));
		setBtnBg(0);

		mg1 = getMyGallery("icon_yuyue_process.png");
		btone.setOnClickListener(yycheckImg(mg1, 0));

		mg2 = getMyGallery("icon_jiuzhen_process.png");
		bttwo.setOnClickListener(yycheckImg(mg2, 1));

		mg3 = getMyGallery("icon_jizhen_process.png");
		// The third button uses segment value 4, the case that setBtnBg highlights for the right
		// button.
		btthre.setOnClickListener(yycheckImg(mg3, 4));

		llmain.addView(llimg);
	}

	private MyGallery getMyGallery(String imgPath) {
		ArrayList<Image> mzImages = new ArrayList<Image>();
		Image image = new Image();
		image.setType(0);
		image.setBigImagePath(imgPath);
		mzImages.add(image);

		MyGalleryAdapter mzGalleryAdapter = new MyGalleryAdapter(this, mzImages);
		ScreenInfo mScreenInfo = new ScreenInfo();
		WindowManager manager = getWindowManager();
		mScreenInfo.setWidth(manager.getDefaultDisplay().getWidth());
		mScreenInfo.setHeight(manager.getDefaultDisplay().getHeight());
		// The status bar is taken as 25 dp rounded up: at density 2.0 that gives 50 px.
		mScreenInfo.setStatusBarHeight((int) Math.ceil(25
				* getResources().getDisplayMetrics().density));
		mScreenInfo.setActionBarHeight(getActionBarHeight());
		mzGalleryAdapter.setScreenWidthHeight(mScreenInfo.getWidth(),
				mScreenInfo.getHeight());
		// The adapter receives the combined height of both bars. With a 50 px status bar and a 96
		// px action bar, it gets 146.
		mzGalleryAdapter.setStatusBarHeight(mScreenInfo.getStatusBarHeight()
				+ mScreenInfo.getActionBarHeight()); // 高度要减掉phone的状态栏高度与顶部bar高度

		MyGallery mzGallery = new MyGallery(this, null);
		mzGallery.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		mzGallery.setVerticalFadingEdgeEnabled(false);
		mzGallery.setHorizontalFadingEdgeEnabled(false);
		mzGallery.setAdapter(mzGalleryAdapter);
		return mzGallery;
	}

	private View.OnClickListener yycheckImg(final MyGallery mg, final int x) {
		View.OnClickListener on = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				butbum = x;
				// The container always holds exactly one child, so index 0 is the gallery
				// currently shown. Clicking the button whose gallery is already shown removes and
				// re-adds the same view.
				llimg.removeViewAt(0);
				llimg.addView(mg);
				setBtnBg(butbum);
			}
		};
		return on;
	}

	/**
	 * Every button is first reset to its normal background and white text, and then only the one
	 * matching nowSeg gets the pressed look. Any other value, such as the initial 100, leaves all
	 * three normal.
	 */
	private void setBtnBg(int nowSeg) {
		btone.setBackgroundResource(R.drawable.tab_left_normal);
		bttwo.setBackgroundResource(R.drawable.tab_middle_normal);
		btthre.setBackgroundResource(R.drawable.tab_right_normal);
		
		Resources res = this.getBaseContext().getResources();
		btone.setTextColor(Color.WHITE);
		bttwo.setTextColor(Color.WHITE);
		btthre.setTextColor(Color.WHITE);
		switch (nowSeg) {
		case 0:
			btone.setBackgroundResource(R.drawable.tab_left_press);
			btone.setTextColor(res.getColor(R.color.deep_green));
			break;
		case 1:
			bttwo.setBackgroundResource(R.drawable.tab_middle_press);
			bttwo.setTextColor(res.getColor(R.color.deep_green));
			break;
		case 4:
			btthre.setBackgroundResource(R.drawable.tab_right_press);
			btthre.setTextColor(res.getColor(R.color.deep_green));
			break;
		}
	}

}
