/*
 * Builds the hospital app's home screen: a banner carousel, feature tiles that open appointment,
 * waiting-queue, navigation, department, self-test, news and report screens, and a login header.
 * onViewCreated measures the usable screen height, then initView splits that height among the top,
 * middle and bottom sections, wires the listeners and starts the banner download. GetBannerTask
 * fills mBannerList, which the gallery adapter, the indicator dots and the carousel runnable all
 * share; onResume starts the timed auto-advance and onPause stops it. A radio group switches
 * between two sub-hospitals, saving the choice in the application object and reloading the banners
 * and hospital detail. A first-run animation locks scrolling until it is tapped, and a stored flag
 * hides it on later runs.
 */
package com.talvetor.palmHospital.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.baseclass.WebActivity;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.common.util.DisplayUtil;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.accountManager.newpg.RegisterActivity;
import com.talvetor.palmHospital.doctorDepartment.DeptListActivity;
import com.talvetor.palmHospital.doctorDepartment.DeptListActivity3;
import com.talvetor.palmHospital.healthForum.GetHealthGuideUrlTask;
import com.talvetor.palmHospital.healthForum.GetHealthGuideUrlTask01;
import com.talvetor.palmHospital.me.setting.VerifiedActivity;
import com.talvetor.palmHospital.navigation.HospitalNavigationActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;
import com.talvetor.palmHospital.reports.CheckReporWithTwoTypeActivity;
import com.talvetor.palmHospital.tasks.GetBannerTask;
import com.talvetor.palmHospital.view.NewGallery;
import com.talvetor.palmHospital.waittingDiagnose.SelectPatientAndCardNoActivity;
import com.talvetor.server.entity.HomeBannerEntity;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.SubHospitalEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends RoboSherlockFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {

	/**
	 * Name of the preferences file holding the first-run flag; settings is opened on it in
	 * onViewCreated.
	 */
	private static final String SLIDER_INFO = "slider_info";
	/**
	 * Key in that file; absent or true means the intro animation still shows and scrolling stays
	 * locked.
	 */
	private static final String IS_FIRST = "is_first";

	/**
	 * Public so other screens can share this file and key; here the key is only written, set to
	 * false once a hospital is picked from the radio group.
	 */
	public static final String SUB_HOSPITAL_INFOS = "sub_hospital_infos";
	public static final String IS_FIRST_SELECT_HOSPITAL = "is_first_select_hospital";

	private static final int DEFAULT_PAGE_NUM = 6;
	/**
	 * Delay in milliseconds before the first automatic banner advance and between later ones.
	 */
	private static final int CAROUSEL_TIME = 3000;

	/**
	 * Shared by the adapter, dots, click handler and carousel; each successful download replaces
	 * it wholesale, and a new adapter is built on the new list.
	 */
	private List<HomeBannerEntity> mBannerList = new ArrayList<HomeBannerEntity>();
	private GalleryAdapter mGalleryAdapter;

	protected ImageLoader imageLoader;

	private RelativeLayout bannerLayout;
	private NewGallery gallery;

	private LinearLayout yuyue;
	private LinearLayout houzhen;
	private LinearLayout daohang;
	private LinearLayout keshi1;
	private LinearLayout zice;
	private LinearLayout zixun;
	private LinearLayout baogaodan;
	// 用户未登录布局
	private ImageView ib_nologin;
	private ImageView ib_login;
	private TextView name_new;

	private TextView keshi2;

	private LinearLayout container_layout;
	private LinearLayout home_top;
	private LinearLayout home_mid;
	private RelativeLayout home_bottom;

	private ScrollView mScrollView;
	private LinearLayout otherLayout;
	private ImageView imageAnimation;

	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;

	private float startX;
	private float startY;

	/**
	 * Usable content height in pixels, the screen height less the status and action bars; initView
	 * gives 2/5 to the top and splits the remaining 3/5 2:1 between middle and bottom.
	 */
	private int mHeigth;
	private WindowManager mWindowManager;

	@Inject
	private Application mApplication;
	@Inject
	IGuahaoServerStub mStub;
	private PersonalInfo personalInfo;
	private SharedPreferences settings;
	/**
	 * Runs the carousel runnable on the thread that created the fragment.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Last raw adapter position the gallery reported, not a banner index, because the adapter
	 * claims Integer.MAX_VALUE items.
	 */
	private int mPosition;

	/**
	 * Built lazily once and reused, so endBannerCarousel removes the same instance that was
	 * posted.
	 */
	private Runnable mRunnable;

	private ImageView ivBanner;
	private LinearLayout vPointBlockLayout;

	private ImageDecorator mImageDecorator;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the XML root's layout params are not resolved against a
		// container.
		return inflater.inflate(R.layout.home_fragment_old, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		settings = getActivity().getSharedPreferences(SLIDER_INFO,
				Context.MODE_PRIVATE);

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

		// May read zero from an action bar not yet laid out, in which case it falls back to the
		// theme's size attribute.
		int actionbar_height = getActionBarHeight();
		int statusbar_height = getStatusBarHeight(getActivity());

		// On this one device brand a further 120 pixels are taken off. Example: 1920 high, 50
		// status, 144 action bar gives 1726, or 1606 there.
		if (android.os.Build.BRAND.equals("Meizu")) {
			mHeigth = metric.heightPixels - statusbar_height - actionbar_height
					- 120;
		} else {
			mHeigth = metric.heightPixels - statusbar_height - actionbar_height;
		}

		System.out.println("onviewcreate");
		initView();

	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		bannerLayout = (RelativeLayout) getView()
				.findViewById(R.id.banner_layout);

		yuyue = (LinearLayout) getView().findViewById(R.id.yuyue);
		houzhen = (LinearLayout) getView().findViewById(R.id.houzhen);
		daohang = (LinearLayout) getView().findViewById(R.id.daohang);
		keshi1 = (LinearLayout) getView().findViewById(R.id.keshi1);
		keshi2 = (TextView) getView().findViewById(R.id.keshi2);
		zice = (LinearLayout) getView().findViewById(R.id.zice);
		zixun = (LinearLayout) getView().findViewById(R.id.zixun);
		baogaodan = (LinearLayout) getView().findViewById(R.id.baogaodan);

		ib_nologin = (ImageView) getView().findViewById(R.id.ib_nologin);
		ib_login = (ImageView) getView().findViewById(R.id.ib_login);
		name_new = (TextView) getView().findViewById(R.id.name_new);

		mScrollView = (ScrollView) getView().findViewById(R.id.home_sl);

		rg = (RadioGroup) getView().findViewById(R.id.rg);
		rb1 = (RadioButton) getView().findViewById(R.id.rb_1);
		rb2 = (RadioButton) getView().findViewById(R.id.rb_2);
		ivBanner=(ImageView)getView().findViewById(R.id.iv_banner);
		vPointBlockLayout = (LinearLayout) getView().findViewById(R.id.point_block_layout);

		// The stored hospital mark picks which button starts checked; a mark containing neither
		// marker leaves both unchecked. The listener is attached afterwards, so this initial check
		// does not reload anything.
		String mark = ((PalmHospitalApplication) mApplication)
				.getHospitalMark();
		if (mark.contains("HPYQ")) {
			rb1.setChecked(true);
		} else if (mark.contains("YPYQ")) {
			rb2.setChecked(true);
		}
		// Each change re-requests banners, then switches the active sub-hospital in the
		// application object, the preferences and the server stub.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getBanner();
				ArrayList<SubHospitalEntity> subHospitalList = ((PalmHospitalApplication) mApplication)
						.getSubHospitalList();
				String mark = subHospitalList.get(0).getHospitalMark();
				String name = subHospitalList.get(0).getHospitalName();
				String selectMark;
				String selectName;

				// rb1 maps to the first sub-hospital entry, any other state to the second, so the
				// list needs at least two entries.
				if (rb1.isChecked()) {
					selectMark = subHospitalList.get(0).getHospitalMark();
					selectName = subHospitalList.get(0).getHospitalName();
				} else {
					selectMark = subHospitalList.get(1).getHospitalMark();
					selectName = subHospitalList.get(1).getHospitalName();
				}

				// A null or empty mark leaves the current hospital as it was, though banners were
				// already re-requested above.
				if (selectMark == null || "".equals(selectMark)) {
					return;
				}

				((PalmHospitalApplication) mApplication)
						.setHospitalMark(selectMark);
				((PalmHospitalApplication) mApplication)
						.setHospitalName(selectName);

				SharedPreferences settings = getActivity()
						.getSharedPreferences(
								HomeFragment.SUB_HOSPITAL_INFOS,
								Context.MODE_PRIVATE);
				settings.edit()
						.putBoolean(
								HomeFragment.IS_FIRST_SELECT_HOSPITAL, false)
						.commit();

				// 设置全局hospitalId 并获取医院详情
				mStub.setHospitalId(selectMark);
				new GetHospitalBriefTask(getActivity()).execute();
			}
		});

		yuyue.setOnClickListener(this);
		houzhen.setOnClickListener(this);
		daohang.setOnClickListener(this);
		// The department views get both touch and click listeners; onTouch returns false, so the
		// click still fires after the pressed-state handling.
		keshi1.setOnTouchListener(this);
		keshi2.setOnTouchListener(this);
		keshi1.setOnClickListener(this);
		keshi2.setOnClickListener(this);
		zice.setOnClickListener(this);
		zixun.setOnClickListener(this);
		baogaodan.setOnClickListener(this);

		ib_nologin.setOnClickListener(this);
		ib_login.setOnClickListener(this);
		// gallery is assigned before getBanner so the asynchronous callback can configure it.
		gallery = (NewGallery) getView().findViewById(R.id.gallery);
		getBanner();

		otherLayout = (LinearLayout) getView().findViewById(R.id.otherLayout);
		imageAnimation = (ImageView) getView()
				.findViewById(R.id.imageAnimation);
		imageAnimation.setOnClickListener(this);
		// The background must be an AnimationDrawable for this cast; it starts looping at once.
		AnimationDrawable amiDrawable = (AnimationDrawable) imageAnimation
				.getBackground();
		amiDrawable.start();

		home_top = (LinearLayout) getView().findViewById(R.id.home_top);
		container_layout = (LinearLayout) getView().findViewById(
				R.id.container_layout);
		home_mid = (LinearLayout) getView().findViewById(R.id.home_mid);
		home_bottom = (RelativeLayout) getView()
				.findViewById(R.id.home_bottom);

		// Consuming every touch locks the scroll view while the intro shows; a pass-through
		// listener replaces it on later runs or once the animation is tapped.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The flag defaults to true, so a fresh install shows the intro.
		if (!settings.getBoolean(IS_FIRST, true)) {// 不是第一次运行
			imageAnimation.setVisibility(View.INVISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
			mScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		{
			// Example: mHeigth 1726 gives top 690, height 1035, middle 690, bottom 345 and
			// otherLayout 345, all with integer division.
			int height = mHeigth * 3 / 5;
			home_top.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mHeigth * 2 / 5));
			home_mid.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height * 2 / 3));
			home_bottom
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, height / 3));
			otherLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, height / 3));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both onStart and onResume refresh the header, so returning from the login screen shows
		// the signed-in user.
		onVisableLogin(mStub.isLogined());
	}

	@Override
	public void onResume() {
		super.onResume();
		onVisableLogin(mStub.isLogined());
		// Restarted on every resume; startBannerCarousel clears any pending post first, so this
		// never stacks runnables.
		startBannerCarousel();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops automatic advances while the fragment is not in the foreground.
		endBannerCarousel();
	}

	/**
	 * Logged in, it loads the avatar from the application's PersonalInfo and sets a welcome line;
	 * logged out, it only swaps the two images and leaves name_new's text unchanged.
	 */
	private void onVisableLogin(boolean login) {
		if (login) {
			ib_nologin.setVisibility(View.GONE);
			ib_login.setVisibility(View.VISIBLE);
			personalInfo = ((PalmHospitalApplication) PalmHospitalApplication
					.getInstance()).getPersonalInfo();

			String tuxiang = personalInfo.getHeadImage();
			ImageLoader
					.getInstance(getActivity().getApplicationContext())
					.displayImage(
							tuxiang,
							ib_login,
							ImageDecoratorUtils
									.getHeadPictureDecoratorSmallRectangle(getActivity()));
			// getUserName turns an empty name into null, so a blank name falls back to the generic
			// greeting.
			String usrName = getUserName();
			if (usrName != null) {
				name_new.setText(getString(R.string.login_welcome, usrName));
			} else {
				name_new.setText(getString(R.string.nologin_welcome));
			}
		} else {
			ib_nologin.setVisibility(View.VISIBLE);
			ib_login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_nologin: {
			onLogin();
			break;
		}
		// Login state is checked again even though this image only shows when logged in.
		case R.id.ib_login: {
			if (mStub.isLogined()) {
				onPersonalCenter();
			} else {
				onLogin();
			}

			break;
		}
			// 预约
		case R.id.yuyue: {
			onAppointment();
			break;
		}

			// 候诊
		case R.id.houzhen: {
			// Waiting-queue access needs a login and then real-name verification; unverified users
			// go to VerifiedActivity with their mobile and the value 2.
			if (mStub.isLogined()) {
				PersonalInfo info = ((PalmHospitalApplication) getActivity()
						.getApplication()).getPersonalInfo();
				if (!info.isRealNameVelidated()) {
					startActivity(VerifiedActivity.createIntent(getActivity(),
							info.getMobile(),
							2));
				} else {
					onPaihao();
				}
			} else {
				onLogin();
			}
			break;
		}
		// 报告单
		case R.id.baogaodan: {
			// Reports follow the same login and verification gate as the waiting queue.
			if (mStub.isLogined()) {
				PersonalInfo info = ((PalmHospitalApplication) getActivity()
						.getApplication()).getPersonalInfo();
				if (!info.isRealNameVelidated()) {
					startActivity(VerifiedActivity.createIntent(getActivity(),
							info.getMobile(),
							2));
				} else {
					gotoInspectionReport();
				}
			} else {
				onLogin();
			}
			break;
		}

		case R.id.zice: {
			int tag = v.getId();
			onOrganChoose(tag);
			break;
		}
		case R.id.daohang: {
			onNavigation();
			break;
		}
		case R.id.zixun: {
			int tag = v.getId();
			onConsult(tag);
			break;
		}
		// Tapping the intro hides it, unlocks scrolling and saves the first-run flag as false, so
		// later onViewCreated calls skip it.
		case R.id.imageAnimation: {
			otherLayout.setVisibility(View.VISIBLE);
			imageAnimation.setVisibility(View.GONE);
			mScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(IS_FIRST, false);
			editor.commit();
			break;
		}

		// Both department views share one action; being the last case, no break is needed.
		case R.id.keshi1:
		case R.id.keshi2: {
			goToDoctorDepartment();
		}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

		case R.id.keshi1:
		case R.id.keshi2:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
				startY = event.getY();
				keshi1.setSelected(true);
				keshi2.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float endX = event.getX();
				float endY = event.getY();

				@SuppressWarnings("unused")
				int distanceX = (int) (endX - startX);
				@SuppressWarnings("unused")
				int distanceY = (int) (endY - startY);

				keshi2.setSelected(false);
				keshi1.setSelected(false);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				float endX = event.getX();
				float endY = event.getY();

				@SuppressWarnings("unused")
				int distanceX = (int) (endX - startX);
				@SuppressWarnings("unused")
				int distanceY = (int) (endY - startY);

				keshi2.setSelected(false);
				keshi1.setSelected(false);
			}

			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void onRegister() {
		startActivity(RegisterActivity.createIntent(getActivity()));
	}

	private void onLogin() {
		Intent i = LoginActivity.createIntent(getActivity());
		startActivity(i);
	}

	// implements OnPageChangeListener
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Resets every image in banners to the unselected drawable and marks the one at position.
	 */
	@Override
	public void onPageSelected(int position) {
		for (ImageView view : banners) {
			view.setImageResource(R.drawable.banner_select);
		}
		banners.get(position).setImageResource(R.drawable.banner_selected);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private String getUserName() {
		PersonalInfo info = ((PalmHospitalApplication) getActivity()
				.getApplication()).getPersonalInfo();
		// An empty name is turned into null so callers test a single case.
		String userName = info.getUserName();
		if (userName == null || userName.length() == 0) {
			userName = null;
		}
		return userName;
	}

	/**
	 * Reports Integer.MAX_VALUE items so the gallery can scroll forward without end; each position
	 * maps to a banner by modulo. Example: with 3 banners, position 7 shows banner 1.
	 */
	private class GalleryAdapter extends BaseAdapter {
		private List<HomeBannerEntity> list;
		Activity activity;

		public GalleryAdapter(List<HomeBannerEntity> list, Activity activity) {
			this.list = list;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed; the listeners map positions back through
			// mBannerList themselves.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			// A recycled view is reused as is; a new one gets a black background and the
			// placeholder banner stretched to fill.
			if (convertView != null) {
				i = (ImageView) convertView;
			} else {
				i = new ImageView(activity);
				i.setBackgroundResource(R.color.black);
				i.setImageResource(R.drawable.banner);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
			}

			// With an empty list only the placeholder shows, and the modulo by zero is avoided.
			if (list.size() != 0) {
				int index = position % list.size();
				HomeBannerEntity entity = list.get(index);
				ImageLoader.getInstance(getActivity()).displayImageNoScaled(
						entity.getPicture(), i);
			}

			return i;
		}
	}

	/**
	 * On a non-empty result the gallery is shown and wired up; on an empty result or a failure the
	 * static ivBanner shows instead.
	 */
	private void getBanner() {

		new GetBannerTask(getActivity(),
				new ITaskResult<List<HomeBannerEntity>>() {

					@Override
					public void onSuccess(List<HomeBannerEntity> t) {

						mBannerList = t;
						if(mBannerList.size()!=0){
							gallery.setVisibility(View.VISIBLE);
							ivBanner.setVisibility(View.GONE);
							// A new adapter per load resets the gallery's positions.
							mGalleryAdapter = new GalleryAdapter(mBannerList,
									getActivity());
							gallery.setAdapter(mGalleryAdapter);
							gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// The raw position is kept so the runnable advances from it,
									// while i is the banner index for the dots. Restarting the
									// carousel here pushes the next automatic advance a full
									// CAROUSEL_TIME away.
									mPosition = position;
									int i = mBannerList.size() > 0 ? position
											% mBannerList.size() : position;
									updateBanner(i);
									startBannerCarousel();
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									mPosition = 0;
								}
							});
							// Pausing on touch down and resuming on up or cancel stops
							// auto-advance from fighting a manual swipe; returning false keeps the
							// gallery's own scrolling.
							gallery.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										endBannerCarousel();
										break;
									case MotionEvent.ACTION_UP:
									case MotionEvent.ACTION_CANCEL:
										startBannerCarousel();
										break;
									}
									return false;
								}
							});

							gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The same modulo mapping as the adapter turns the raw
									// position into a list index.
									if (mBannerList.size() > 0) {
										position = position % mBannerList.size();
									}
									String url = null;
									String title = null;
									// A missing title falls back to a string resource; any
									// exception leaves url null, so nothing opens.
									try {
										url = mBannerList.get(position).getUrl();
										title = mBannerList.get(position).getTitle();
										if (title == null || "".equals(title)) {
											title = getString(R.string.actionbar_hot_new);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Only a non-empty URL opens the web screen.
									if (url != null && url.length() > 0) {

										startActivity(WebActivity
												.createIntent(getActivity(),
														url, title));
									}

								}

							});
						} else {
							gallery.setVisibility(View.GONE);
							ivBanner.setVisibility(View.VISIBLE);
							// setPointBlock clears the dots layout and adds none, since the list
							// length is not above 1.
							setPointBlock(0, vPointBlockLayout);
						}
						
					}

					@Override
					public void onException(Exception e) {
						// On failure mBannerList keeps its previous contents.
						gallery.setVisibility(View.GONE);
						ivBanner.setVisibility(View.VISIBLE);
					}
				}).execute();

	}

	/**
	 * Sets bannerLayout's width to the screen width plus the pixel width of the banner drawable,
	 * decoded once and recycled right after reading its width.
	 */
	private void setBannerWidth() {
		DisplayMetrics d = DisplayUtil.getScreenDisplayMetrics(getActivity());

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner);
		int tempWidth = bm.getWidth();
		bm.recycle();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
		params.width = d.widthPixels + tempWidth;
		bannerLayout.setLayoutParams(params);
	}

	private void onAppointment() {
		Intent i = DeptListActivity.createIntent(getActivity(), false);
		startActivity(i);
	}

	private void onPaihao() {
		startActivity(SelectPatientAndCardNoActivity.createIntent(getActivity()));
	}

	private void goToDoctorDepartment() {

		// The department views are marked selected around the launch so they show pressed while
		// the activity starts.
		keshi1.setSelected(true);
		keshi2.setSelected(true);
		Intent i = DeptListActivity3.createIntent(getActivity(), false);
		startActivity(i);
		keshi1.setSelected(false);
		keshi2.setSelected(false);

	}

	private void onNavigation() {
		Intent intent = new Intent(getActivity(),
				HospitalNavigationActivity.class);
		startActivity(intent);
	}

	private void onCheckReport() {
		Intent i = new Intent(getActivity(),
				CheckReporWithTwoTypeActivity.class);
		startActivity(i);
	}

	private void onOrganChoose(int tag) {
		String title = getString(tag);
		onHealthForum01(title);
	}

	private void onHealthForum01(String title) {
		// Fetches a self-test URL and opens it in WebActivity01 with a fixed title; onException is
		// empty, so a failed lookup opens nothing.
		new GetHealthGuideUrlTask01(getActivity(),
				new ITaskResult<String>() {
					@Override
					public void onSuccess(String t) {
						startActivity(WebActivity01
								.createIntent(getActivity(), t, "健康自测"));
					}

					@Override
					public void onException(Exception e) {

					}
				}).execute();
	}

	private void onConsult(int tag) {
		String title = getString(tag);
		onHealthForum(title);
	}

	private void onHealthForum(String title) {
		// Fetches the news URL and opens it in WebActivity with a fixed title; failures are
		// dropped the same way.
		new GetHealthGuideUrlTask(getActivity(),
				new ITaskResult<String>() {

					@Override
					public void onSuccess(String t) {

						startActivity(WebActivity.createIntent(getActivity(),
								t, "健康资讯"));

					}

					@Override
					public void onException(Exception e) {

					}
				}).execute();
	}

	private void onPersonalCenter() {
		Intent i = new Intent(getActivity(), PersonalCenterActivity.class);
		startActivity(i);
	}

	/**
	 * Loads the detail for whichever hospital id was last set on mStub and stores it in the
	 * application object on success.
	 */
	private class GetHospitalBriefTask extends
			ProgressRoboAsyncTask<HospitalDetailEntity> {

		protected GetHospitalBriefTask(Activity context) {
			super(context);

		}

		@Override
		public HospitalDetailEntity call() throws Exception {

			// Waits 350 ms before making the request.
			Thread.sleep(350);

			return mStub.getHospDetail();
		}

		@Override
		protected void onSuccess(HospitalDetailEntity t) throws Exception {
			super.onSuccess(t);
			((PalmHospitalApplication) mApplication).setHospitalDetailEntity(t);
		}

		@Override
		protected void onException(Exception e) {
			super.onException(e);
		}
	}

	/**
	 * Clears any pending post first, so repeated calls from onResume, selection and touch-up leave
	 * at most one queued; it only runs with two or more banners. Each tick selects mPosition plus
	 * 1 with animation, which fires onItemSelected, which updates mPosition and restarts the
	 * timer. Example: mPosition 4 selects 5.
	 */
	private void startBannerCarousel() {
		endBannerCarousel();
		if (mBannerList.size() > 1) {
			if (mRunnable == null) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						int p = mPosition + 1;
						// Clamps a sum that is not positive to 0.
						if (p <= 0) {
							p = 0;
						}
						gallery.setSelection(p, true);
						mHandler.postDelayed(this, CAROUSEL_TIME);
					}
				};
			}
			mHandler.postDelayed(mRunnable, CAROUSEL_TIME);
		}
	}

	private void endBannerCarousel() {
		mHandler.removeCallbacks(mRunnable);
	}

	private void updateBanner(int index) {
		// An out-of-range index falls back to the first dot; nothing is drawn for an empty list.
		if (mBannerList.size() > 0) {
			setPointBlock(index < 0 || index >= mBannerList.size() ? 0 : index,
					vPointBlockLayout);
		}
	}

	/**
	 * Rebuilds every dot on each call, highlighting index and padding each dot on the left by the
	 * 3dip dimension; one banner gets no dots.
	 */
	private void setPointBlock(int index, LinearLayout layout) {
		if (layout != null) {
			layout.removeAllViews();
			int length = mBannerList.size();
			if (length > 1) {
				for (int i = 0; i < length; i++) {
					ImageView view = new ImageView(getActivity());
					if (i == index) {
						view.setImageResource(R.drawable.icon_banner_selected);
					} else {
						view.setImageResource(R.drawable.icon_banner_unselect);
					}
					int padding = (int) getActivity().getResources()
							.getDimension(R.dimen.common_padding_3dip);
					view.setPadding(padding, 0, 0, 0);
					layout.addView(view);
				}
			}
		}
	}

	// 获取标题栏高度
	private int getActionBarHeight() {

		// Uses the measured bar height when non-zero, otherwise resolves actionBarSize from the
		// theme: the platform attribute from Honeycomb on, the library's attribute before. If
		// neither resolves, it returns 0.
		int actionBarHeight = getSherlockActivity().getSupportActionBar().getHeight();
		if (actionBarHeight != 0)
			return actionBarHeight;
		final TypedValue tv = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			if (getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

		} else {
			if (getActivity().getTheme()
					.resolveAttribute(
							com.actionbarsherlock.R.attr.actionBarSize, tv,
							true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

		}
		return actionBarHeight;
	}

	// 获取通知栏高度
	public static int getStatusBarHeight(Context context) {
		// Reads the platform's internal status bar dimension id by reflection and converts it to
		// pixels; any failure prints the trace and returns 0, so mHeigth then keeps the status
		// bar's height.
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0, statusBarHeight = 0;

		try {

			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {

			e1.printStackTrace();

		}

		return statusBarHeight;
	}

	public void gotoVerified() {
		// Opens verification with a plain intent and no extras, unlike the createIntent call in
		// onClick.
		Intent intent = new Intent(getActivity(), VerifiedActivity.class);
		startActivity(intent);
	}

	public void gotoInspectionReport() {
		// Fully qualified because the waiting-queue package has a class with the same simple name,
		// imported above.
		Intent intent = new Intent(getActivity(),
				com.talvetor.palmHospital.reports.SelectPatientAndCardNoActivity.class);
		startActivity(intent);
	}

	/**
	 * Indicator images that onPageSelected resets and highlights.
	 */
	List<ImageView> banners = new ArrayList<ImageView>();
}
