/*
 * Shows a paged list of the user's orders, choosing all orders, subscription orders or guahao
 * orders by an order type that newIntance sets and that is kept across recreation through the
 * saved instance state. The paged base class drives loading. onCreateLoader returns a loader that
 * asks the injected server stub for the next page, records the total page count on the list view
 * and returns that page's orders. Tapping a row opens that order's detail screen for a result; an
 * OK result, like the action bar's refresh button, triggers refresh to reload the list.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

/**
 * 预约记录List
 * 
 * 
 */
public class AppointmentOrderListFragment extends
        PagedItemListFragment<AppointmentOrder> implements View.OnClickListener {

    /**
     * Order type values passed to newIntance. They select both the action bar title and which
     * server list is requested.
     */
    public static final int ORDER_TYPE_ALL = 0;
    public static final int ORDER_TYPE_APPOINTMENT = 1;
    public static final int ORDER_TYPE_GUAHAO = 2;
    private static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
    /**
     * Number of orders requested per page in every call to the server stub.
     */
    private static final int DEFAULT_PAGE_SIZE = 5;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Defaults to ORDER_TYPE_ALL. It is restored in onCreate when the fragment is recreated,
     * because newIntance sets it only on the instance it builds.
     */
    private int mOrderType = 0;

    /**
     * Sets the field directly instead of through fragment arguments, which is why
     * onSaveInstanceState has to store the value for recreation.
     */
    public static AppointmentOrderListFragment newIntance(int orderType) {
        AppointmentOrderListFragment fragment = new AppointmentOrderListFragment();
        fragment.mOrderType = orderType;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The home button closes the hosting activity. The next-step button, labelled with the
        // refresh string in configureActionbar, reloads the list.
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            getActivity().finish();
            break;

        case R.id.actionbar_next_step:
        	refresh();
            break;
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        // A zero cache colour hint turns off the list's solid-colour scrolling cache, so the
        // global_bg background stays visible while scrolling.
        listView.setCacheColorHint(0);
        listView.setSelector(getResources().getDrawable(
                R.drawable.common_transparent_bg_selector));
        // Adds 10 pixels of padding at the top and bottom of the list.
        listView.setPadding(0, 10, 0, 10);
    }

    @Override
    public void onLoadFinished(Loader<List<AppointmentOrder>> loader,
            List<AppointmentOrder> items) {
        super.onLoadFinished(loader, items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Runs only on recreation; a first creation keeps the value set by newIntance.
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
        // Any order type outside the three constants leaves the title as the initial empty string.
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

        Drawable homeIcon = getResources().getDrawable(R.drawable.ic_back);
        // The refresh label is read from another package's R class, not from this app's R.
        String nextStep = getString(com.alipay.android.app.sdk.R.string.refresh);

        ActionBarUtils.wrapCustomActionBar(getActivity(),
                getSherlockActivity().getSupportActionBar(), homeIcon, title,
                nextStep, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the detail screen started in onListItemClick reloads the list. The
        // request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        startActivityForResult(
                OrderDetailActivity.createIntent(getActivity(),
                        items.get(position)), 0);
    }

    @Override
    public Loader<List<AppointmentOrder>> onCreateLoader(int arg0, Bundle arg1) {
        return new BaseThrowableLoader<List<AppointmentOrder>>(getActivity(),
                items) {
            @Override
            public List<AppointmentOrder> loadData() throws Exception {
                ResultListEntity<AppointmentOrder> result = null;
                // Each request asks for the page after the list view's current page; for example,
                // a current page of 0 requests page 1. ORDER_TYPE_ALL and any unknown type both
                // reach the default branch and fetch all orders.
                switch (mOrderType) {
                case ORDER_TYPE_APPOINTMENT:
                    result = mStub.getSubscriptionOrderList(
                            listView.getCurrentPage() + 1, DEFAULT_PAGE_SIZE);
                    break;

                case ORDER_TYPE_GUAHAO:
                    result = mStub.getGuahaoOrderList(
                            listView.getCurrentPage() + 1, DEFAULT_PAGE_SIZE);
                    break;

                default:
                    result = mStub.getAllOrderList(listView.getCurrentPage() + 1,
                            DEFAULT_PAGE_SIZE);
                    break;
                }

                // Stores the server's page count on the list view before returning this page's
                // orders.
                listView.setTotalPageNumber(result.getPageCount());

                return result.getResultList();
            }
        };
    }

    @Override
    protected BaseItemListAdapter<AppointmentOrder> createAdapter(
            List<AppointmentOrder> items) {
        return new AppointmentOrderListAdapter(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        // Only the guahao type gets the no-order message; the all and appointment types share the
        // no-appointment message.
        return mOrderType == ORDER_TYPE_GUAHAO ? getString(R.string.no_order_infos) : getString(R.string.no_appointment_infos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the order type that onCreate reads back.
        outState.putInt(KEY_ORDER_TYPE, mOrderType);
    }

}
