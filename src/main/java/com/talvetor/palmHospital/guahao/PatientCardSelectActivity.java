/*
 * Shows a patient's cards for one hospital in two lists, self-pay cards (type 0) and health cards
 * (type 1), and returns the tapped card's number to the caller. onCreate starts two tasks at once:
 * one fetches the card list into jiuZhenKaEntities, and the other fetches the last-used card
 * number into preUsedJZKCardNo. Both result listeners call updateListView, so whichever finishes
 * second redraws with both values in place, and the last-used card is flagged and moved to the top
 * of its list. The action bar sync button fetches a synchronised list and renders it directly.
 * Four sibling views (normal, empty, loading, failed) are toggled so that exactly one is visible
 * after each render.
 */
package com.talvetor.palmHospital.guahao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.PullToRefreshForClinic;
import com.talvetor.palmHospital.tasks.GetJiuZhenKaListTask;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardTask;
import com.talvetor.palmHospital.tasks.SynchroniseJiuZhenKaTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.palmHospital.view.PullToRefreshView2;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_patientcardselect)
public class PatientCardSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Four state views; each branch of updateListView and the list failure handler makes one of
	 * them VISIBLE and the rest INVISIBLE, so hidden views still keep their layout space.
	 */
	@InjectView(R.id.loadNormal)
	PullToRefreshForClinic viewNormal;
	@InjectView(R.id.loadNull)
	View viewNull;
	@InjectView(R.id.loading)
	View viewLoading;
	@InjectView(R.id.loadFailed)
	View viewFailed;

	@InjectExtra("hospitalId")
	String hospitalId;

	@InjectExtra("patientId")
	long patientId;

	/**
	 * Card type codes compared against getCardType(); a card with any other type is left out of
	 * both lists.
	 */
	public static final int ZIFEIKA_TYPE = 0;
	public static final int JIANKANGKA_TYPE = 1;

	@InjectView(R.id.jzkHint)
	TextView zfkHint;
	@InjectView(R.id.jkkHint)
	TextView jkkHint;

	@InjectView(R.id.zfklayout)
	LinearLayout zfkLayout;
	@InjectView(R.id.jkklayout)
	LinearLayout jkkLayout;

	@InjectView(R.id.jzkListView)
	NoScrollListView zfkListView;
	@InjectView(R.id.jkkListView)
	NoScrollListView jkkListView;

	/**
	 * Raw list from the last successful list fetch. jkkEntities and zfkEntities are rebuilt from
	 * it, and the two adapters hold those lists, so they are cleared and refilled in place rather
	 * than replaced.
	 */
	List<JiuZhenKaEntity> jiuZhenKaEntities = new ArrayList<JiuZhenKaEntity>();
	List<JiuZhenKaEntity> jkkEntities = new ArrayList<JiuZhenKaEntity>();
	List<JiuZhenKaEntity> zfkEntities = new ArrayList<JiuZhenKaEntity>();

	JiuZhenKaAdapter jkkAdapter;
	JiuZhenKaAdapter zfkAdapter;
	private Menu mOptionsMenu;

	/** 上次使用的就诊卡号 */
	private String preUsedJZKCardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configActionBar();
		// Adapters are bound to the split lists up front, so updateListView only has to refill
		// those lists and notify.
		jkkAdapter = new JiuZhenKaAdapter(this, jkkEntities);
		zfkAdapter = new JiuZhenKaAdapter(this, zfkEntities);
		jkkListView.setAdapter(jkkAdapter);
		zfkListView.setAdapter(zfkAdapter);
		jkkListView.setOnItemClickListener(this);
		zfkListView.setOnItemClickListener(this);
		viewFailed.setOnClickListener(this);
		// The two fetches run independently and in no fixed order; updateListView copes with
		// either arriving first.
		new GetJiuZhenKaListTask(this, hospitalId, patientId,
				getJiuZhenKaResultListener).execute();

		new GetLastUsedPatientCardTask(this, hospitalId, patientId,
				getLastCardResultListener, false).execute();

		// Pull-down only dismisses the refresh header at once; it does not reload anything.
		viewNormal.setOnHeaderRefreshListener(new PullToRefreshView2.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView2 view) {
				viewNormal.onHeaderRefreshComplete();
			}
		});
	}

	ITaskResult<String> getLastCardResultListener = new ITaskResult<String>() {

		@Override
		public void onSuccess(String t) {
			// Re-renders the stored list so the last-used card gets flagged and moved first; if
			// the list has not arrived yet, jiuZhenKaEntities is empty and the empty view shows
			// for now.
			preUsedJZKCardNo = t;
			updateListView(jiuZhenKaEntities);
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(PatientCardSelectActivity.this, "获取上次使用的就诊卡失败");
		}
	};

	ITaskResult<List<JiuZhenKaEntity>> getJiuZhenKaResultListener = new ITaskResult<List<JiuZhenKaEntity>>() {

		@Override
		public void onSuccess(List<JiuZhenKaEntity> t) {
			// Copies into the field list rather than keeping t, so a later last-used result can
			// re-render the same cards.
			jiuZhenKaEntities.clear();
			jiuZhenKaEntities.addAll(t);
			updateListView(jiuZhenKaEntities);
		}

		@Override
		public void onException(Exception e) {
			viewFailed.setVisibility(View.VISIBLE);
			viewNormal.setVisibility(View.INVISIBLE);
			viewNull.setVisibility(View.INVISIBLE);
			viewLoading.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Splits the given cards by type into the adapter lists and picks the state view. Example:
	 * cards [A type 0, B type 1, C type 0] with last-used C give zfk [C, A] and jkk [B], and both
	 * sections show. A null or empty input shows the empty view.
	 */
	protected void updateListView(List<JiuZhenKaEntity> jiuZhenKaEntities2) {
		if (jiuZhenKaEntities2 != null && jiuZhenKaEntities2.size() > 0) {// 有就诊卡
			zfkEntities.clear();
			jkkEntities.clear();
			if (jiuZhenKaEntities2.size() > 0) {
				for (JiuZhenKaEntity jiuZhenKaEntity : jiuZhenKaEntities2) {
					if (jiuZhenKaEntity.getCardType() == ZIFEIKA_TYPE) {
						if (preUsedJZKCardNo.equals(jiuZhenKaEntity
								.getCardNo())) {
							jiuZhenKaEntity.setLastUsed(true);
							// Inserting at index 0 puts the last-used card at the top of its
							// section; the other cards keep their fetched order.
							zfkEntities.add(0, jiuZhenKaEntity);
						} else {
							zfkEntities.add(jiuZhenKaEntity);
						}
					} else if (jiuZhenKaEntity.getCardType() == JIANKANGKA_TYPE) {
						if (preUsedJZKCardNo.equals(jiuZhenKaEntity
								.getCardNo())) {
							jiuZhenKaEntity.setLastUsed(true);
							jkkEntities.add(0, jiuZhenKaEntity);
						} else {
							jkkEntities.add(jiuZhenKaEntity);
						}
					}
				}
				if (zfkEntities.size() > 0) {
					// The adapters are created in onCreate, so this normally takes the notify
					// branch.
					if (zfkAdapter == null) {
						zfkAdapter = new JiuZhenKaAdapter(this, zfkEntities);
					} else {
						zfkAdapter.notifyDataSetChanged();
					}
					zfkListView.setAdapter(zfkAdapter);
					zfkLayout.setVisibility(View.VISIBLE);
				} else {
					zfkLayout.setVisibility(View.GONE);
				}
				if (jkkEntities.size() > 0) {
					if (jkkAdapter == null) {
						jkkAdapter = new JiuZhenKaAdapter(this, jkkEntities);
					} else {
						jkkAdapter.notifyDataSetChanged();
					}
					jkkListView.setAdapter(jkkAdapter);
					jkkLayout.setVisibility(View.VISIBLE);
				} else {
					jkkLayout.setVisibility(View.GONE);
				}
				viewNormal.setVisibility(View.VISIBLE);
				viewNull.setVisibility(View.INVISIBLE);
				viewLoading.setVisibility(View.INVISIBLE);
				viewFailed.setVisibility(View.INVISIBLE);
			} else {
				viewNull.setVisibility(View.VISIBLE);
				viewLoading.setVisibility(View.INVISIBLE);
				viewNormal.setVisibility(View.INVISIBLE);
				viewFailed.setVisibility(View.INVISIBLE);
			}
		} else {// 没有就诊卡
			viewNull.setVisibility(View.VISIBLE);
			viewLoading.setVisibility(View.INVISIBLE);
			viewNormal.setVisibility(View.INVISIBLE);
			viewFailed.setVisibility(View.INVISIBLE);
		}
	}

	protected void configActionBar() {
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		Drawable homeDw = getResources().getDrawable(R.drawable.ic_back);
		String title = "选择就诊卡";
		Drawable sportLeve = getResources().getDrawable(
				R.drawable.icon_synchronise);
		String desc = "";
		ActionBarUtils.wrapCustomActionBar(this, actionBar, homeDw, title,
				desc, sportLeve);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			refresh();
			break;
		case R.id.loadFailed:
			// Retries the list fetch only while the failure view is showing.
			if (viewFailed.getVisibility() == View.VISIBLE) {
				new GetJiuZhenKaListTask(this, hospitalId, patientId,
						getJiuZhenKaResultListener).execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the sync task for this hospital and patient; its result goes to tongbuResultListener.
	 */
	protected void refresh() {
		new SynchroniseJiuZhenKaTask(PatientCardSelectActivity.this,
				hospitalId, patientId, tongbuResultListener).execute();
	}

	ITaskResult<List<JiuZhenKaEntity>> tongbuResultListener = new ITaskResult<List<JiuZhenKaEntity>>() {

		@Override
		public void onSuccess(List<JiuZhenKaEntity> t) {
			// Renders the synced list directly, without copying it into jiuZhenKaEntities.
			updateListView(t);
			ToastUtils.show(PatientCardSelectActivity.this, "同步成功");
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(PatientCardSelectActivity.this,
					"同步失败" + e.getMessage());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on the row view's tag holding that row's JiuZhenKaEntity. The card number goes
		// back to the caller under the extra "cardNo"; the intent only carries the result, and no
		// activity is started.
		JiuZhenKaEntity jiuZhenKaEntity = (JiuZhenKaEntity) view.getTag();
		String cardNo = jiuZhenKaEntity.getCardNo();
		ToastUtils.show(this, jiuZhenKaEntity.getCardNo());
		Intent intent = new Intent(this, OrderForGuahaoActivity.class);
		intent.putExtra("cardNo", cardNo);
		setResult(RESULT_OK, intent);
		finish();
	}

}
