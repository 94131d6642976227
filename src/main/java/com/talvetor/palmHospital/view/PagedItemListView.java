package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * ListView that pages: currentPage counts the pages loaded so far and totalPageNumber the pages
 * the server has. Scrolling to the last row asks the listener for the next page while one is left,
 * with a "loading more" footer shown until onLoadDone or onLoadFailed.
 */
public class PagedItemListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void OnLoadMore(int pageNo);
	}

	private LoadMoreListener loadMoreListener;
	private int currentPage = 0;
	private int totalPageNumber = 1;
	private boolean loading = false;
	private final View footer;

	public PagedItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer makes the list wrap the adapter in a HeaderViewListAdapter.
		if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
		footer.setVisibility(View.GONE);
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setTotalPageNumber(int totalPageNumber) {
		this.totalPageNumber = totalPageNumber;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** A page has arrived. */
	public void onLoadDone() {
		currentPage++;
		loading = false;
		footer.setVisibility(View.GONE);
	}

	public void onLoadFailed() {
		loading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (loadMoreListener != null && !loading && currentPage > 0
				&& currentPage < totalPageNumber && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			loadMoreListener.OnLoadMore(currentPage + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
