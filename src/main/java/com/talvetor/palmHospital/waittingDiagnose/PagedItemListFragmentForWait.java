package com.talvetor.palmHospital.waittingDiagnose;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PagedItemListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list fragment that fills a PagedItemListView from loader 0. A full refresh replaces the
 * items, while a load-more appends to them. The progress bar, list and empty view are switched by
 * setListShown.
 */
public abstract class PagedItemListFragmentForWait<E> extends
        RoboSherlockFragment implements LoaderManager.LoaderCallbacks<List<E>>,
        PagedItemListView.LoadMoreListener {
    @SuppressWarnings("unused")
    private static final String TAG = "PagedItemListFragment";

    /**
     * Loaded items
     */
    protected List<E> items = new ArrayList<E>();

    /**
     * Whether or not the list is currently shown
     */
    protected boolean listShown;

    /**
     * Progress bar view
     */
    protected RelativeLayout progressBar;

    /**
     * List view
     */
    protected PagedItemListView listView;

    /**
     * View to show when list is empty
     */
    protected TextView emptyView;

    /**
     * Optional. It is told when a full refresh begins and completes, but never for a load-more.
     */
    private BaseItemListFragment.RefreshListener mRefreshListener;

    /**
     * Set before loader 0 restarts, so that onLoadFinished knows whether to append the result or
     * replace the items with it.
     */
    protected boolean mIsLoadingMore = false;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the fragment is re-created with items already held, the list shows at once with no
        // fade, so the progress bar does not stay up.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final LayoutInflater themedInflater = LayoutInflater
                .from(getActivity());
        return themedInflater.inflate(R.layout.paged_item_list, container,
                false);
    }

    @Override
    public void onDestroyView() {
        // The views are released here. Helpers that check for null (setEmptyText, setListAdapter,
        // getListAdapter) then do nothing until the next onViewCreated. Code that uses listView
        // directly still needs a live view.
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set listview
        listView = (PagedItemListView) view.findViewById(android.R.id.list);
        listView.setLoadMoreListener(this);
        // listview click item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        // hide, then fade-in when loaded
        hide(listView);

        // set loading
        progressBar = (RelativeLayout) view.findViewById(R.id.paged_loading);

        // set en empty view
        emptyView = (TextView) view.findViewById(android.R.id.empty);

        // configure the new list
        configureList(getActivity(), getListView());

        // loader --call the loader's callback methods
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Configure newly created list
     *
     * @param activity
     * @param listView
     */
    protected void configureList(final Activity activity,
                                 final ListView listView) {
        // configureList runs before initLoader. The adapter therefore exists before any
        // onLoadFinished calls getListAdapter.
        listView.setAdapter(createAdapter(items));
    }

    /**
     * Create list adapter
     *
     * @param items
     * @return list adapter
     */
    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    /**
     * Get message to show when there is no data
     *
     * @return no data message
     */
    protected abstract String getNoDataIndication();

    /**
     * show empty view
     */
    protected abstract void showEmptyView();

    /**
     * show exception message
     *
     * @param msg
     */
    protected abstract void showException(String msg);

    /**
     * A refresh is ignored while any loader is running, so it never overlaps a load-more. Paging
     * resets to total 1 and current 0 before the restart.
     */
    public void refresh() {
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = false;
            listView.setTotalPageNumber(1);
            listView.setCurrentPage(0);
            getLoaderManager().restartLoader(0, null, this);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }
    }

    @Override
    public void OnLoadMore(final int page) {
        // Page loads reuse loader 0. While a load is running, a further request is dropped rather
        // than queued.
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = true;
            // we use the same loader to load more data
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {
        // getException clears the error on the loader, so each error is reported only once. A
        // failed load leaves the current items as they are, but still completes a refresh.
        Exception exception = getException(loader);
        if (exception != null) {
            getListView().onLoadFailed();
            showException(ExceptionUtils.formatExceptionMessage(exception));
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }

            return;
        }
        // A load-more appends to the current list. A refresh takes the loader's list object itself
        // as the new items.
        if (mIsLoadingMore) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        // This tests the running total, not the loaded page. An empty load-more page keeps the
        // earlier items shown and still calls onLoadDone.
        if (this.items.isEmpty()) {
            // hide the list and its progress bar, show the empty view
            showEmptyView();
        } else {
            getListView().onLoadDone();
            // The adapter is given the whole accumulated list, not just the new page.
            getListAdapter().setItems(this.items);
            show(listView);
        }
        // A load-more never reports completion, which matches refresh being the only call that
        // reports a begin.
        if (mRefreshListener != null && !mIsLoadingMore) {
            mRefreshListener.onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<E>> listLoader) {
    }

    /**
     * Show list and hide progress bar and empty view, animating in list view
     */
    protected void showList() {
        setListShown(true, isResumed());
    }

    /**
     * Show error message
     *
     * @param throwable
     * @param defaultMessageResource
     */
    protected void showError(final Exception throwable,
                             final int defaultMessageResource) {
        ToastUtils.show(getActivity(), defaultMessageResource);
    }

    /**
     * Get exception from loader
     *
     * @param loader
     * @return exception
     */
    @SuppressWarnings("unchecked")
    protected Exception getException(final Loader<List<E>> loader) {
        // The loader must be a BaseThrowableLoader. Any other type throws ClassCastException here.
        return ((BaseThrowableLoader<List<E>>) loader).clearException();
    }

    /**
     * Get list view
     *
     * @return list view
     */
    public PagedItemListView getListView() {
        return listView;
    }

    @SuppressWarnings("unchecked")
    protected BaseItemListAdapter<E> getListAdapter() {
        // This assumes PagedItemListView wraps the adapter in a HeaderViewListAdapter. A plain
        // adapter would throw ClassCastException.
        return listView != null ? (BaseItemListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter() : null;
    }

    protected PagedItemListFragmentForWait<E> setListAdapter(
            final BaseItemListAdapter<E> adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    private PagedItemListFragmentForWait<E> fadeIn(final View view,
                                                   final boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    /**
     * Sets the visibility of the given view to visible
     *
     * @param view
     * @return this fragment
     */
    protected PagedItemListFragmentForWait<E> show(final View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    /**
     * Sets the visibility of the given view to gone
     *
     * @param view
     * @return this fragment
     */
    protected PagedItemListFragmentForWait<E> hide(final View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * Sets the visibility of the list view. The progress bar and empty view are
     * hidden. If the list was not previously shown, then it will be faded in,
     * otherwise it will just be shown.
     *
     * @param show
     * @return this fragment
     */
    public PagedItemListFragmentForWait<E> setListShown(final boolean show) {
        return setListShown(show, true);
    }

    /**
     * Sets the visibility of the list view. The progress bar and empty view are
     * hidden. If the list was not previously shown, then it will be faded in,
     * otherwise it will just be shown.
     *
     * @param show
     * @param animate
     * @return this fragment
     */
    public PagedItemListFragmentForWait<E> setListShown(final boolean show,
                                                        final boolean animate) {
        // Once the fragment is detached from its activity, the call does nothing.
        if (isUsable()) {
            // No state change. If the list is already shown, only the list and empty view are
            // swapped to match the items. If it is already hidden, nothing happens.
            if (show == listShown) {
                if (show) {
                    if (items.isEmpty()) {
                        hide(listView).show(emptyView);
                    } else {
                        hide(emptyView).show(listView);
                    }
                }
            } else {
                listShown = show;
                if (show) {
                    if (!items.isEmpty()) {
                        // The first transition to shown fades in the list or the empty view only
                        // when animate is true. Otherwise any pending animation is cleared.
                        hide(progressBar).hide(emptyView)
                                .fadeIn(listView, animate).show(listView);
                    } else {
                        hide(progressBar).hide(listView)
                                .fadeIn(emptyView, animate).show(emptyView);
                    }
                } else {
                    // Hiding the list means loading: the list and empty view are hidden and the
                    // progress bar is shown.
                    hide(listView).hide(emptyView).show(progressBar);
                }
            }
        }
        return this;
    }

    /**
     * Set empty text
     *
     * @param text
     * @return this fragment
     */
    protected PagedItemListFragmentForWait<E> setEmptyText(final String text) {
        if (emptyView != null) {
            emptyView.setText(text);
        }
        return this;
    }

    /**
     * Set empty text
     *
     * @param resId
     * @return this fragment
     */
    protected PagedItemListFragmentForWait<E> setEmptyText(final int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    /**
     * Called when an item is clicked. Subclasses should override to provide the
     * desired behavior
     *
     * @param l
     * @param v
     * @param position
     * @param id
     */
    public void onListItemClick(final ListView l, final View v,
                                final int position, final long id) {
    }

    /**
     * Is this fragment still part of an activity and usable from the UI thread?
     *
     * @return true if usable, false otherwise
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }

    public void setRefreshListener(BaseItemListFragment.RefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }
}
