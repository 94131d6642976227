/*
 * Runs the app's main screen: a footer of radio buttons swaps a HomeFragment into a container, and
 * the action bar shows either the hospital detail's name or, when sub hospitals exist, the chosen
 * sub hospital. onCreate binds the views, then resolves the hospital choice from the application
 * object and preferences, then builds the action bar. Each hospital choice sets the server stub's
 * hospital id, shows the shared progress dialog and starts GetHospitalBriefTask, which stores the
 * fetched detail on the application and closes the dialog on success or failure. The personal
 * footer button and menu item open login or the personal center depending on the stub's login
 * state, and back must be pressed twice to leave.
 */
package com.talvetor.palmHospital.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.personalCenter.PersonalCenterActivity;
import com.talvetor.palmHospital.search.SearchDoctorActivity;
import com.talvetor.palmHospital.updateVersion.NewVersionDownloadService;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.SubHospitalEntity;
import com.talvetor.server.entity.VersionInfo;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.RoboAsyncTask;

public class HomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Created on first use by showProgressDialog and reused for every later hospital fetch.
	 */
	ProgressDialog dialog;
	@Inject
	private Application mApplication;
	private FrameLayout fragmentContainer;
	private RadioGroup footbar;
	private RadioButton btnHome;
	private RadioButton btnAdvice;
	private RadioButton btnMe;
	private Activity activity;
	private SharedPreferences mSQ;
	 /**
	  * Index of the footer button to re-check when the advice button is tapped; every branch that
	  * changes it sets 0, the home button's position.
	  */
	 private int currentId = 0;
	 @Inject
	 IGuahaoServerStub mStub;
	private ImageLoader imageLoader;
	List<ImageView> banners = new ArrayList<ImageView>();
	/**
	 * Preference file and key that record whether a sub hospital has ever been picked; a missing
	 * key reads as true, so the first launch takes the default-hospital path.
	 */
	public static final String SUB_HOSPITAL_INFOS = "sub_hospital_infos";
	public static final String IS_FIRST_SELECT_HOSPITAL = "is_first_select_hospital";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// initView must run first because it binds the footer buttons that initControllers wires.
		// configureActionBar runs after initControllers so that in the sub-hospital case
		// getHospitalName already returns the resolved hospital.
		initView();
		initControllers();
		configureActionBar();

	}

	private void initView() {
		setContentView(R.layout.home_activity_old);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		footbar = (RadioGroup) findViewById(R.id.footbar);
		btnHome = (RadioButton) findViewById(R.id.btnHome);
		btnAdvice = (RadioButton) findViewById(R.id.btnAdvice);
		// The advice button stays hidden; its click handler only shows a tip.
		btnAdvice.setVisibility(View.GONE);
		btnMe = ((RadioButton) findViewById(R.id.btnMe));
		imageLoader = ImageLoader.getInstance(this);
	    // The image cache is emptied every time this activity is created.
	    imageLoader.clearCache();
		
	}

	private void configureActionBar() {
		ActionBar actionBar = null;
		// Without sub hospitals, the title comes from the stored HospitalDetailEntity, which must
		// be non-null here. With sub hospitals, the chosen name goes to wrapCustomIconActionBar,
		// then a custom bar titled with app_home_name at text size 16 is built.
		boolean hasSubHospital= ((PalmHospitalApplication) mApplication).isHasSubHospital();
		if (!hasSubHospital) {
			actionBar = ActionBarUtils
					.wrapCustomActionBar(
							this,
							getSupportActionBar(),
							null,
							((PalmHospitalApplication) mApplication).getHospitalDetailEntity()
									.getHospName(),
							"",
							getResources().getDrawable(
									R.drawable.home_search_btn));

		} else {

			ActionBarUtils
					.wrapCustomIconActionBar(
							this,
							getSupportActionBar(),
							((PalmHospitalApplication) mApplication).getHospitalName());

			actionBar = ActionBarUtils.wrapCustomActionBar(this,
					getSupportActionBar(), null,
					getString(R.string.app_home_name), "", getResources()
							.getDrawable(R.drawable.home_search_btn));
			((TextView) actionBar.getCustomView().findViewById(
					R.id.actionbar_title_txt)).setTextSize(16);
		}
		// actionBar is set on both branches, so this applies to whichever bar was built.
		actionBar.setDisplayShowHomeEnabled(false);

	}

	private void initControllers() {
		// This preference file is read again in onKeyUp for the AUTO_ISCHECK flag that decides
		// logout on exit.
		mSQ = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
		if(((PalmHospitalApplication) mApplication).isHasSubHospital())
		{
			// May start a hospital fetch before the first fragment is placed; the fetch finishes
			// later on the UI thread.
			selectHospital();
		}
		
		final Fragment newFragment = HomeFragment.newInstance();
		replaceFragment(newFragment);
		btnHome.setOnClickListener(this);
		btnAdvice.setOnClickListener(this);
		btnMe.setOnClickListener(this);


	}

	/**
	 * Re-wires the footer listeners and puts a fresh HomeFragment in the container, so the home
	 * page is recreated after a hospital change.
	 */
	private void intiControllers3(String mark) {
		btnHome.setOnClickListener(this);
		btnAdvice.setOnClickListener(this);
		btnMe.setOnClickListener(this);
		
		final Fragment newFragment = HomeFragment.newInstance();
		replaceFragment(newFragment);
	}

	private void selectHospital() {
		SharedPreferences settings = getSharedPreferences(SUB_HOSPITAL_INFOS,
				Context.MODE_PRIVATE);
		boolean isFistSelect = settings.getBoolean(IS_FIRST_SELECT_HOSPITAL,
				true);
		// The first launch picks the default hospital. Later launches keep the stored mark, as
		// long as it is still in the list.
		if (isFistSelect) {
			selectDefaultHosp();
		} else {
			String mark = ((PalmHospitalApplication) mApplication)
					.getHospitalMark();
			checkHospitalExist(mark);
			// The mark is read again rather than reusing the local, because checkHospitalExist may
			// have replaced it with the first entry's mark.
			mStub.setHospitalId(((PalmHospitalApplication) mApplication).getHospitalMark());
			showProgressDialog();
			new GetHospitalBriefTask(this).execute();	
			intiControllers3(mark);
			
		}
	}

	/**
	 * Takes entry 0 of the sub-hospital list, so the list must not be empty. For example, with [A,
	 * B], A's mark and name become current and the title shows A.
	 */
	private void selectDefaultHosp() {
		// 这里需要加异常处理
		ArrayList<SubHospitalEntity> subHospital = ((PalmHospitalApplication) mApplication)
				.getSubHospitalList();
		String selectMark = subHospital.get(0).getHospitalMark();
		String selectName = subHospital.get(0).getHospitalName();
		checkHospitalExist(selectMark);
		((PalmHospitalApplication) mApplication).setHospitalMark(selectMark);
		((PalmHospitalApplication) mApplication).setHospitalName(selectName);
		TextView title = (TextView) findViewById(R.id.actionbar_title_txt);
		// The action bar is built after initControllers, so on first creation this view may not
		// exist yet.
		if(title!=null)
		title.setText(selectName);
		SharedPreferences settings = getSharedPreferences(SUB_HOSPITAL_INFOS,
				Context.MODE_PRIVATE);
		// Clearing the flag sends every later launch through the stored-mark branch of
		// selectHospital.
		settings.edit().putBoolean(IS_FIRST_SELECT_HOSPITAL, false).commit();

		mStub.setHospitalId(selectMark);
		
		showProgressDialog();
		new GetHospitalBriefTask(this).execute();

	}
	
	// Falls back to the first sub hospital when the given mark is not in the list
	private void checkHospitalExist(String mark)
	{
		ArrayList<SubHospitalEntity> subHospital = ((PalmHospitalApplication) mApplication)
				.getSubHospitalList();
		// For example, with stored mark "x" and a list [A, B] that lacks it, the loop finds
		// nothing and A becomes current.
		for(SubHospitalEntity h:subHospital)
		{
			if(h.getHospitalMark().equals(mark))
			{
				((PalmHospitalApplication) mApplication)
				.setHospitalName(h.getHospitalName());
				return ;
			}
		}
		((PalmHospitalApplication) mApplication)
				.setHospitalMark(subHospital.get(0).getHospitalMark());
		((PalmHospitalApplication) mApplication)
				.setHospitalName(subHospital.get(0).getHospitalName());	
	}

	/**
	 * Builds a non-cancellable list dialog whose rows come from ChooseHospitalAdapter. The row
	 * matching mark shows the selection icon.
	 */
	private void showSelectHospitalDialog(String mark) {
		final ArrayList<SubHospitalEntity> subHospital = ((PalmHospitalApplication) mApplication)
				.getSubHospitalList();
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.pls_select_hospital));
		b.setCancelable(false);
		b.setAdapter(
				new ChooseHospitalAdapter(this, subHospital,mark),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String selectMark = subHospital.get(which)
								.getHospitalMark();
						String selectName = subHospital.get(which)
								.getHospitalName();
						// Entries without a mark are the ones the adapter greys out, so picking
						// one changes nothing.
						if (selectMark == null || "".equals(selectMark)) {
							return;
						}

						// A valid pick goes through the same steps as selectDefaultHosp: update
						// the application, the title and the preference flag, then fetch the new
						// hospital's detail.
						intiControllers3(selectMark);
						((PalmHospitalApplication) mApplication)
								.setHospitalMark(selectMark);
						((PalmHospitalApplication) mApplication)
								.setHospitalName(selectName);
						TextView title = (TextView)findViewById(R.id.actionbar_title_txt);
						if(title!=null)
						title.setText(selectName);
						SharedPreferences settings = getSharedPreferences(
								SUB_HOSPITAL_INFOS, Context.MODE_PRIVATE);
						settings.edit()
								.putBoolean(IS_FIRST_SELECT_HOSPITAL, false)
								.commit();
						mStub.setHospitalId(selectMark);
						showProgressDialog();
						new GetHospitalBriefTask(HomeActivity.this).execute();
					}

				});
		b.create().show();
	}

	/**
	 * Renders sub hospitals for the chooser. Entries with a null or empty mark are greyed out with
	 * a suffix on their name, and only the entry equal to hospitalMark shows its icon.
	 */
	class ChooseHospitalAdapter extends
			BaseItemListAdapter<SubHospitalEntity> {
			String hospitalMark;

		public ChooseHospitalAdapter(Activity context,
				List<SubHospitalEntity> list,String mark) {
			super(context, list);
			this.hospitalMark=mark;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflates and tags a ViewHolder only for new rows; recycled rows reuse the tagged
			// holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hospital_list_item,
						null);
				holder.textView = (TextView) convertView.findViewById(R.id.text1);
				holder.imageView=(ImageView) convertView.findViewById(R.id.hospital_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(items.get(position).getHospitalMark()==null||"".equals(items.get(position).getHospitalMark()))
			{
				  holder.textView.setTextColor(Color.GRAY); 
				  holder.textView.setText(items.get(position).getHospitalName()+"(正在建设中)");
			}
			else
			{
				holder.textView.setTextColor(Color.BLACK); 
				holder.textView.setText(items.get(position).getHospitalName());
			}
            // When hospitalMark is null, no row shows the icon.
            if(hospitalMark!=null&&hospitalMark.equals(items.get(position).getHospitalMark()))
            {
            	holder.imageView.setVisibility(View.VISIBLE);
            }else
            {
            	holder.imageView.setVisibility(View.GONE);
            }
			return convertView;
		}

		class ViewHolder {
			public TextView textView;
			public ImageView imageView;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean r = false;
		// The personal-center item is consumed here. Every other item falls through to the
		// superclass.
		if (item.getItemId() == R.id.personal_center) {
			if (mStub.isLogined()) {
				onPersonalCenter();
			} else {
				onLogin();
			}
			r = true;

		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnHome:
			currentId = 0;
			setBtnChecked(0);
			String mark = ((PalmHospitalApplication) mApplication)
					.getHospitalMark();
			final Fragment newFragment = HomeFragment.newInstance();
			replaceFragment(newFragment);
			break;

		case R.id.btnAdvice:
			// Re-checks the previously selected button, so the advice button never stays checked.
			setBtnChecked(currentId);
			ToastUtils.show(this, R.string.home_tip);
			break;

		case R.id.btnMe:
			currentId = 0;
			// Home is checked again before opening login or the personal center, since those open
			// as separate activities.
			setBtnChecked(0);
			
			if (mStub.isLogined()) {
				onPersonalCenter();
			} else {
				onLogin();
			}

			break;
		case R.id.title_select_option:
		case R.id.actionbar_title_sub_image:
		case R.id.actionbar_title_txt:
		case R.id.actionbar_title_layout:
			// Taps on the action bar title parts are deliberately ignored. The next-step view
			// opens SearchDoctorActivity.
			break;
		case R.id.actionbar_next_step:
			onRegister();
		}

	}

	/**
	 * Relies on the footer's child order: index 0 must be the home button.
	 */
	private void setBtnChecked(int btnNo) {
		((RadioButton) footbar.getChildAt(btnNo)).setChecked(true);
	}

	private void replaceFragment(final Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
	}

	private void onRegister() {

		Intent i = new Intent(getBaseContext(), SearchDoctorActivity.class);

		startActivity(i);
	}

	private void onLogin() {

		Intent i = LoginActivity.createIntent(this);

		startActivity(i);
	}

	private void onPersonalCenter() {

		Intent i = new Intent(getBaseContext(), PersonalCenterActivity.class);
		startActivity(i);
	}

	@Override
	public boolean onSearchRequested() {
		Bundle appData = new Bundle();
		// Opens the search UI with an empty app-data bundle and returns true to consume the
		// request.
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private Boolean isExit = false;
	private Boolean hasTask = false;

	Timer tExit = new Timer();
	/**
	 * A TimerTask can be scheduled only once, so a new one is made for each reset; hasTask records
	 * that a reset is pending.
	 */
	TimerTask task;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a hint and schedules the reset of isExit 2000 ms later.
			// A second press before then exits.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, getString(R.string.another_time_to_exit),
						Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					hasTask = true;
					task = new TimerTask() {
						@Override
						public void run() {
							isExit = false;
							hasTask = false;
						}
					};
					tExit.schedule(task, 2000);
				}
			} else {
				// Unless AUTO_ISCHECK is true in the "test" preferences, exiting logs out and
				// clears the stored personal info. Logout errors are only printed, and finish runs
				// either way.
				boolean b = mSQ.getBoolean("AUTO_ISCHECK", false);
				if (!b) {
					try {
						mStub.logout();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					((PalmHospitalApplication) getApplication())
							.setPersonalInfo(new PersonalInfo());
				}
				finish();
			}
			r = true;
		} else {
			r = super.onKeyUp(keyCode, event);
		}

		return r;
	}

	private void showProgressDialog() {

		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("正在获取医院信息,请稍等!");

		// The dialog cannot be cancelled, so it stays until GetHospitalBriefTask succeeds or
		// fails.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(R.layout.progress);

	}

	private void dismissProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private class GetHospitalBriefTask extends
	   RoboAsyncTask<HospitalDetailEntity> {
		
	  protected GetHospitalBriefTask(Activity context) {
		super(context);
	  }
	
	  @Override
	  public HospitalDetailEntity call() throws Exception {
		// The background thread waits 350 ms before fetching.
		Thread.sleep(350);
		// The stub uses the hospital id set by the caller, so setHospitalId must come before
		// execute.
		HospitalDetailEntity t =mStub.getHospDetail();
		return t;
	  }
	
	  @Override
	  protected void onSuccess(final HospitalDetailEntity t) throws Exception {
		super.onSuccess(t);
		((PalmHospitalApplication) mApplication)
		    .setHospitalDetailEntity(t);
		dismissProgressDialog();
	  }
	 
	  @Override
	  protected void onException(Exception e) {
		super.onException(e);
		// Failures also close the dialog, so the non-cancellable dialog cannot block the screen.
		dismissProgressDialog();
	  }
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the whole process after destruction, so state held in the application object does
        // not carry into the next launch.
        System.exit(0);
    }
	private class CheckUpdateTask extends RoboAsyncTask<VersionInfo> {

		protected CheckUpdateTask(Context context) {
			super(context);
		}

		@Override
		public VersionInfo call() throws Exception {
			return mStub.getLatestVersionInfo();
		}

		@Override
		protected void onSuccess(final VersionInfo t) throws Exception {
			super.onSuccess(t);

			// The server's versionCode is compared with the installed one. For example, 12 against
			// 11 shows the download dialog, while an equal value shows nothing.
			if (t.getVersionCode() > getVersionCode()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.found_new_version));
				builder.setMessage(getString(R.string.version_no,
						t.getVersionName())
						+ "\n"
						+ getString(R.string.update_content, t.getUpdateContent()));
				builder.setPositiveButton(R.string.btn_download,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The download runs in NewVersionDownloadService, which receives
								// the link from the server response.
								startService(NewVersionDownloadService
										.createIntent(HomeActivity.this,
												t.getDownloadLink()));
							}
						});
				builder.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

		/**
		 * Reads this package's own versionCode with no extra flags.
		 */
		private int getVersionCode() throws PackageManager.NameNotFoundException {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			return packInfo.versionCode;

		}

	}
}
