/*
 * Abstract list screen that loads its data page by page and asks for the next page when the user
 * scrolls to the end. Subclasses supply the adapter through createAdapter and fetch each page in
 * getListData, then report back through GetListDataListener. onCreate sets up the list and
 * requests page 1. Each successful page is appended to mList, advances mPageNo by one and takes
 * the total page count. The loading footer is removed once mPageNo reaches mPageCount, or when a
 * request fails. refreshData clears everything and starts again from page 1.
 */
package com.talvetor.palmHospital.me.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.base_pull_to_refreah_listview_activity)
public abstract class BasePullToRefreshListViewActivity<E> extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @InjectView(R.id.listView)
    protected ListView vListView;
    @InjectView(R.id.textView)
    protected TextView vTextView;

    /**
     * Number of pages already appended, so 0 means nothing is loaded yet. The next request is
     * always for mPageNo + 1.
     */
    private int mPageNo = 0;
    protected int mPageSize = 10;
    /**
     * Total pages reported by the last successful load. It starts at 1 so that page 1 is always
     * requested.
     */
    private int mPageCount = 1;
    protected BaseAdapter mAdapter;
    protected ArrayList<E> mList = new ArrayList<E>();
    protected View footerView;
    protected View headerView;

    /**
     * Index of the last visible data row, recomputed on every onScroll.
     */
    private int lastItem;
    /**
     * Subtracted from the visible range in onScroll to compare against mList.size(); set to 2 when
     * a header is added, so both the header and footer rows are discounted.
     */
    private int offset = 1;
    /**
     * Set only by the scroll trigger and cleared by either callback, so idle scroll events cannot
     * start a second request while one is pending.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        getListDataLocal(mPageNo + 1, mPageSize);
    }

    private void initController() {
        footerView = getFooterView();

        // The header and footer are added before setAdapter, which older ListView versions
        // require. Adding them afterwards would fail there.
        vListView.addFooterView(footerView);
        headerView = getHeaderView();
        if (headerView != null) {
            vListView.addHeaderView(headerView);
            offset = 2;
        }
        mAdapter = createAdapter(mList);
        vListView.setAdapter(mAdapter);
        vListView.setOnItemClickListener(this);
        vListView.setOnItemLongClickListener(this);
        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once the last visible row equals the item count and
                // scrolling has stopped. Example with no header: with 10 items plus the footer,
                // firstVisibleItem 3 and visibleItemCount 8 give lastItem 10, which equals
                // mList.size(), so page mPageNo + 1 is requested.
                if (lastItem == mList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading) {
                    isLoading = true;
                    getListDataLocal(mPageNo + 1, mPageSize);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - offset;
            }
        });
        vTextView.setText(getDataEmptyHite());
    }

    /**
     * The requested pageNo is captured so that updateList can tell which page a response belongs
     * to.
     */
    private void getListDataLocal(final int pageNo, final int pageSize) {
        getListData(pageNo, pageSize, new GetListDataListener<E>() {

            @Override
            public void onSuccess(ArrayList<E> list, int pageCount) {
                mPageCount = pageCount;
                updateList(pageNo, list);
                isLoading = false;
            }

            @Override
            public void onException(Exception e) {
                // On failure the footer is dropped, so the spinner stops. The page number stays
                // where it was.
                vListView.removeFooterView(footerView);
                isLoading = false;
            }
        });
    }

    private synchronized void updateList(int pageNo, ArrayList<E> list) {
        // Only a response for a page beyond those already applied is used, so a late or repeated
        // response is ignored. Example: with mPageNo 2, a second answer for page 2 changes
        // nothing.
        if (pageNo > mPageNo) {
            if (list != null && list.size() > 0) {
                vTextView.setVisibility(View.GONE);
                vListView.setVisibility(View.VISIBLE);
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mPageNo++;
            } else {
                // An empty page after earlier pages only shows a no-more toast. An empty first
                // page hides the list and shows the empty hint instead.
                if (mPageNo != 0) {
                    vTextView.setVisibility(View.GONE);
                    vListView.setVisibility(View.VISIBLE);
                    ToastUtils.show(this, getDataNoMoreHite());
                } else {
                    vTextView.setVisibility(View.VISIBLE);
                    vListView.setVisibility(View.GONE);
                }
            }
            // Example: with pageCount 3, the footer goes after the third page arrives. A pageCount
            // of 0 on an empty first page also removes it.
            if (mPageNo >= mPageCount) {
                vListView.removeFooterView(footerView);
            }
        }
    }

    public void setPageCount(int count) {
        mPageCount = count;
    }

    /**
     * Resets the paging state and the list, then requests page 1 again. The footer is re-added
     * only if it was removed, which avoids adding it twice.
     */
    public void refreshData() {
        mPageNo = 0;
        mPageCount = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        if (vListView.getFooterViewsCount() == 0) {
            vListView.addFooterView(footerView);
        }
        getListDataLocal(mPageNo + 1, mPageSize);
    }

    protected String getDataNoMoreHite() {
        return getString(R.string.data_have_not_more);
    }

    protected String getDataEmptyHite() {
        return getString(R.string.data_empty);
    }

    /**
     * The default returns null, meaning no header, and offset stays 1.
     */
    protected View getHeaderView() {
        return null;
    }

    protected View getFooterView() {
        return getLayoutInflater().inflate(R.layout.load_more_footer, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    protected abstract BaseAdapter createAdapter(ArrayList<E> list);

    protected abstract void getListData(int pageNo, int pageSize, GetListDataListener<E> listener);

    /**
     * onSuccess takes the page's items and the total number of pages. onException makes the screen
     * stop loading further pages.
     */
    public interface GetListDataListener<E> {
        public void onSuccess(ArrayList<E> list, int pageCount);

        public void onException(Exception e);
    }
}
