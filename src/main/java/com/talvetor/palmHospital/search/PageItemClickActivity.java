/*
 * Abstract base screen for a paged list with a pull-to-refresh header and loading at the end of
 * the list. Subclasses supply the header view, the adapter, the item click and `loadDate`.
 * `loadDate` runs on create, on refresh and on load-more, and reports back through `onLoadFinish`
 * or `onLoadFailed`. The shared fields `pageNo`, `pageCount`, `isLoading` and `isLoadMore` carry
 * the paging state between those calls. `configureList` adds the footer before setting the
 * adapter, and `getListAdapter` depends on that order.
 */
package com.talvetor.palmHospital.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.StringUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PullToRefreshView;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_wait_apply)
public abstract class PageItemClickActivity<E> extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "PageItemClickActivity";
	private PullToRefreshView pullToRefreshView;
	protected View head;
	private TextView emptyView;
	private ListView listView;
	/**
	 * Rows shown by the adapter: a load-more appends to this list, while a refresh replaces it
	 * with the list the server returned.
	 */
	protected List<E> dateList = new ArrayList<E>();
	/**
	 * Page numbers start at 1. `pageCount` stays 0 until the first result arrives, so no load-more
	 * can run before then.
	 */
	protected int pageNo = 1;
	protected int pageCount = 0;
	protected int pageSize = 10;
	/**
	 * Set while a load-more is running so that further scroll stops start no second request.
	 * `isLoadMore` picks appending over replacing in `onLoadFinish`.
	 */
	private boolean isLoading;
	private boolean isLoadMore;
	/**
	 * Index of the last visible row, with the header row included in the count.
	 */
	private int lastItem;
	private View loadMoreView;
	@Inject
	protected IGuahaoServerStub mStub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onViewCreated();
	}

	private void onViewCreated() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		loadMoreView = LayoutInflater.from(this).inflate(
				R.layout.load_more_footer, null);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header row
				if (position != 0) {
					onListItemClick((ListView) parent, view, position, id);
				}
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The header row shifts indexes by one, so with 10 items and a header, `lastItem`
				// 9 already passes (9 >= 9) while the last item is only just visible. The check
				// runs only when scrolling stops (state 0, idle).
				if (lastItem >= dateList.size() - 1) {
					if (scrollState == 0) {
						onloadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5, six visible, so `lastItem` is 10.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

		});
		// The header must exist before `configureList`, which adds it to the list.
		head = initHeadView();
		configureList(this, getListView());
		loadDate(this);

	}

	protected void onloadMore() {
		if (!isLoading) {
			// Example: `pageNo` 2 and `pageCount` 3 requests page 3. At `pageNo` 3 of 3 the footer
			// is removed instead.
			if (pageNo < pageCount) {
				isLoadMore = true;
				isLoading = true;
				pageNo++;
				loadDate(this);
				getListAdapter().notifyDataSetChanged();
			} else {
				isLoading = false;
				listView.removeFooterView(loadMoreView);
			}
		}
	}

	protected void configureList(Context context, final ListView listView) {
		if (head != null) {
			listView.addHeaderView(head);
		}
		// The footer is always added before the adapter, so the list wraps the adapter in a
		// `HeaderViewListAdapter`, which `getListAdapter` unwraps.
		listView.addFooterView(loadMoreView);
		listView.setAdapter(createAdapter(dateList));
	}

	protected PageItemClickActivity<E> setListAdapter(
			BaseListItemAdapter<E> adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	@SuppressWarnings("unchecked")
	protected BaseListItemAdapter<E> getListAdapter() {
		return listView != null ? (BaseListItemAdapter<E>) ((HeaderViewListAdapter) listView
				.getAdapter()).getWrappedAdapter() : null;
	}

	public ListView getListView() {
		return listView;
	}

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}

	protected abstract View initHeadView();

	protected abstract BaseListItemAdapter<E> createAdapter(List<E> dateList);

	protected abstract void loadDate(Activity activity);

	protected abstract void itemClick(ListView l, View v, int position, long id);

	public abstract String getEmptyString();

	public void onListItemClick(ListView l, View v, int position, long id) {
		itemClick(l, v, position, id);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
	}

	protected void refresh() {
		// `pageNo` resets to 1, and `isLoadMore` is cleared so the result replaces `dateList`.
		isLoadMore = false;
		pageNo = 1;
		loadDate(this);
	}

	protected void onLoadFinish(PageItemResult<E> pageItemResult) {
		isLoading = false;

		List<E> list = pageItemResult.getList();
		// A null list counts as a failure. The loading flag is already cleared, onLoadFailed gives a
		// load-more's page back, and the refresh header is left unchanged.
		if (list == null) {
			onLoadFailed("系统异常");
		} else {
			// Paging state comes from the server result, overwriting the local page number.
			pageNo = pageItemResult.getPageNo();
			pageCount = pageItemResult.getPageCount();
			if (isLoadMore) {
				dateList.addAll(list);
			} else {
				dateList = list;
			}

			getListAdapter().setItems(dateList);

			// An empty result goes through `onLoadFailed` with the subclass's empty text. Because
			// no rows exist, that text appears in the empty view rather than as a toast.
			if (dateList.size() == 0) {
				pullToRefreshView.setVisibility(View.VISIBLE);

				final String text = getEmptyString();
				onLoadFailed(text);

			} else {
				emptyView.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.VISIBLE);
			}
			// Only a refresh started from the header needs the header closed again.
			if (!isLoadMore) {
				pullToRefreshView.onHeaderRefreshComplete();
			}

			// Example: page 1 of 1 removes the load-more footer after the first load.
			if (pageNo >= pageCount) {
				listView.removeFooterView(loadMoreView);
			}
			isLoadMore = false;
		}
	}

	protected void setVisibilityGone() {
		pullToRefreshView.setVisibility(View.GONE);
	}

	protected void onLoadFailed(String errorMsg) {
		// A failed load-more gives its page back, so the next scroll to the end asks for it again.
		if (isLoadMore) {
			isLoading = false;
			isLoadMore = false;
			pageNo--;
		}
		// When rows are already on screen, the message is a toast. Otherwise it replaces the empty
		// view text, unless the message is null or empty.
		if (dateList.size() > 0) {
			ToastUtils.show(this, errorMsg);
		} else if (!StringUtils.isNull(errorMsg)) {
			emptyView.setText(errorMsg);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
