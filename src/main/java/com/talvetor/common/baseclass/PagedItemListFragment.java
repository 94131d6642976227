/*
 * List fragment that shows items from loader 0 in a PagedItemListView and switches between a
 * progress panel, the list and an empty-text view. refresh restarts the loader to replace the
 * items, and the view's load-more callback restarts it to append a page; mIsLoadingMore tells
 * onLoadFinished which of the two applies. Load errors are read from ThrowableLoader instances and
 * shown as the empty text. Subclasses provide the adapter, the text shown when there is no data,
 * and the loader created through the LoaderCallbacks methods.
 */
package com.talvetor.common.baseclass;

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
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ThrowableLoader;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PagedItemListView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedItemListFragment<E> extends RoboSherlockFragment
        implements LoaderManager.LoaderCallbacks<List<E>>, PagedItemListView.LoadMoreListener {

    private static final String TAG = "PagedItemListFragment";

    /**
     * Shared with the adapter through createAdapter and setItems; after a refresh it is replaced
     * by the loader's own list.
     */
    protected List<E> items = new ArrayList<E>();
    protected PagedItemListView listView;
    protected RelativeLayout progressBar;
    protected TextView emptyView;
    /**
     * Tracks whether the list or empty view, rather than the progress panel, is showing, so
     * setListShown can skip redundant animations.
     */
    protected boolean listShown;
    protected RelativeLayout layout;

    private BaseItemListFragment.RefreshListener mRefreshListener;
    /**
     * True only between a load-more request and its onLoadFinished, so the result is appended to
     * the items instead of replacing them.
     */
    protected boolean mIsLoadingMore = false;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items that survived in the fragment are shown right away, without animation, instead of
        // showing the progress panel.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }

    }

    /**
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.paged_item_list, container, false);
    }

    /**
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // Reset appropriate values before the views are removed
        listShown = false;
        // View references are cleared so that helpers such as setEmptyText, setListAdapter and
        // getListAdapter see null and skip work while no views exist.
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    /**
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
     *      android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PagedItemListView) view.findViewById(android.R.id.list);
        layout = (RelativeLayout) view.findViewById(R.id.layout);

        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }

        });

        progressBar = (RelativeLayout) view.findViewById(R.id.paged_loading);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        configureList(getActivity(), getListView());
        // initLoader reuses a running or finished loader with id 0 if one exists, so a recreated
        // view gets the earlier result without a new load.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Configure the {@link ListView} once it exists
     *
     * @param activity
     * @param listView
     */
    protected void configureList(Activity activity, ListView listView) {
        // The adapter is built on the current items list, which onLoadFinished later updates
        // through setItems.
        listView.setAdapter(createAdapter(items));
    }

    public void refresh() {
        // A refresh that arrives while a load is running is dropped, so two loads never overlap.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        mIsLoadingMore = false;
        // Page state is reset to a single page starting at 0 before the reload.
        listView.setTotalPageNumber(1);
        listView.setCurrentPage(0);

        getLoaderManager().restartLoader(0, null, this);

        if (mRefreshListener != null) {
            mRefreshListener.onRefreshBegin();
        }
    }

    @Override
    public void OnLoadMore(int pPageNo) {
        // A load-more request while a load is running is dropped, without setting mIsLoadingMore.
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = true;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // clearException resets the loader's error, so the same failure is not shown again when
        // the result is delivered a second time.
        Exception exception = getException(loader);
        if (exception != null) {
            getListView().onLoadFailed();
            setEmptyText(ExceptionUtils.formatExceptionMessage(exception));
            showList();
            // On failure the refresh listener is told only for refreshes; a failed load-more also
            // leaves mIsLoadingMore set until the next refresh clears it.
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }
        } else {
            if (mIsLoadingMore) {
                mIsLoadingMore = false;
                // For load-more the new page is appended to the existing list; for a refresh the
                // loader's list itself becomes the fragment's list.
                this.items.addAll(items);
            } else {
                this.items = items;
            }
            setEmptyText(getNoDataIndication());
            getListView().onLoadDone();
            getListAdapter().setItems(this.items);
            showList();
            // In this branch mIsLoadingMore was already cleared above, so the listener is told
            // after both refreshes and load-more pages.
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }
        }
    }

    public void onLoaderReset(Loader<List<E>> loader) {
        // Intentionally left blank
    }

    public void setRefreshListener(BaseItemListFragment.RefreshListener pRefreshListener) {
        mRefreshListener = pRefreshListener;
    }

    protected void showList() {
        setListShown(true, isResumed());
    }

    protected void showError(Exception e, int resId) {
        ToastUtils.show(getActivity(), resId);
    }

    /**
     * Get exception from loader
     *
     * @param loader
     *
     * @return exception or null
     */
    protected Exception getException(Loader<List<E>> loader) {
        // Only ThrowableLoader instances can carry an exception; any other loader is treated as
        // having succeeded.
        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader<List<E>>) loader).clearException();
        } else {
            return null;
        }
    }

    /**
     * Get {@link ListView}
     *
     * @return list view
     */
    public PagedItemListView getListView() {
        return listView;
    }

    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    /**
     * 数据为空的提示信息
     *
     * @return
     */
    protected abstract String getNoDataIndication();

    /**
     * Get list adapter from list view (which may be wrapped)
     *
     * @return list adapter
     */
    protected BaseItemListAdapter<E> getListAdapter() {
        // The list view's adapter is cast to HeaderViewListAdapter to reach the wrapped one, so an
        // adapter that is not wrapped in one would throw ClassCastException here.
        return listView != null ? (BaseItemListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter()
                : null;
    }

    /**
     * Set given list adapter
     *
     * @param adapter
     *
     * @return this fragment
     */
    protected PagedItemListFragment<E> setListAdapter(
            BaseItemListAdapter<E> adapter) {
        // With no list view, as between onDestroyView and the next onViewCreated, the adapter is
        // dropped.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    /**
     * Fade in view
     *
     * @param view
     * @param animate
     * @return current fragment
     */
    private PagedItemListFragment<E> fadeIn(final View view, boolean animate) {
        if (view != null) {
            // Without animation any running animation is cleared, so the view appears in its final
            // state at once.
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
     * Show view
     *
     * @param view
     * @return this fragment
     */
    private PagedItemListFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    /**
     * Hide view
     *
     * @param view
     * @return this fragment
     */
    private PagedItemListFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public PagedItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    public PagedItemListFragment<E> setListShown(boolean shown, boolean animate) {
        if (isUsable()) {
            // When the state is already as requested, only the choice between list and empty view
            // is redone, without animation, because the items may have changed.
            if (shown == listShown) {
                if (shown) {
                    if (items.isEmpty()) {
                        hide(listView).show(emptyView);
                    } else {
                        hide(emptyView).show(listView);
                    }
                }
                return this;
            }

            listShown = shown;

            // Shown means the progress panel is hidden and either the list or the empty view fades
            // in, depending on whether there are items.
            if (shown) {
                if (!items.isEmpty()) {
                    hide(progressBar).hide(emptyView)
                            .fadeIn(listView, animate)
                            .show(listView);
                } else {
                    hide(progressBar).hide(listView)
                            .fadeIn(emptyView, animate)
                            .show(emptyView);
                }
            } else {
                // Not shown means the progress panel replaces both the list and the empty view.
                hide(listView).hide(emptyView).show(progressBar);
            }
        }
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(final String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(final int message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    /**
     * Called when a list item is clicked.
     *
     * @param l
     * @param v
     * @param position
     * @param id
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * With no activity attached, setListShown does nothing, because it needs the activity to load
     * animations.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }
}
