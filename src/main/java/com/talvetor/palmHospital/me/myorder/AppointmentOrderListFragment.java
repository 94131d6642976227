/*
 * Shows a paged list of the user's orders fetched from IGuahaoServerStub and rendered through
 * AppointmentOrderListAdapter. The loader from onCreateLoader calls getPicReferList, which picks
 * the page number from the load-more flag, records page bookkeeping in dateList and returns the
 * page. The loader then sets the list view's paging and hands the entries to the base class. A
 * refresh button in the action bar reloads and spins an icon until onLoadFinished stops it. An
 * OperationFailedException from the server posts to mHandler, which shows a modal dialog that
 * sends the user to HomeActivity.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.server.entity.MyOrderEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AppointmentOrderListFragment extends PagedItemListFragment<MyOrderEntity> implements
		View.OnClickListener {

	private static final int DEFAULT_PAGE_SIZE = 5;
	public static final int ORDER_TYPE_ALL = 0;
	public static final int ORDER_TYPE_APPOINTMENT = 1;
	public static final int ORDER_TYPE_GUAHAO = 2;
	private static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
	ActionBar bar;
	/**
	 * Page bookkeeping per segment: onCreate fills five entries, each starting at page 1 with an
	 * empty list, and getPicReferList reads and writes only the entry at index NOWSEG.
	 */
	private List<PageItemResult<MyOrderEntity>> dateList;

	/**
	 * Sets the order type on a field rather than in fragment arguments, so it survives recreation
	 * only through onSaveInstanceState and the restore in onCreate.
	 */
	public static AppointmentOrderListFragment newIntance(int orderType) {
		AppointmentOrderListFragment fragment = new AppointmentOrderListFragment();
		fragment.mOrderType = orderType;
		return fragment;
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		listView.setDivider(null);
		listView.setBackgroundResource(R.drawable.global_bg);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(getResources().getDrawable(
				R.drawable.common_transparent_bg_selector));
		// setPadding takes raw pixels, so these offsets are not scaled by screen density.
		listView.setPadding(0, 10, 0, 10);
	}

	@Override
	public void onLoadFinished(Loader<List<MyOrderEntity>> loader,
			List<MyOrderEntity> items) {
		super.onLoadFinished(loader, items);
		// Every finished load, whether it has rows or not, stops the icon rotation started in
		// onClick.
		updateActionBar(false, bar);
	}

	private int mOrderType = ORDER_TYPE_ALL;
	/**
	 * Number of orders requested per server call, passed as the page size to getMyOrders.
	 */
	private int pageSize = 10;
	/**
	 * Passed unchanged as the third argument of getMyOrders on every request.
	 */
	private int state = -1;
	/**
	 * Index into dateList of the entry whose page number drives the next request; the shown code
	 * never changes it from 0.
	 */
	private int NOWSEG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateList = new ArrayList<PageItemResult<MyOrderEntity>>();
		for (int i = 0; i < 5; i++) {
			PageItemResult<MyOrderEntity> e = new PageItemResult<MyOrderEntity>();
			List<MyOrderEntity> list = new ArrayList<MyOrderEntity>();
			e.setPageNo(1);
			e.setList(list);
			dateList.add(e);
		}
		// Restores the type saved in onSaveInstanceState; without this a recreated fragment falls
		// back to ORDER_TYPE_ALL, because only newIntance sets the field otherwise.
		if (savedInstanceState != null) {
			mOrderType = savedInstanceState.getInt(KEY_ORDER_TYPE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configureActionbar();
	}

	private void configureActionbar() {
		String title = "";
		// An order type outside the three constants leaves the title empty.
		switch (mOrderType) {
		case ORDER_TYPE_ALL:
			title = getString(R.string.title_me_yuyueguahao);
			break;
		case ORDER_TYPE_APPOINTMENT:
			title = getString(R.string.title_me_yuyue);
			break;
		case ORDER_TYPE_GUAHAO:
			title = getString(R.string.title_me_guahao);
			break;
		}

		bar = ((BaseFragmentActivity) getActivity()).getSupportActionBar();
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		String next = "刷新";
		Drawable nextRes = getResources().getDrawable(
				R.drawable.ic_action_refresh);

		ActionBarUtils.wrapCustomActionBar(getActivity(), bar, back, title,
				next, nextRes);

		// These lookups rely on wrapCustomActionBar having installed a custom view with these ids;
		// the same custom view later supplies iv_next_step to updateActionBar.
		View viewNext = bar.getCustomView().findViewById(
				R.id.actionbar_next_step);
		View viewBack = bar.getCustomView().findViewById(R.id.actionbar_home_btn);
		 viewNext.setOnClickListener(this);
		 viewBack.setOnClickListener(this);
		updateActionBar(false, bar);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; the detail screen is started with code 1, and a RESULT_OK
		// from it reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MyOrderEntity entity = items.get(position);
		Intent i = new Intent(getActivity(), OrderDetailActivity.class);
		i.putExtra("orderNo", entity.getOrderNo());
		startActivityForResult(i, 1);
	}

	@Override
	public Loader<List<MyOrderEntity>> onCreateLoader(int id, Bundle args) {
		return new BaseThrowableLoader<List<MyOrderEntity>>(getActivity(),
				items) {
			@Override
			public List<MyOrderEntity> loadData() throws Exception {
				List<MyOrderEntity> list;
				PageItemResult<MyOrderEntity> res = getPicReferList();
				// getPicReferList returns null after an OperationFailedException, and that case
				// yields an empty list rather than an error.
				if (res == null) {
					list = new ArrayList<MyOrderEntity>();
				} else {
					// The server's page number is stored one lower as the list view's current
					// page: a returned pageNo of 3 sets current page 2. pageCount sets the total
					// page number the list may reach.
					getListView().setCurrentPage(res.getPageNo() - 1);
					getListView().setTotalPageNumber(res.getPageCount());
					list = new ArrayList<MyOrderEntity>();
					 list.addAll(res.getList());
				}
				return list;
			}
		};
	}

	@Inject
	private IGuahaoServerStub mStub;

	protected PageItemResult<MyOrderEntity> getPicReferList()
			throws ClientProtocolException, IOException, JSONException {
		int now = NOWSEG;
		int pageno = dateList.get(now).getPageNo();
		// Load-more asks for the page after the one recorded in dateList, so a stored page 2
		// requests page 3; any other load restarts at page 1.
		if (mIsLoadingMore) {
			pageno = pageno + 1;
		} else {
			pageno = 1;
		}
		PageItemResult<MyOrderEntity> list = null;
		try {
			list = mStub.getMyOrders(pageno, pageSize, state);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		} catch (OperationFailedException e) {
			e.printStackTrace();
			// Besides logging, this failure posts a message to mHandler, which opens the dialog on
			// the thread that created the handler.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.sendToTarget();
		}
		// Bookkeeping changes only for a non-empty page, so an empty reply keeps the stored page
		// number and a later load-more asks for the same next page again.
		if (list != null && list.getList().size() > 0) {
			dateList.get(now).getList().addAll(list.getList());
			dateList.get(now).setPageNo(list.getPageNo());
			dateList.get(now).setPageCount(list.getPageCount());
			dateList.get(NOWSEG).setRecordCount(list.getRecordCount());
		}
		return list;
	}

	private Handler mHandler = new Handler() {
		// Ignores msg.what, so any message posted here, not only code 2, opens the dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoginErrorDialog();
		}
	};

	private void showLoginErrorDialog() {
		AlertDialog.Builder bder = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(
						getActivity().getString(R.string.token_failed_conflict))
				.setNegativeButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog cannot be cancelled, so confirming it is the only way
								// out, and that always leads to HomeActivity with error code -2.
								gotoHomeActivity(-2);
								dialog.dismiss();
							}
						}).setCancelable(false);
		bder.create().show();
	}

	private void gotoHomeActivity(int code) {
		Intent i = new Intent(getActivity(), HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity in the
		// task instead of stacking a new copy on top of them.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("errorCode", code);
		startActivity(i);
	}

	@Override
	protected BaseItemListAdapter<MyOrderEntity> createAdapter(
			List<MyOrderEntity> items) {
		return new AppointmentOrderListAdapter(getActivity(), items);
	}

	@Override
	protected String getNoDataIndication() {
		// ORDER_TYPE_ALL and ORDER_TYPE_APPOINTMENT share one message; only ORDER_TYPE_GUAHAO gets
		// its own.
		return (mOrderType == ORDER_TYPE_GUAHAO) ? getString(R.string.no_order_infos)
				: getString(R.string.no_appointment_infos);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ORDER_TYPE, mOrderType);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_home_btn) {
			getActivity().finish();
		}else if (v.getId() == R.id.actionbar_next_step) {
			// Starts the reload first and the icon spin second; onLoadFinished cancels the spin
			// when the reload completes.
			refresh();
			updateActionBar(true, bar);
		}
	}

	private void updateActionBar(boolean isRefreshing, ActionBar bar) {
		ImageView v = (ImageView) bar.getCustomView().findViewById(R.id.iv_next_step);
		if (isRefreshing) {
			Animation animation = null;
			AnimationSet animationSet = new AnimationSet(true);

			// One full turn about the icon's centre (0.5 of its own width and height) lasting 1000
			// ms, repeated until the animation is cancelled.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1000l);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			animationSet.addAnimation(rotateAnimation);
			animation = animationSet;
			v.startAnimation(animation);
		} else {
			// Cancels only an animation still attached to the icon, so it does nothing when no
			// spin was started.
			if (v.getAnimation() != null) {
				v.getAnimation().cancel();
				v.clearAnimation();
			}
		}
	}
}
