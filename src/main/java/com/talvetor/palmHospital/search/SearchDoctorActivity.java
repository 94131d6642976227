/*
 * Searches the hospital's doctors by keyword and shows an expert-team card above the results.
 * Typing schedules a hint request through mHandler 800 ms after the last edit, and clearing the
 * box shows the saved history instead. Pressing Enter or tapping a list entry calls onSearch.
 * onSearch first runs SearchExpertTeamTask, then starts SearchTask from both its success and its
 * failure callback, so the doctor search always follows the team request. History is one
 * '#'-joined string in SharedPreferences with the newest entry first. The single historyList feeds
 * both history mode and hint mode, and the field type picks the row icon and whether the delete
 * button shows.
 */
package com.talvetor.palmHospital.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.tasks.SearchExpertTeamTask;
import com.talvetor.server.entity.AssembleSearchRsVOEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.entity.SearchDoctorEntity;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Uses pageNo, pageCount, pageSize, dateList and the onLoadFinish/onLoadFailed callbacks, none of
 * which are declared here. Also handles clicks for the cancel button and both clear buttons.
 */
@ContentView(R.layout.activity_search_doctor)
public class SearchDoctorActivity extends PageItemClickActivity<SearchDoctorEntity> implements
		View.OnClickListener {

	/**
	 * Preferences file holding the history. showHistory opens it again by this same name instead
	 * of going through sp.
	 */
	private final String SHARE_NAME = "com.talvetor.palmHospital.search.SearchActivity.SHARE_NAME";
	/**
	 * The whole history lives under this one key as a single string, with entries separated by
	 * '#'.
	 */
	private final String SHARE_KEY = "com.talvetor.palmHospital.search.SearchActivity.SHARE_KEY";
	/**
	 * saveHistorys uses this as the point where the list counts as full and the oldest entry is
	 * dropped.
	 */
	private final int SHARE_NUM = 4;

	/**
	 * Name of the app-private file that getAuthentication deserializes a UserData from.
	 */
	private static final String USER_DATA = "userData";
	/**
	 * The only message code mHandler acts on; it is posted with a delay and cancelled on every new
	 * edit.
	 */
	protected static final int SEARCH_HINT = 0;

	private EditText editSearch;
	/**
	 * loadDate falls back to this when the box is empty, and SearchHintTask runs the doctor search
	 * with it when no hints come back.
	 */
	private String currKeyWord = "";

	/**
	 * The adapter is built around historyList itself. Refreshes therefore work by clear/addAll on
	 * that list plus notifyDataSetChanged, and assigning a new list to the field would leave the
	 * adapter on the old one.
	 */
	private HistoryAdapter mHistoryAdapter;
	private List<String> historyList;
	// 1 已搜索历史记录,2 实时搜索记录
	private int type;
	// 搜索历史后面的清除按钮
	private View history_foot;
	/**
	 * Reads changeTX when the message is handled, not when it was sent. beforeTextChanged removes
	 * pending messages, so only an edit followed by 800 ms without typing reaches searchHint.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_HINT:
				searchHint(changeTX);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Server stub used for hints, the doctor search, login state and the in-memory token.
	 */
	@Inject
	private IGuahaoServerStub mStub;

	// 搜索历史/提示列表
	@InjectView(R.id.listview_history)
	private ListView listview_history;

	/**
	 * SearchTask shows this when no doctors match and there is no expert disease list to show
	 * instead.
	 */
	@InjectView(R.id.tv_empty)
	private TextView tv_empty;

	/**
	 * Cast to PalmHospitalApplication for the hospital id and name. Also used to open the UserData
	 * file.
	 */
	@Inject
	private Application mApplication;

	/* 清除搜索历史 */
	private Button btnClear;
	/**
	 * Created in initHeadView; SearchTask writes the total record count into it.
	 */
	private TextView tv_search_record_num;

	/**
	 * Trimmed text from the last afterTextChanged.
	 */
	private String changeTX;

	@InjectView(R.id.btnCancle)
	private TextView tv_cancle;
	/**
	 * Set in onCreate; deleteHistory, clearHistory and saveHistorys all write through it.
	 */
	private SharedPreferences sp;

	@InjectView(R.id.listview)
	private ListView listView;
	/**
	 * Stays true until initExpertTeamLayout first looks up the disease rows. Before that the
	 * llShanChang fields are null, so onSearch must not clear them.
	 */
	private boolean isFirstClick = true;
	@InjectView(R.id.ll_expter_team)
	private LinearLayout llExpertTeam;
	/**
	 * Up to five rows of disease chips, three chips per row. They are looked up from llExpertTeam
	 * inside initExpertTeamLayout.
	 */
	private LinearLayout llShanChang;
	private LinearLayout llShanChang2;
	private TextView tvShanchang2;
	private LinearLayout llShanChang3;
	private TextView tvShanchang3;
	private LinearLayout llShanChang4;
	private TextView tvShanchang4;
	private LinearLayout llShanChang5;
	private TextView tvShanchang5;

	private UserData userData;
	String authentication; // 获取已登录用户的token
	private ImageLoader imageLoader;
	private ImageDecorator mDecorator;
	/**
	 * Result of the last expert-team request, or null after it failed. SearchTask reads it to
	 * decide what an empty doctor list shows.
	 */
	AssembleSearchRsVOEntity assembleSearchRsVOEntity;
	/**
	 * Set false while a tapped entry is written into the box, so the afterTextChanged that setText
	 * fires schedules no hint. onSearch sets it back to true.
	 */
	private boolean isSearchHistory = true;
	public static Intent creatIntent(Context cxt) {
		Intent i = new Intent(cxt, SearchDoctorActivity.class);
		return i;
	}

	/**
	 * super.onCreate sets the content view and fills the injected views that initView needs. sp
	 * and editSearch are set before initView because showHistory reads the box and later history
	 * writes use sp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		editSearch = (EditText) findViewById(R.id.editSearch);
		initView();
		listener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Footer row holding the clear-history button; it is inflated without a parent.
		history_foot = LayoutInflater.from(this).inflate(R.layout.search_history_clear_foot, null);

		// The footer is added before setAdapter. The item click handler later tells it apart from
		// entries by position.
		listview_history.addFooterView(history_foot);
		btnClear = (Button) history_foot.findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);

		historyList = new ArrayList<String>();
		mHistoryAdapter = new HistoryAdapter(this, historyList);
		listview_history.setAdapter(mHistoryAdapter);

		// Fills the list from saved history; the expert card stays hidden until a search returns a
		// disease list.
		showHistory();
		llExpertTeam.setVisibility(View.GONE);
	}

	/**
	 * 注册监听
	 */
	private void listener() {
		// Only the ACTION_DOWN of Enter starts a search, and returning true consumes it. The
		// matching ACTION_UP returns false, so one key press triggers one search.
		editSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					loadDate(SearchDoctorActivity.this);
					return true;
				}
				return false;
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 移除尚未处理的搜索提示消息
				if (mHandler.hasMessages(SEARCH_HINT)) {
					mHandler.removeMessages(SEARCH_HINT);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A new keyword restarts paging from the first page.
				pageNo = 1;
				pageCount = 0;
				changeTX = editable.toString().trim();
				// 防止当输入关键字符并搜索后再次点开列表清除按钮的清除效果
				currKeyWord = changeTX;
				// Non-empty text schedules a hint 800 ms later unless a tapped entry is being set.
				// Empty text switches back to history.
				if (!StringUtils.isNull(changeTX)) {
					// 当用户停止输入后0.8秒再工作
					if (isSearchHistory) {
						Message message = mHandler.obtainMessage(SEARCH_HINT);
						mHandler.sendMessageDelayed(message, 800);
					}
				} else {
					showHistory();
				}
			}
		});

		tv_cancle.setOnClickListener(this);

		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position historyList.size(), so this check keeps taps on
				// the clear button from indexing the list.
				if (position < historyList.size()) {
					String s = historyList.get(position);
					currKeyWord = s;
					isSearchHistory = false;

					// setText fires afterTextChanged while isSearchHistory is false, which updates
					// currKeyWord but posts no hint. setSelection puts the cursor at the end.
					editSearch.setText(s);
					editSearch.setSelection(s.length());
					onSearch(s);
				}
			}
		});

	}

	/**
	 * Runs the hint request without a progress dialog, so typing is not interrupted.
	 */
	protected void searchHint(String keyword) {
		new SearchHintTask(this, false, keyword).execute();
	}

	/**
	 * 进行搜索,保存搜索记录
	 * 
	 * @param keyWord
	 */
	private void onSearch(final String keyWord) {
		// Clears chips from the previous search; without this, initExpertTeamLayout would append
		// the new diseases to the old rows.
		if (!isFirstClick) {
			llShanChang.removeAllViews();
			llShanChang2.removeAllViews();
			llShanChang3.removeAllViews();
			llShanChang4.removeAllViews();
			llShanChang5.removeAllViews();
		}
		// An empty keyword does nothing. Otherwise the history list and card are hidden until the
		// tasks answer.
		if (keyWord.length() > 0) {
			listview_history.setVisibility(View.GONE);
			llExpertTeam.setVisibility(View.GONE);
			// 搜索出来时报名专家团队的搜索信息
			 new SearchExpertTeamTask(this, keyWord,new ITaskResult<AssembleSearchRsVOEntity>() {
				@Override
				public void onSuccess(final AssembleSearchRsVOEntity t) {
					// Stored before SearchTask starts, so SearchTask.onSuccess sees this search's
					// team result.
					assembleSearchRsVOEntity = t;
					// 然后再获取搜索列表信息
					new SearchTask(SearchDoctorActivity.this, keyWord).execute();
					// The card shows only when the team has a disease list; a null list keeps it
					// hidden.
					if (t.getExpertGroup().getDiseaseList() != null) {
						llExpertTeam.setVisibility(View.VISIBLE);
						initExpertTeamLayout(llExpertTeam, t);
					} else {
						llExpertTeam.setVisibility(View.GONE);
					}
					// Saves the keyword even if no doctors match. SearchTask may save it again,
					// and saveHistorys then keeps a single copy at the front.
					saveHistorys(keyWord);
					// 给整块的专家团队整一个点击事件跳到专家团队界面
					llExpertTeam.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A logged-in user opens the team page in WebActivity01; anyone else
							// is sent to the login screen.
							if(mStub.isLogined()){
								getAuthentication();
								String s1 = null;
								// getAuthentication sets this field to null on any read failure; the
								// token the logged-in session holds in memory is used then.
								if (authentication == null) {
									authentication = mStub.getUserDate().getAuthentication();
								}
								if (authentication != null) {
									s1 = URLEncoder.encode(authentication);
								}
								// 对"="之后的地址部分进行编码
								String eteamurl = t.getExpertGroup().getUrl();
								// Keeps the URL up to the first '=' and percent-encodes everything
								// after it. For example, "p?u=a/b" becomes "p?u=a%2Fb", followed
								// by the hospitalId, appid, token and needLogin=false parameters.
								String url0 = eteamurl.split("=")[0];
								String appid = SearchDoctorActivity.this.getString(R.string.hospital_header_appid);
								// 这个需要从全局的context(palmHospitalApplication)中获取
								String homespitalKey = ((PalmHospitalApplication) mApplication)
										.getHospitalDetailEntity().getHospId();
								String url1 = url0 + "=" + URLEncoder.encode(eteamurl.substring(eteamurl.indexOf("=") + 1, eteamurl.length())) + "&" +
										"hospitalId" + "=" + homespitalKey + "&" +
										"appid" + "=" + appid + "&" +
										"token" + "=" + s1 + "&" + "needLogin=false";
								startActivity(WebActivity01.createIntent(SearchDoctorActivity.this, url1,t.getExpertGroup().getTeamName()+"专家团队"));
							}else {
								onLogin();
							}
						}
					});
				}

				@Override
				public void onException(Exception e) {
					// Clearing the stored entity makes SearchTask show the empty text if the
					// doctor list is also empty.
					assembleSearchRsVOEntity = null;
					llExpertTeam.setVisibility(View.GONE);
					new SearchTask(SearchDoctorActivity.this, keyWord).execute();
				}
			}).execute();
			isSearchHistory = true;
		}
	}

	private void onLogin() {
		Intent i = LoginActivity.createIntent(this);
		startActivity(i);
	}

	/**
	 * 获取token
	 */
	private void getAuthentication() {
		// Deserializes UserData from the app-private file. Any exception, such as a missing file
		// or a failed read, leaves authentication null. Only the file stream is closed in finally.
		FileInputStream fis = null;
		try {
			fis = mApplication.openFileInput(USER_DATA);
			userData = (UserData) new ObjectInputStream(fis).readObject();
			if (userData.getAuthentication() != null) {
				authentication = userData.getAuthentication();
			} else {
				authentication = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			authentication = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 专家团队数据
	 */
	private AssembleSearchRsVOEntity initMyTestData() {
		// Builds an entity with a team name, introduction, URL and three members with ids 0 to 2;
		// no disease list is set.
		AssembleSearchRsVOEntity t = new AssembleSearchRsVOEntity();
		AssembleSearchRsVOEntity.ExpertGroup expertGroup = t.new ExpertGroup();
		List<AssembleSearchRsVOEntity.Member> memberList=new ArrayList<AssembleSearchRsVOEntity.Member>();
		for(int i=0;i<3;i++){
			AssembleSearchRsVOEntity.Member m=t.new Member();
			m.setDoctorId(i+"");
			m.setDoctorName("name"+i);
			m.setDoctorPhoto("http://www.51ppt.com.cn/Article/Uploadphotos_0708/200604/200641474232529.png");
			memberList.add(m);
		}
		expertGroup.setMemberList(memberList);
		expertGroup.setTeamIntroduction("测试数据 专家团队描述");
		expertGroup.setTeamName("测试专家团队");
		expertGroup.setUrl("http://team.example/eteam/7");
		t.setExpertGroup(expertGroup);
		return t;

	}

	/**
	 * 填充专家团队的名字、头像、简介和擅长病种
	 * 
	 * @param view
	 * @param entity
	 */
	private void initExpertTeamLayout(View view,
			AssembleSearchRsVOEntity entity) {
		// Marks the rows as looked up, so the next onSearch clears their chips first.
		isFirstClick = false;

		llShanChang = (LinearLayout) view.findViewById(R.id.ll_shanchang);
		llShanChang2 = (LinearLayout) view.findViewById(R.id.ll_shanchang2);
		llShanChang3 = (LinearLayout) view.findViewById(R.id.ll_shanchang3);
		llShanChang4 = (LinearLayout) view.findViewById(R.id.ll_shanchang4);
		llShanChang5 = (LinearLayout) view.findViewById(R.id.ll_shanchang5);
		tvShanchang2 = (TextView) view.findViewById(R.id.tv_shanchang2);
		tvShanchang3 = (TextView) view.findViewById(R.id.tv_shanchang3);
		tvShanchang4 = (TextView) view.findViewById(R.id.tv_shanchang4);
		tvShanchang5 = (TextView) view.findViewById(R.id.tv_shanchang5);

		TextView tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);

		ImageView ivExpertPhoto1 = (ImageView) view
				.findViewById(R.id.iv_expert1);
		ImageView ivExpertPhoto2 = (ImageView) view
				.findViewById(R.id.imageView3);
		ImageView ivExpertPhoto3 = (ImageView) view
				.findViewById(R.id.imageView4);

		TextView tvInstration = (TextView) view.findViewById(R.id.tv_instration);

		tvInstration.setText(entity.getExpertGroup().getTeamIntroduction());
		// 专家头像
		imageLoader = ImageLoader.getInstance(this);
		mDecorator = ImageDecoratorUtils.getHeadPictureDecoratorSmall(this);
		// The lead doctor's photo always goes in the first slot.
		imageLoader.displayImage(entity.getExpertGroup().getLeadDoctorPhoto(),
				ivExpertPhoto1, mDecorator);	
		//判断专家团中成员人数，随之改变成员头像展示
		ivExpertPhoto2.setVisibility(View.VISIBLE);
		ivExpertPhoto3.setVisibility(View.VISIBLE);
		// Zero members, or a first member without a photo, hides both member slots. One member
		// fills slot two, and two or more fill slots two and three. Members beyond the second are
		// not shown.
		if(entity.getExpertGroup().getMemberList().size()==0){
			ivExpertPhoto2.setVisibility(View.GONE);		
			ivExpertPhoto3.setVisibility(View.GONE);		
		}else{
			if(entity.getExpertGroup().getMemberList().get(0).getDoctorPhoto()==null){
				ivExpertPhoto2.setVisibility(View.GONE);		
				ivExpertPhoto3.setVisibility(View.GONE);					
			}else{
				if(entity.getExpertGroup().getMemberList().size()==1){
					imageLoader.displayImage(entity.getExpertGroup().getMemberList().get(0).getDoctorPhoto(),
							ivExpertPhoto2, mDecorator);	
					ivExpertPhoto3.setVisibility(View.GONE);	
				}else{
					imageLoader.displayImage(entity.getExpertGroup().getMemberList().get(0).getDoctorPhoto(),
							ivExpertPhoto2, mDecorator);
					imageLoader.displayImage(entity.getExpertGroup().getMemberList().get(1).getDoctorPhoto(),
							ivExpertPhoto3, mDecorator);
				}
			}
		}

				// 专家团队名字
				tvTeamName.setText(entity.getExpertGroup().getTeamName() + "专家团队");
				// 添加擅长病种
				LayoutInflater inflater = getLayoutInflater();
				// Every row starts visible and each branch hides the rows it does not need. Chip i
				// goes to row i/3 + 1. For example, 7 diseases give 7/3 == 2 with a remainder, so
				// the three-row branch puts chips 0-2, 3-5 and 6 into rows one to three. With 0
				// diseases, or more than 15, no branch adds chips and all rows stay visible.
				int diseaseListSize = entity.getExpertGroup().getDiseaseList().size();
				llShanChang2.setVisibility(View.VISIBLE);
				llShanChang3.setVisibility(View.VISIBLE);
				llShanChang4.setVisibility(View.VISIBLE);
				llShanChang5.setVisibility(View.VISIBLE);
				tvShanchang2.setVisibility(View.VISIBLE);
				tvShanchang3.setVisibility(View.VISIBLE);
				tvShanchang4.setVisibility(View.VISIBLE);
				tvShanchang5.setVisibility(View.VISIBLE);
				if (diseaseListSize == 0) {
				} else if (diseaseListSize < 3) {
					// One or two diseases fit in the first row alone.
					llShanChang2.setVisibility(View.GONE);
					llShanChang3.setVisibility(View.GONE);
					llShanChang4.setVisibility(View.GONE);
					llShanChang5.setVisibility(View.GONE);
					tvShanchang2.setVisibility(View.GONE);
					tvShanchang3.setVisibility(View.GONE);
					tvShanchang4.setVisibility(View.GONE);
					tvShanchang5.setVisibility(View.GONE);
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						addDiseaseView(
								tv,
								llShanChang,
								entity.getExpertGroup().getDiseaseList().get(i)
										.getDiseaseName());
					}
				} else if (diseaseListSize / 3 == 1 && diseaseListSize % 3 == 0) {
					// 长度是3的时候,只需要一行LinearLayout
					llShanChang2.setVisibility(View.GONE);
					// Exactly three diseases fill just the first row.
					llShanChang3.setVisibility(View.GONE);
					llShanChang4.setVisibility(View.GONE);
					llShanChang5.setVisibility(View.GONE);
					tvShanchang2.setVisibility(View.GONE);
					tvShanchang3.setVisibility(View.GONE);
					tvShanchang4.setVisibility(View.GONE);
					tvShanchang5.setVisibility(View.GONE);
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						addDiseaseView(
								tv,
								llShanChang,
								entity.getExpertGroup().getDiseaseList().get(i)
										.getDiseaseName());
					}
				} else if ((diseaseListSize / 3 == 1 && diseaseListSize % 3 != 0)
						|| (diseaseListSize / 3 == 2 && diseaseListSize % 3 == 0)) {
					// 肯定需要两行LinerLayout
					llShanChang3.setVisibility(View.GONE);
					// Four to six diseases: the first three go in row one and the rest in row two.
					llShanChang4.setVisibility(View.GONE);
					llShanChang5.setVisibility(View.GONE);
					tvShanchang3.setVisibility(View.GONE);
					tvShanchang4.setVisibility(View.GONE);
					tvShanchang5.setVisibility(View.GONE);
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						if (i <= 2) {
							addDiseaseView(
									tv,
									llShanChang,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else {
							addDiseaseView(
									tv,
									llShanChang2,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						}
					}

				} else if ((diseaseListSize / 3 == 2 && diseaseListSize % 3 != 0)
						|| (diseaseListSize / 3 == 3 && diseaseListSize % 3 == 0)) {
					// 需要三行
					llShanChang4.setVisibility(View.GONE);
					// Seven to nine diseases use rows one to three.
					llShanChang5.setVisibility(View.GONE);
					tvShanchang4.setVisibility(View.GONE);
					tvShanchang5.setVisibility(View.GONE);
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						if (i <= 2) {
							addDiseaseView(
									tv,
									llShanChang,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (2 < i && i < 6) { // >2 <6
							addDiseaseView(
									tv,
									llShanChang2,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else { // >5
							addDiseaseView(
									tv,
									llShanChang3,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						}
					}
				} else if ((diseaseListSize / 3 == 3 && diseaseListSize % 3 != 0)
						|| (diseaseListSize / 3 == 4 && diseaseListSize % 3 == 0)) {
					// 需要四行
					llShanChang5.setVisibility(View.GONE);
					// Ten to twelve diseases use rows one to four; the last branch of the loop
					// covers indexes 9 to 11.
					tvShanchang5.setVisibility(View.GONE);
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						if (i <= 2) {
							addDiseaseView(
									tv,
									llShanChang,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (2 < i && i < 6) { // >2 <6
							addDiseaseView(
									tv,
									llShanChang2,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (5 < i && i < 9) { // >5 <9
							addDiseaseView(
									tv,
									llShanChang3,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (8 < i && i < 12) { // >8 <12
							addDiseaseView(
									tv,
									llShanChang4,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						}
					}
				} else if ((diseaseListSize / 3 == 4 && diseaseListSize % 3 != 0)
						|| (diseaseListSize / 3 == 5 && diseaseListSize % 3 == 0)) {
					// Thirteen to fifteen diseases use all five rows; indexes 12 to 14 fall
					// through to row five.
					for (int i = 0; i < diseaseListSize; i++) {
						TextView tv = (TextView) inflater.inflate(
								R.layout.item_expert_shanchang_textview, null);
						if (i <= 2) {
							addDiseaseView(
									tv,
									llShanChang,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (2 < i && i < 6) { // >2 <6
							addDiseaseView(
									tv,
									llShanChang2,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (5 < i && i < 9) { // >5 <9
							addDiseaseView(
									tv,
									llShanChang3,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else if (8 < i && i < 12) { // >8 <12
							addDiseaseView(
									tv,
									llShanChang4,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						} else {
							addDiseaseView(
									tv,
									llShanChang5,
									entity.getExpertGroup().getDiseaseList().get(i)
											.getDiseaseName());
						}
					}
				}

	}


	/**
	 * Set every disease to the textview which will be added in the relative
	 * linearlayout.
	 * 
	 * @param tv
	 * @param ll
	 * @param disease
	 */
	private void addDiseaseView(TextView tv, LinearLayout ll, String disease) {
		// Each chip wraps its text, with a 5-pixel margin on the left and top only.
		tv.setText(disease);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 0, 0);
		ll.addView(tv, params);
	}

	/**
	 * Fetches keyword hints of the disease and doctor kinds and shows them in historyList as hint
	 * rows.
	 */
	private class SearchHintTask extends ProgressRoboAsyncTask<List<String>> {

		private String keyWord;

		protected SearchHintTask(Activity context, boolean hasProgress, String keyWord) {
			super(context, hasProgress);
			this.keyWord = keyWord;
		}

		@Override
		public List<String> call() throws Exception {
			return mStub.getSearchHint(keyWord, 10, "disease,doctor");
		}

		protected void onSuccess(List<String> t) throws Exception {
			super.onSuccess(t);

			setVisibilityGone();
			historyList.clear();
			historyList.addAll(t);
			// Type 2 makes the adapter draw the hint icon and hide the delete buttons.
			type = 2; // 实时搜索
			mHistoryAdapter.notifyDataSetChanged();

			// 如果搜索结果为空，直接显示搜索结果
			if (t.size() != 0) {
				listview_history.setVisibility(View.VISIBLE);
			} else {
				new SearchTask(SearchDoctorActivity.this, currKeyWord).execute();
			}
			// The clear-history footer belongs to history mode; showHistory adds it back.
			listview_history.removeFooterView(history_foot);	
		}

		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}

	@Override
	protected View initHeadView() {
		// Header row above the results, holding the record count.
		View head = LayoutInflater.from(this).inflate(R.layout.search_doct_list_head, null);
		tv_search_record_num = (TextView) head.findViewById(R.id.tv_search_record_num);

		return head;
	}

	@Override
	protected void itemClick(ListView l, View v, int position, long id) {

		// The offset of one skips the header row ahead of the data.
		SearchDoctorEntity entity = dateList.get(position - 1);
		int shiftType = 0;
		String hospName = ((PalmHospitalApplication) mApplication).getHospitalDetailEntity()
				.getHospName();

		// Both branches open the doctor's home page with the doctor id, an empty second argument,
		// shift type 0 and the hospital name.
		if (entity.getHospDeptId().contains(",")) {
			// 有多个门诊/科室
			startActivity(DoctHomeActivity.createIntent(this, entity.getDoctorId(), "", shiftType,
					hospName));
		} else {
			startActivity(DoctHomeActivity.createIntent(this, entity.getDoctorId(), "", shiftType,
					hospName));
		}
	}

	@Override
	protected BaseListItemAdapter<SearchDoctorEntity> createAdapter(List<SearchDoctorEntity> items) {
		// 搜索结果列表底部的清除按钮
		View result_foot = LayoutInflater.from(this).inflate(R.layout.search_result_clear_foot,
				null);
		// Each call adds one more footer, with a clear-results button, to the result list.
		getListView().addFooterView(result_foot);
		Button btnResultClear = (Button) result_foot.findViewById(R.id.btn_result_clear);
		btnResultClear.setOnClickListener(this);
		return new SearchDoctorAdapter(this, items);
	}

	/**
	 * 从editSearch获取文本内容
	 */
	@Override
	protected void loadDate(Activity context) {

		if (editSearch != null) {
			// Searches the trimmed box text, or currKeyWord when the box is blank.
			String keyWord = editSearch.getText().toString().trim();
			if (keyWord.equals(""))
				onSearch(currKeyWord);
			else
				onSearch(keyWord);
		}
	}

	@Override
	public String getEmptyString() {
		return getString(R.string.doctor_null);
	}

	private class SearchTask extends ProgressRoboAsyncTask<PageItemResult<SearchDoctorEntity>> {

		private String keyWord;

		protected SearchTask(Activity context, String keyWord) {
			super(context);
			this.keyWord = keyWord;
		}

		@Override
		public PageItemResult<SearchDoctorEntity> call() throws Exception {
			// Requests page pageNo of size pageSize, so pageNo and pageCount must be reset before
			// a new keyword's first page.
			return mStub.searchDoctor(keyWord, pageNo, pageSize);
		}

		protected void onSuccess(PageItemResult<SearchDoctorEntity> t) throws Exception {
			super.onSuccess(t);
			tv_empty.setVisibility(View.GONE);

			// Any result saves the keyword, delivers the page and shows the total count.
			if (t.getList().size() != 0) {
				//只要有查询结果就记录历史
				saveHistorys(keyWord);
				onLoadFinish(t);

				tv_search_record_num.setText(t.getRecordCount() + "");
			} else {
				listview_history.setVisibility(View.GONE);
				// An empty doctor list still goes to onLoadFinish when the team card has a disease
				// list, so the count reads as zero under the card.
				if (assembleSearchRsVOEntity == null) {
					tv_empty.setText(getEmptyString());
					tv_empty.setVisibility(View.VISIBLE);
				} else {
					if (assembleSearchRsVOEntity.getExpertGroup().getDiseaseList() == null) {
						tv_empty.setText(getEmptyString());
						tv_empty.setVisibility(View.VISIBLE);
					} else {
						onLoadFinish(t);
						tv_search_record_num.setText(t.getRecordCount() + "");
					}
				}
			}
		}

		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Errors go to onLoadFailed as a formatted message.
			onLoadFailed(ExceptionUtils.formatExceptionMessage(e));
		}
	}

	/**
	 * Rows for both modes. Type 1 is saved history with a delete button, and type 2 is hints
	 * without one.
	 */
	private class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

		private Context context;
		private List<String> history;

		public HistoryAdapter(Context context, List<String> history) {

			this.context = context;
			this.history = history;
		}

		@Override
		public int getCount() {
			return history.size();
		}

		@Override
		public Object getItem(int position) {
			return history.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			Drawable drawable;
			// Inflates the row once and caches its views in a ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item,
						null);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.tv_history = (TextView) convertView.findViewById(R.id.tv_search_history);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 1) {
				holder.iv_delete.setVisibility(View.VISIBLE);
				drawable = getResources().getDrawable(R.drawable.icon_search_history);
			} else {
				drawable = getResources().getDrawable(R.drawable.icon_search_lianx);
				holder.iv_delete.setVisibility(View.GONE);
			}
			// setCompoundDrawables needs explicit bounds; the drawable's minimum size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_history.setCompoundDrawables(drawable, null, null, null);
			holder.tv_history.setText(history.get(position));
			// The row position is stored on the delete icon, and onClick reads it back to know
			// which entry to delete.
			holder.iv_delete.setTag(position);
			holder.iv_delete.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_delete:
				int position = (Integer) v.getTag();
				deleteHistory(position);
				break;

			default:
				break;
			}
		}

		private class ViewHolder {
			private ImageView iv_delete;
			private TextView tv_history;
		}
	}

	protected void deleteHistory(int position) {
		// Rewrites the stored string from the remaining entries, each prefixed with '#'. For
		// example, a and c give "#a#c", and readers drop the leading empty segment. The footer is
		// removed once nothing is left.
		historyList.remove(position);
		String historys = "";
		for (String history : historyList) {
			historys += "#" + history;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARE_KEY, historys);
		editor.commit();

		if (historyList.size() == 0) {
			listview_history.removeFooterView(history_foot);
		}
		mHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancle:
			finish();
		break;
		case R.id.btn_clear:
			clearHistory();
			break;
		case R.id.btn_result_clear:
			// Hides the results. History returns only when the box is empty, since otherwise the
			// keyword is still in use.
			getPullToRefreshView().setVisibility(View.GONE);
			// 判断editSearch是否有文字，
			if (editSearch.getText().toString().trim().equals("")) {
				showHistory();
			}
			break;
		default:
			break;
		}
	}

	private void clearHistory() {
		SharedPreferences.Editor editor = sp.edit();
		// clear removes every key in this preferences file, not only SHARE_KEY. The list is then
		// emptied and hidden.
		editor.clear();
		editor.commit();
		historyList.clear();
		mHistoryAdapter.notifyDataSetChanged();

		listview_history.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 搜索框获得焦点时显示搜索历史 如果关键字不在历史中，显示在历史中
	 */
	protected void showHistory() {
		// Empty segments are skipped. The typed query is appended for display when it is not in
		// history, but it is not saved. For example, stored "b#a" with query "c" shows b, a, c.
		// When nothing is left to show, the list keeps its current content.
		List<String> historyList = Arrays.asList(getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE).getString(SHARE_KEY, "").split("#"));
		String q = editSearch.getEditableText().toString().trim();
		boolean hasQ = false;
		List<String> names = new ArrayList<String>();
		for (String history : historyList) {
			if (!history.equals("")) {
				names.add(history);
				if (q.equals(history)) {// 判断q是否在history内
					hasQ = true;
				}
			}
		}

		if (!hasQ && q.length() != 0) {
			names.add(q);
		}

		if (names.size() > 0) {
			type = 1;
			this.historyList.clear();
			this.historyList.addAll(names);
			mHistoryAdapter.notifyDataSetChanged();

			// Removing before adding keeps exactly one footer, whether or not hint mode had
			// removed it.
			if (history_foot != null) {
				listview_history.removeFooterView(history_foot);
				listview_history.addFooterView(history_foot);
			}

			listview_history.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param q
	 */
	private void saveHistorys(String q) {

		// Copied into an ArrayList because removeAll on the fixed-size list from Arrays.asList
		// would throw. removeAll drops every empty segment.
		List<String> historyList = new ArrayList<String>(Arrays
				.asList(sp.getString(SHARE_KEY, "").split("#")));
		historyList.removeAll(Arrays.asList(""));
		String historys = "";
		// 包含在整个搜索记录中的处理逻辑
		if (historyList.contains(q)) {
			for (int i = 0; i < historyList.size(); i++) {
				String history = historyList.get(i);
				// 拼接除q之外的字符串
				if (!history.equals(q)) {
					historys += "#" + history;
				}
			}
		} else {// 不包含在整个搜索记录中的处理逻辑,即最终的字符串长度为原有的count+1,不会出现重复现象
			// When a new keyword arrives and the list is full, the oldest entry is dropped:
			// "a#b#c#d" with q "e" gives count 3 and saves "e#a#b#c". Empty segments from the
			// split, such as the leading one written by deleteHistory, are not counted.
			int count = historyList.size() == SHARE_NUM ? SHARE_NUM - 1
					: historyList.size();

			for (int i = 0; i < count; i++) {
				String history = historyList.get(i);
				// 拼接除q之外的字符串
				if (!history.equals(q)) {
					historys += "#" + history;
				}
			}
		}

		// 拼接q到history的首位
		historys = q + historys;

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARE_KEY, historys);
		editor.commit();

	}
}
