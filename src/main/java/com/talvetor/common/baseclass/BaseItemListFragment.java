/*
 * Fragment that loads its whole list through loader 0 and switches between a progress bar, the
 * list and an empty-text view. onViewCreated finds the views and installs the subclass's adapter
 * over the items field, and onActivityCreated starts the loader. onLoadFinished then either puts
 * the loader's exception text into the empty view, or stores the new items and hands them to the
 * adapter, before showing the result. setListShown keeps the listShown flag in step with what is
 * visible. onDestroyView clears the view references, so a later view starts again from the
 * progress state.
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
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.common.util.ThrowableLoader;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment that loads all its items through loader 0 and shows a progress, list or empty
 * view; the unpaged sibling of PagedItemListFragment.
 */
public abstract class BaseItemListFragment<E> extends RoboSherlockFragment
        implements LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * Told when a refresh starts and when its load ends.
     */
    public interface RefreshListener {
        void onRefreshBegin();

        void onRefreshComplete();

        void onRefreshFailed();
    }

    /**
     * Starts empty so the emptiness checks in setListShown work before the first load; each
     * successful load replaces it.
     */
    protected List<E> items = new ArrayList<E>();
    protected ListView listView;
    protected View progressBar;
    protected TextView emptyView;
    /**
     * True while the list or empty view, not the progress bar, is on screen.
     */
    protected boolean listShown;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items kept in the fragment from an earlier view are shown at once, without animation,
        // before the loader reports.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
        // initLoader reuses an existing loader 0 and its last result, so a recreated view does not
        // load again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Resetting the flag makes the next view start in the progress state; the null references
        // stop setEmptyText from touching a discarded view.
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        progressBar = view.findViewById(R.id.paged_loading);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // The default builds the adapter over the current items, which getListAdapter later reads
        // back.
        configureList(getActivity(), listView);
    }

    /**
     * Configure the {@link ListView} once it exists
     */
    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));
    }

    public void refresh() {
        // A refresh asked for while a load is running is dropped.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        getLoaderManager().restartLoader(0, null, this);
    }

    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // Reading the exception also clears it, so each failure is reported once.
        Exception exception = getException(loader);
        if (exception != null) {
            setEmptyText(ExceptionUtils.formatExceptionMessage(exception));
        } else {
            // On failure the old items stay and only the empty text changes; on success the new
            // list is stored first, because setListShown checks it for emptiness.
            this.items = items;
            setEmptyText(getNoDataIndication());
            getListAdapter().setItems(items);
        }
        // Animates only when resumed, so a result delivered while the fragment is coming back
        // appears without a fade.
        setListShown(true, isResumed());
    }

    public void onLoaderReset(Loader<List<E>> loader) {
        // Intentionally left blank
    }

    protected Exception getException(Loader<List<E>> loader) {
        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader<List<E>>) loader).clearException();
        } else if (loader instanceof BaseThrowableLoader) {
            return ((BaseThrowableLoader<List<E>>) loader).clearException();
        } else {
            return null;
        }
    }

    public ListView getListView() {
        return listView;
    }

    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    /**
     * 数据为空的提示信息
     */
    protected abstract String getNoDataIndication();

    protected BaseItemListAdapter<E> getListAdapter() {
        // Null before onViewCreated or after onDestroyView; the cast assumes the adapter came from
        // createAdapter.
        return listView != null ? (BaseItemListAdapter<E>) listView.getAdapter() : null;
    }

    public BaseItemListFragment<E> fadeIn(final View view, boolean animate) {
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

    public BaseItemListFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    public BaseItemListFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public BaseItemListFragment<E> setListShown(boolean shown, boolean animate) {
        if (isUsable()) {
            // Already in the asked state: when shown, only re-pick between list and empty view,
            // since a load may have emptied or filled the items.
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
            if (shown) {
                if (!items.isEmpty()) {
                    // Each helper returns this, so the chain reads left to right; fadeIn starts
                    // the animation on the view being made visible.
                    hide(progressBar).hide(emptyView).fadeIn(listView, animate).show(listView);
                } else {
                    hide(progressBar).hide(listView).fadeIn(emptyView, animate).show(emptyView);
                }
            } else {
                // Not shown means loading: only the progress bar remains visible.
                hide(listView).hide(emptyView).show(progressBar);
            }
        }
        return this;
    }

    protected BaseItemListFragment<E> setEmptyText(final String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    protected boolean isUsable() {
        // Views change only while attached to an activity, so a load finishing after detach has no
        // effect.
        return getActivity() != null;
    }
}
