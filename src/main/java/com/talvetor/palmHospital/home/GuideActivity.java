/*
 * Runs the guide: image and color names from two string arrays become resource ids, which
 * GuideViewPagerAdapter shows in a DirectionalViewPager with up to five indicator dots. initView
 * must run before initData, which uses the views it finds, and initIndications must fill
 * mIndications before updateControlVisiable reads it. Each page change relights the matching dot
 * and shows the pass button on the last indicated page. With the extra type "fromSetting" the
 * button reads "确定" and only closes; otherwise it opens HomeActivity and closes the guide.
 */
package com.talvetor.palmHospital.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private ImageView mIndication01;
	private ImageView mIndication02;
	private ImageView mIndication03;
	private ImageView mIndication04;
	private ImageView mIndication05;
	private Button mPassButton;
	private DirectionalViewPager viewPager;
	
	/**
	 * Only the dots in use, in page order; its size drives the highlight loop and the last-page
	 * test.
	 */
	private final List<ImageView> mIndications = new ArrayList<ImageView>();
	
	/**
	 * Stays null when there is no intent or extra, which leads to the HomeActivity branch.
	 */
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_guide);
		viewPager = (DirectionalViewPager) findViewById(R.id.pager);
		mPassButton = (Button) findViewById(R.id.pass_guide);

		mIndication01 = (ImageView) findViewById(R.id.imgIndication_01);
		mIndication02 = (ImageView) findViewById(R.id.imgIndication_02);
		mIndication03 = (ImageView) findViewById(R.id.imgIndication_03);
		mIndication04 = (ImageView) findViewById(R.id.imgIndication_04);
		mIndication05 = (ImageView) findViewById(R.id.imgIndication_05);
	}

	private void initData() {
		String[] picArr = getResources().getStringArray(R.array.guide_pics);
		String[] colorArr = getResources().getStringArray(R.array.guide_colors);

		// Each page pairs one image with one color, so extra entries in the longer array are
		// dropped; for example 5 pictures and 4 colors give 4 pages.
		final int CNT = picArr.length < colorArr.length ? picArr.length
				: colorArr.length;
		final int[] picIdArr = new int[CNT];
		final int[] colorIdArr = new int[CNT];

		final String PKG_NAME = getPackageName();
		for (int i = 0; i < CNT; i++) {
			// getIdentifier looks up by name in this package and returns 0 when nothing matches.
			picIdArr[i] = getResources().getIdentifier(picArr[i], "drawable",
					PKG_NAME);
			colorIdArr[i] = getResources().getIdentifier(colorArr[i], "color",
					PKG_NAME);
		}

		initIndications(CNT);
		viewPager.setOrientation(0);
		viewPager.setAdapter(new GuideViewPagerAdapter(
				getSupportFragmentManager(), picIdArr, colorIdArr));
		viewPager.setOnPageChangeListener(this);
		if("fromSetting".equals(type)) {
			mPassButton.setText("确定");
			mPassButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuideActivity.this.finish();
				}
			});
		} else {
			mPassButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(GuideActivity.this,
							HomeActivity.class));
					finish();
				}
			});
		}
		// Applies page 0's state up front so dots and button are right before any page is turned.
		updateControlVisiable(0);
	}

	/**
	 * 提示标识初始化
	 * 
	 * @param CNT
	 *            viewPager 页面数量
	 */
	private void initIndications(final int CNT) {
		// Hides dots past the page count and lists the visible ones. One page hides every dot and
		// leaves the list empty; any other count outside 2 to 4, including 0, falls to default and
		// lists all five.
		switch (CNT) {
		case 1:
			mIndication01.setVisibility(View.GONE);
			mIndication02.setVisibility(View.GONE);
			mIndication03.setVisibility(View.GONE);
			mIndication04.setVisibility(View.GONE);
			mIndication05.setVisibility(View.GONE);
			break;
		case 2:
			mIndication03.setVisibility(View.GONE);
			mIndication04.setVisibility(View.GONE);
			mIndication05.setVisibility(View.GONE);

			mIndications.add(mIndication01);
			mIndications.add(mIndication02);
			break;
		case 3:
			mIndication04.setVisibility(View.GONE);
			mIndication05.setVisibility(View.GONE);

			mIndications.add(mIndication01);
			mIndications.add(mIndication02);
			mIndications.add(mIndication03);
			break;
		case 4:
			mIndication05.setVisibility(View.GONE);

			mIndications.add(mIndication01);
			mIndications.add(mIndication02);
			mIndications.add(mIndication03);
			mIndications.add(mIndication04);
			break;
		default:
			mIndications.add(mIndication01);
			mIndications.add(mIndication02);
			mIndications.add(mIndication03);
			mIndications.add(mIndication04);
			mIndications.add(mIndication05);
		}
	}

	/**
	 * Empty bodies meet the listener interface; only page selection is used.
	 */
	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	/**
	 * Called when a new page becomes selected.
	 * 
	 * @param pos
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(final int pos) {
		updateControlVisiable(pos);
	}

	private void updateControlVisiable(final int pos) {
		final int CNT = mIndications.size();
		for (int i = 0; i < CNT; i++) {
			final Drawable dr = mIndications.get(i).getDrawable();
			if (pos == i) {
				dr.setLevel(1);
			} else {
				dr.setLevel(0);
			}
		}

		// With 3 dots, pos 0 and 1 hide the button and pos 2 shows it; an empty list keeps it
		// visible. INVISIBLE keeps its layout space, so nothing shifts.
		if (CNT != 0 && pos != CNT - 1) {
			mPassButton.setVisibility(View.INVISIBLE);
		} else {
			mPassButton.setVisibility(View.VISIBLE);
		}
	}
}
