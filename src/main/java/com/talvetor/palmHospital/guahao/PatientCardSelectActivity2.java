/*
 * Lets the user pick one of a contact's patient cards and returns its number to the caller. The
 * caller passes a ContactEntity and, optionally, a preloaded card list and last-used number, but
 * onCreate always fetches both the list and the last-used number again. Every fetch or sync result
 * ends in initController, which picks the error, empty or data view from mClinicList being null,
 * empty or filled. For data, setListData splits the cards into a self-pay list (type 0) and a
 * health list (every other type) and flags the last-used card. Syncing compares the new list with
 * the current one so that cards not seen before are marked new.
 */
package com.talvetor.palmHospital.guahao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ClinicListAdapter;
import com.talvetor.palmHospital.me.contact.PullToRefreshForClinic;
import com.talvetor.palmHospital.tasks.GetJiuZhenKaListTask;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardTask;
import com.talvetor.palmHospital.tasks.SynchroniseJiuZhenKaTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.palmHospital.view.PullToRefreshView2;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.clinic_list_activity)
public class PatientCardSelectActivity2 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_CONTACTENTITY = "ClinicListActivity.extra_contact";
	public static final String EXTRA_CLINICLIST = "ClinicListActivity.list";
	public static final String EXTRA_CLINIC_LASTUSED = "ClinicListActivity.lastUsed";

	@InjectView(R.id.pull_to_refresh)
	private PullToRefreshForClinic vPullToRefreshView;

	@InjectView(R.id.error_layout)
	private View vErrorLayout;

	@InjectView(R.id.empty_layout)
	private View vEmptyLayout;

	@InjectView(R.id.data_layout)
	private View vDataLayout;

	@InjectView(R.id.card_private_layout)
	private View vCardPrivateLayout;

	@InjectView(R.id.card_health_layout)
	private View vCardHealthLayout;

	@InjectView(R.id.card_private_list)
	private NoScrollListView vCardPrivateList;

	@InjectView(R.id.card_health_list)
	private NoScrollListView vCardHealthList;

	@InjectView(R.id.scrollview)
	private ScrollView vScrollView;

	/**
	 * Required: getClinicList and synchroniseClinicList parse its id as a long, and setListData
	 * shows its name.
	 */
	@InjectExtra(value = EXTRA_CONTACTENTITY)
	protected ContactEntity mContactEntity;

	@InjectExtra(value = EXTRA_CLINICLIST, optional = true)
	protected ArrayList<JiuZhenKaEntity> mClinicList;

	/**
	 * Non-null default for when the extra is absent; the last-used task overwrites it.
	 */
	@InjectExtra(value = EXTRA_CLINIC_LASTUSED, optional = true)
	protected String mLastUsed = "";

	private ArrayList<JiuZhenKaEntity> mClinicPrivateList = new ArrayList<JiuZhenKaEntity>();
	private ArrayList<JiuZhenKaEntity> mClinicHealthList = new ArrayList<JiuZhenKaEntity>();

	private ClinicListAdapter mClinicPrivateAdapter;
	private ClinicListAdapter mClinicHealthAdapter;

	/**
	 * Builds the launch intent. The list and last-used extras are added only when non-null, so
	 * otherwise the optional injected fields keep their defaults.
	 */
	public static Intent createIntent(Context context, ContactEntity contact,
			ArrayList<JiuZhenKaEntity> clinicList, String lastUsed) {
		Intent intent = new Intent(context, PatientCardSelectActivity2.class);
		intent.putExtra(EXTRA_CONTACTENTITY, contact);
		if (clinicList != null) {
			intent.putExtra(EXTRA_CLINICLIST, clinicList);
		}
		if (lastUsed != null) {
			intent.putExtra(EXTRA_CLINIC_LASTUSED, lastUsed);
		}

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Starts both fetches; the lists are drawn later from the task callbacks through
		// initController.
		getClinicList();

		vCardHealthList.setOnItemClickListener(this);
		vCardPrivateList.setOnItemClickListener(this);
	}

	protected void initActionBar() {
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		Drawable homeDw = getResources().getDrawable(R.drawable.ic_back);
		String title = "选择就诊卡";
		Drawable sportLeve = getResources().getDrawable(
				R.drawable.icon_synchronise);
		String desc = "";
		ActionBarUtils.wrapCustomActionBar(this, actionBar, homeDw, title,
				desc, sportLeve);
	}

	/**
	 * Chooses one of three views from mClinicList. Null, from a failed fetch or sync, shows the
	 * error view, which becomes a retry button; an empty list shows the empty view; otherwise
	 * setListData fills the data view. Each task callback ends here, so this runs more than once
	 * per load.
	 */
	protected void initController() {

		if (mClinicList == null) {
			vDataLayout.setVisibility(View.GONE);
			vEmptyLayout.setVisibility(View.GONE);
			vErrorLayout.setVisibility(View.VISIBLE);
			vErrorLayout.setOnClickListener(this);
		} else if (mClinicList.size() == 0) {
			vDataLayout.setVisibility(View.GONE);
			vEmptyLayout.setVisibility(View.VISIBLE);
			vErrorLayout.setVisibility(View.GONE);
		} else {
			vDataLayout.setVisibility(View.VISIBLE);
			vEmptyLayout.setVisibility(View.GONE);
			vErrorLayout.setVisibility(View.GONE);

			// Pull-down just closes the header; it reloads nothing.
			vPullToRefreshView
					.setOnHeaderRefreshListener(new PullToRefreshView2.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(PullToRefreshView2 view) {

							vPullToRefreshView.onHeaderRefreshComplete();
						}
					});
			setListData();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			synchroniseClinicList();
			break;
		case R.id.error_layout:
			getClinicList();
			break;
		}
	}

	/**
	 * Requires a non-null mClinicList. Example: cards [A type 0, B type 2, C type 0] with
	 * last-used B give private [A, C] and health [B], with B flagged. Any non-zero type lands in
	 * the health list, and the last-used card keeps its position.
	 */
	private void setListData() {
		vPullToRefreshView.setCardNum(mClinicList.size(),
				mContactEntity.getName());
		// The adapters hold these two lists, so they are cleared and refilled in place and then
		// notified.
		mClinicPrivateList.clear();
		mClinicHealthList.clear();
		for (int i = 0; i < mClinicList.size(); i++) {
			JiuZhenKaEntity e = mClinicList.get(i);
			if (mLastUsed.equals(e.getCardNo())) {
				e.setLastUsed(true);
			}
			if (e.getCardType() == 0) {
				mClinicPrivateList.add(e);
			} else {
				mClinicHealthList.add(e);
			}
		}
		// 自费卡
		if (mClinicPrivateList != null && mClinicPrivateList.size() > 0) {
			vCardPrivateLayout.setVisibility(View.VISIBLE);
			if (mClinicPrivateAdapter == null) {
				mClinicPrivateAdapter = new ClinicListAdapter(this,
						mClinicPrivateList, 1);
			} else {
				mClinicPrivateAdapter.notifyDataSetChanged();
			}
			vCardPrivateList.setAdapter(mClinicPrivateAdapter);
		} else {
			vCardPrivateLayout.setVisibility(View.GONE);
		}
		// 健康卡
		if (mClinicHealthList != null && mClinicHealthList.size() > 0) {
			vCardHealthLayout.setVisibility(View.VISIBLE);
			if (mClinicHealthAdapter == null) {
				mClinicHealthAdapter = new ClinicListAdapter(this,
						mClinicHealthList, 2);
			} else {
				mClinicHealthAdapter.notifyDataSetChanged();
			}
			vCardHealthList.setAdapter(mClinicHealthAdapter);
		} else {
			vCardHealthLayout.setVisibility(View.GONE);
		}
	}

	private void synchroniseClinicList() {
		long patientId;
		// Throws NumberFormatException if the contact id is not a decimal long.
		patientId = Long.parseLong(mContactEntity.getId());

		// The sync task gets no hospital id here, only the patient id.
		new SynchroniseJiuZhenKaTask(PatientCardSelectActivity2.this, null, patientId,
				new ITaskResult<List<JiuZhenKaEntity>>() {

					@Override
					public void onSuccess(List<JiuZhenKaEntity> t) {

						if (t != null) {
							// Must run before mClinicList is replaced, because isNew compares
							// against the list still held.
							checkNew(t);
							// The cast assumes the task delivers an ArrayList.
							mClinicList = (ArrayList<JiuZhenKaEntity>) t;
							initController();
						} else {
							mClinicList = null;
							initController();
						}
					}

					@Override
					public void onException(Exception e) {
						// A failed sync clears the list, so initController shows the error view.
						mClinicList = null;
						initController();
					}
				}).execute();
	}

	/**
	 * Starts the list fetch and the last-used fetch together. Both callbacks call initController,
	 * so the view is redrawn as each arrives, in either order.
	 */
	protected void getClinicList() {
		long patientId;
		patientId = Long.parseLong(mContactEntity.getId());

		new GetJiuZhenKaListTask(PatientCardSelectActivity2.this, null, patientId,
				new ITaskResult<List<JiuZhenKaEntity>>() {

					@Override
					public void onSuccess(List<JiuZhenKaEntity> t) {

						if (t != null) {
							mClinicList = (ArrayList<JiuZhenKaEntity>) t;
							initController();
						} else {
							mClinicList = null;
							initController();
						}
					}

					@Override
					public void onException(Exception e) {
						mClinicList = null;
						initController();
					}
				}).execute();

		new GetLastUsedPatientCardTask(PatientCardSelectActivity2.this, null, patientId,
				getLastUsedCardListener, false).execute();
	}

	/**
	 * Sets each card's new flag from isNew, checked against the current mClinicList.
	 */
	protected void checkNew(List<JiuZhenKaEntity> t) {
		for (int i = 0; i < t.size(); i++) {
			JiuZhenKaEntity e = t.get(i);
			e.setNew(isNew(e));
		}
	}

	/**
	 * A card is new only when a non-empty current list lacks its card number. Example: with
	 * current [A, B] and incoming [A, B, C], only C is marked; with no current list or an empty
	 * one, nothing is marked new.
	 */
	private boolean isNew(JiuZhenKaEntity e) {

		if (mClinicList != null && mClinicList.size() > 0) {
			for (int i = 0; i < mClinicList.size(); i++) {
				if (e.getCardNo().equals(mClinicList.get(i).getCardNo())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	ITaskResult<String> getLastUsedCardListener = new ITaskResult<String>() {

		@Override
		public void onSuccess(String m) {
			// Running checkNew on mClinicList against itself finds every card in its own list, so
			// it clears all new flags before redrawing.
			mLastUsed = m;
			if (mClinicList != null) {
				checkNew(mClinicList);
				initController();
			} else {
				mClinicList = null;
				initController();
			}
		}

		@Override
		public void onException(Exception e) {
			// Redraws with whatever list is held and keeps the previous last-used number.
			initController();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the card number from the row's card_num text rather than from an entity, trimming
		// surrounding spaces. It is returned under the extra "cardNo", and the intent only carries
		// the result.
		TextView cardNum = (TextView) view.findViewById(R.id.card_num);
		String cardNo = cardNum.getText().toString().trim();

		Intent intent = new Intent(this, OrderForGuahaoActivity.class);
		intent.putExtra("cardNo", cardNo);
		setResult(RESULT_OK, intent);
		finish();
	}
}
