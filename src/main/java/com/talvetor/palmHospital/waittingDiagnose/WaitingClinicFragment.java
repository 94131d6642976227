/*
 * Shows the waiting-queue entries for one patient card and contact in a pull-to-refresh list.
 * newInstance stores the card number and contact as arguments, and onCreate reads them back. The
 * loader from onCreateLoader asks the server stub for the entries and records the page count on
 * the list view. The refresh callbacks switch between the progress bar, the list and the empty
 * views. Each completed refresh stamps mFlashTime, which becomes the last-updated label shown on
 * the next pull-down.
 */
package com.talvetor.palmHospital.waittingDiagnose;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.util.TimeUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.entity.WaitingDocEntity;
import com.talvetor.server.module.IGuahaoServerStub;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WaitingClinicFragment extends PagedItemListFragmentForWait<WaitingDocEntity> implements PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener, BaseItemListFragment.RefreshListener {
	private PullToRefreshListView mPullToRefreshView;
	public static final String ARGUMENT_PATIENT_CARDNO = "patientCardNo";
	public static final String ARGUMENT_CONTACT = "contact";
	/**
	 * Read from the arguments in onCreate and sent unchanged with every server request.
	 */
	private String cardNo;
	/**
	 * Supplies the mobile number and patient id for the request, so it must be present in the
	 * arguments before the loader runs.
	 */
	private ContactEntity contact;
	@Inject
	private IGuahaoServerStub serverStub;
	@Inject
	Application application;

	private LinearLayout ll_empty;
	/**
	 * Starts empty, so the first pull-down shows an empty last-updated label until one refresh has
	 * completed.
	 */
	private String mFlashTime = "";
	private final String DEFAULT_VALUE = "";

	/**
	 * The only shown way to fill the arguments that onCreate reads; a fragment created without
	 * them would fail in onCreate when getArguments returns null.
	 */
	public static Fragment newInstance(String cardNo, ContactEntity contact) {
		Fragment fragment = new WaitingClinicFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT_PATIENT_CARDNO, cardNo);
		bundle.putSerializable(ARGUMENT_CONTACT, contact);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		cardNo = (String) bundle.get(ARGUMENT_PATIENT_CARDNO);
		contact = (ContactEntity) bundle.get(ARGUMENT_CONTACT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_waiting_info_list, container, false);
		mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.waitingInfoList);
		// BOTH enables both gestures, but only the pull-down one reloads data; onPullUpToRefresh
		// just ends the gesture.
		mPullToRefreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mPullToRefreshView.setOnRefreshListener(this);
		// The pull-up header gets DEFAULT_VALUE labels and no loading drawable, while the
		// pull-down header below gets the string resources, styles and spinner.
		mPullToRefreshView.setPullLabel(DEFAULT_VALUE, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshView.setRefreshingLabel(DEFAULT_VALUE, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshView.setReleaseLabel(DEFAULT_VALUE, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshView.setLoadingDrawable(null, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshView.setOnScrollListener(this);
		mPullToRefreshView.setPullLabel(this.getString(R.string.pull_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setRefreshingLabel(this.getString(R.string.refreshing_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setReleaseLabel(this.getString(R.string.release_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setLastUpdatedLabel(this.getString(R.string.last_updated_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setTextAppearance(com.handmark.pulltorefresh.library.R.style.pull_to_flash_text_appearance, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setSubTextAppearance(com.handmark.pulltorefresh.library.R.style.pull_to_flash_sub_text_appearance, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.spinner_20_inner_holo), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Registers this fragment so the base class calls onRefreshBegin, onRefreshComplete and
		// onRefreshFailed around each load.
		setRefreshListener(this);
		progressBar = (RelativeLayout) view.findViewById(R.id.paged_loading);
		// Visible from the start, so the spinner covers the area until the first load completes or
		// fails.
		progressBar.setVisibility(View.VISIBLE);
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		listView.setDivider(null);
		listView.setBackgroundResource(R.drawable.global_bg);
		// A zero cache colour hint lets the global_bg background show while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setSelector(getResources().getDrawable(R.drawable.common_transparent_bg_selector));
	}

	/**
	 * The loader is seeded with the current items, and each load replaces the list with one server
	 * page.
	 */
	public Loader<List<WaitingDocEntity>> onCreateLoader(int pageNum, final Bundle args) {
		return new BaseThrowableLoader<List<WaitingDocEntity>>(getActivity(), items) {
			@Override
			public List<WaitingDocEntity> loadData() throws Exception {
				List<WaitingDocEntity> waitingDocEntityList=new ArrayList<WaitingDocEntity>();
				// The hospital id comes from the injected application, which must be a
				// PalmHospitalApplication with hospital details already set.
				String hosId=((PalmHospitalApplication)application).getHospitalDetailEntity().getHospId();
				String mobile=contact.getMobile();
				String certNo="";
				Long patientId = Long.valueOf(contact.getId());
				ResultListEntity<WaitingDocEntity> res=serverStub.getWaitingDocListEntity(hosId, cardNo, mobile, certNo, patientId);
				waitingDocEntityList.addAll(res.getResultList());
				// Records the server's page count on the list view used for paging.
				getListView().setTotalPageNumber(res.getPageCount());
				return waitingDocEntityList;
			}
		};
	}

	@Override
	protected String getNoDataIndication() {
		return "";
	}

	@Override
	protected BaseItemListAdapter<WaitingDocEntity> createAdapter(List<WaitingDocEntity> items) {
		return new WaitingInfoAdapter(getActivity(), items);
	}

	@Override
	public void onRefreshComplete() {
		mPullToRefreshView.onRefreshComplete();
		// Stores the label text plus the current time; it is shown as the last-updated text on the
		// next pull-down.
		mFlashTime = this.getString(R.string.last_updated_label) + TimeUtils.getNowTime();
		progressBar.setVisibility(View.GONE);
		// The list is made visible only when rows exist; otherwise its visibility is left
		// unchanged.
		if (!items.isEmpty()) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshBegin() {
		// The spinner appears only when no rows exist yet, so a reload does not hide rows already
		// shown.
		if (items.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshFailed() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards every scroll event to the paged list view.
		getListView().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the time of the previous completed refresh before the new load starts.
		mPullToRefreshView.setLastUpdatedLabel(mFlashTime, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Completes the pull-up gesture at once and loads nothing.
		refreshView.onRefreshComplete();
	}

	protected void showEmptyView() {
		// Shows the ll_empty layout and hides the list, the message view and the spinner.
		show(ll_empty).hide(listView).hide(emptyView).hide(progressBar);
	}

	@Override
	protected void showException(final String message) {
		// Shows the error text in emptyView in place of the list; when emptyView is null, nothing
		// changes.
		if (emptyView != null) {
			show(emptyView).hide(ll_empty).hide(listView).hide(progressBar);
			emptyView.setText(message);
		}
	}
}
