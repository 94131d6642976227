/*
 * Shows a paged list of orders fetched through the injected server stub, filtered by one of three
 * segment buttons, with two badge counts shown beside the tabs. A tap on a segment sets NOWSEG,
 * the dateList slot, and state, the server filter, then restarts loader 0. The loader calls
 * getPicReferList, which takes the page number from that slot and appends the fetched page into
 * it. GetOrderNumTask fetches the two badge counts on its own, and setRedNum draws them. A
 * broadcast on ORDER_REFRESH_ACTION resets the current slot and reloads, and a successful return
 * from the detail screen refreshes both the list and the badges.
 */
package com.talvetor.palmHospital.me.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ThrowableLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.MyOrderEntity;
import com.talvetor.server.entity.PageItemResult;
import com.talvetor.server.exception.OperationFailedException;
import com.talvetor.server.module.IGuahaoServerStub;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyOrderFragment extends PagedItemListFragment<MyOrderEntity>
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        View.OnClickListener {
    public static MyOrderFragment createInstance() {
        return new MyOrderFragment();
    }

    /**
     * Action string the RefreshReceiver listens for; a broadcast with this action resets and
     * reloads the current tab.
     */
    private static String ORDER_REFRESH_ACTION = "order_refresh_action";
    @Inject
    private IGuahaoServerStub serverStub;
    /**
     * One paging record per tab, indexed by NOWSEG; only slots 0, 1 and 4 are reached by onClick.
     */
    private List<PageItemResult<MyOrderEntity>> dateList;
    private String DEFAULT_VALUE = "";
    private PullToRefreshListView mPullToRefreshView = null;
    /**
     * Index into dateList for the selected tab: 0, 1 or 4, matching the cases in onClick and
     * setBtnBg.
     */
    private int NOWSEG = 0;
    private int PRESEG = -1;
    private Button segBtn0, segBtn2, segBtn3;
    private int pageSize = 10;
    private boolean isClick;
    private RefreshReceiver receiver;
    private TextView tv_wait_pay_num, tv_wait_share_num;
    private int waitPayNum, waitClinicNum;
    /**
     * Filter sent to getMyOrders with each list request: -1 for SegBtn0, 1 for SegBtn2, 2 for
     * SegBtn3.
     */
    private int state = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five slots are created so that the index 4 used by SegBtn3 is in range; each starts at
        // page 1 with an empty list.
        dateList = new ArrayList<PageItemResult<MyOrderEntity>>();

        PageItemResult<MyOrderEntity> pageItem;
        List<MyOrderEntity> list;
        for (int i = 0; i < 5; i++) {
            pageItem = new PageItemResult<MyOrderEntity>();
            list = new ArrayList<MyOrderEntity>();
            pageItem.setPageNo(1);
            pageItem.setList(list);
            dateList.add(pageItem);
        }

    }

    private void getOrderNum() {
        // The task is built with hasProgress false, so the badge fetch runs without its own
        // progress display.
        new GetOrderNumTask(getActivity(), false).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragment, container, false);
        mPullToRefreshView = (PullToRefreshListView) view
                .findViewById(R.id.list);
        // Only pull-up mode is set on the list. The pull-up indicator gets blank labels and no
        // drawable, so loading more shows no text or spinner; the pull-down labels below are
        // configured as well.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setPullLabel(DEFAULT_VALUE,
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setRefreshingLabel(DEFAULT_VALUE,
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setReleaseLabel(DEFAULT_VALUE,
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setLoadingDrawable(null,
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setOnScrollListener(this);

        mPullToRefreshView.setPullLabel(getString(R.string.pull_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setRefreshingLabel(
                getString(R.string.refreshing_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setReleaseLabel(getString(R.string.release_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setLastUpdatedLabel(
                getString(R.string.last_updated_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setTextAppearance(
                com.handmark.pulltorefresh.library.R.style.pull_to_flash_text_appearance,
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView
                .setSubTextAppearance(
                        com.handmark.pulltorefresh.library.R.style.pull_to_flash_sub_text_appearance,
                        PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setLoadingDrawable(getResources().getDrawable(
                R.drawable.spinner_20_inner_holo),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // progressBar and emptyView are fields inherited from the base fragment, filled here from
        // this layout; the spinner starts visible until onLoadFinished hides it.
        this.progressBar = (RelativeLayout) view
                .findViewById(R.id.paged_loading);
        this.emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar.setVisibility(View.VISIBLE);
        initListener(view);

        // Runs on every view creation; createReceiver returns early after the first time, so the
        // receiver is registered once per fragment.
        createReceiver();

        tv_wait_pay_num = (TextView) view.findViewById(R.id.tv_wait_pay_num);
        tv_wait_share_num = (TextView) view
                .findViewById(R.id.tv_wait_share_num);

        return view;
    }

    private void createReceiver() {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ORDER_REFRESH_ACTION);
        receiver = new RefreshReceiver();
        // Registered on the host activity, so onDestroy must unregister it through the same
        // activity.
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Badge counts are fetched once the view exists, because setRedNum writes into the
        // TextViews found in onCreateView.
        getOrderNum();
    }

    private void initListener(View view) {
        segBtn0 = (Button) view.findViewById(R.id.SegBtn0);
        segBtn2 = (Button) view.findViewById(R.id.SegBtn2);
        segBtn3 = (Button) view.findViewById(R.id.SegBtn3);

        segBtn0.setOnClickListener(this);

        segBtn2.setOnClickListener(this);
        segBtn3.setOnClickListener(this);

        // Highlights the tab for the starting NOWSEG of 0, that is SegBtn0.
        setBtnBg(NOWSEG);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        // A cache color hint of 0 is transparent, so the global_bg background shows through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setSelector(getResources().getDrawable(
                R.drawable.common_transparent_bg_selector));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected String getNoDataIndication() {
        return getString(R.string.no_order);
    }

    @Override
    public Loader<List<MyOrderEntity>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<MyOrderEntity>>(getActivity(), items) {
            @Override
            public List<MyOrderEntity> loadData() throws Exception {
                // Runs on the loader's thread; getPicReferList performs the network call and
                // updates the slot for NOWSEG.
                PageItemResult<MyOrderEntity> res = getPicReferList();
                List<MyOrderEntity> list = null;
                // A null page yields an empty list instead of a null result.
                if (res == null) {
                    list = new ArrayList<MyOrderEntity>();
                } else {
                    // The server's page number is 1-based and the list view's current page is set
                    // 0-based: pageNo 3 with pageCount 5 gives current page 2 of 5.
                    getListView().setCurrentPage(res.getPageNo() - 1);
                    getListView().setTotalPageNumber(res.getPageCount());
                    list = new ArrayList<MyOrderEntity>();
                    // Only the newly fetched page's items are returned, copied into a new list.
                    list.addAll(res.getList());
                }
                return list;

            }
        };
    }

    protected PageItemResult<MyOrderEntity> getPicReferList()
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException {

        // NOWSEG is copied first, so the same slot is read and updated even if it is changed
        // during the call.
        int now = NOWSEG;
        int pageno = dateList.get(now).getPageNo();
        // mIsLoadingMore comes from the base fragment. When loading more, the request is for the
        // page after the slot's stored one: stored pageNo 2 requests page 3. Otherwise page 1 is
        // requested.
        if (mIsLoadingMore) {
            pageno = pageno + 1;
        } else {
            pageno = 1;
        }

        PageItemResult<MyOrderEntity> result = serverStub.getMyOrders(pageno,
                pageSize, state);

        // An empty page leaves the slot untouched, so its stored page number and counts stay as
        // they were.
        if (result.getList().size() > 0) {
            dateList.get(now).getList().addAll(result.getList());
            dateList.get(now).setPageNo(result.getPageNo());
            dateList.get(now).setPageCount(result.getPageCount());
            dateList.get(NOWSEG).setRecordCount(result.getRecordCount());
        }
        return result;
    }

    private void setNum(List<PageItemResult<MyOrderEntity>> dateList) {

        // 待付款
        waitPayNum = dateList.get(1).getRecordCount();
        // 待履约
        waitClinicNum = dateList.get(4).getRecordCount();

        setRedNum();

    }

    @Override
    protected BaseItemListAdapter<MyOrderEntity> createAdapter(
            List<MyOrderEntity> items) {
        return new MyOrderAdapter(getActivity(), items, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The pull-to-refresh list puts a header row at position 0, so item i of items sits at
        // position i + 1.
        MyOrderEntity entity = items.get(position - 1);
        Intent intent = new Intent(getActivity(),
                MyOrderInfoDetailActivity.class);
        intent.putExtra("orderNo",entity.getOrderNo());
        // Request code 1 opens the detail screen; onActivityResult acts only on RESULT_OK and does
        // not check the code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Scroll events are forwarded to the list view returned by getListView, which holds the
        // current and total page numbers set in loadData.
        getListView().onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onLoadFinished(Loader<List<MyOrderEntity>> loader,
            List<MyOrderEntity> items) {
        super.onLoadFinished(loader, items);
        // Hides the spinner shown at view creation, on a tab click or on a broadcast reload.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Any other view id leaves NOWSEG and state unchanged, but the list is still restarted
        // below.
        switch (v.getId()) {
        case R.id.SegBtn0:
            NOWSEG = 0;
            state = -1;
            break;
        case R.id.SegBtn2:
            NOWSEG = 1;
            state = 1;
            break;
        case R.id.SegBtn3:
            NOWSEG = 4;
            state = 2;
            break;
        }
        // The empty text is cleared so it does not show from the previous tab while the new one
        // loads.
        setEmptyText("");
        progressBar.setVisibility(View.VISIBLE);
        setBtnBg(NOWSEG);
        isClick = true;

        // Restarting, instead of initLoader, discards loader 0's previous result so the new state
        // is used.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void setBtnBg(int nowSeg) {
        // All three buttons are reset to normal background and white text first, then only the
        // selected one is highlighted; any nowSeg other than 0, 1 or 4 leaves all three normal.
        segBtn0.setBackgroundResource(R.drawable.tab_left_normal);
        segBtn2.setBackgroundResource(R.drawable.tab_middle_normal);
        segBtn3.setBackgroundResource(R.drawable.tab_right_normal);
        Resources res = getActivity().getResources();
        segBtn0.setTextColor(Color.WHITE);
        segBtn2.setTextColor(Color.WHITE);
        segBtn3.setTextColor(Color.WHITE);
        switch (nowSeg) {
        case (0):
            segBtn0.setBackgroundResource(R.drawable.tab_left_press);
            segBtn0.setTextColor(res.getColor(R.color.deep_green));
            break;
        case (1):
            segBtn2.setBackgroundResource(R.drawable.tab_middle_press);
            segBtn2.setTextColor(res.getColor(R.color.deep_green));
            break;
        case (4):
            segBtn3.setBackgroundResource(R.drawable.tab_right_press);
            segBtn3.setTextColor(res.getColor(R.color.deep_green));
            break;

        }
    }

    private void reloadDate() {
        progressBar.setVisibility(View.VISIBLE);
        int now = NOWSEG;
        // Clears the slot and sets its page to 0 before restarting loader 0.
        dateList.get(now).getList().clear();
        dateList.get(now).setPageNo(0);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // refresh comes from the base fragment and reloads the list; getOrderNum recounts the
            // badges, since the detail screen may have changed an order.
            refresh();
            getOrderNum();
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDate();
        }
    }

    /**
     * 异步获取订单数量
     * 
     */
    private class GetOrderNumTask extends ProgressRoboAsyncTask<Integer> {
        protected GetOrderNumTask(Activity context, boolean hasProgress) {
            super(context, hasProgress);
        }

        @Override
        public Integer call() throws Exception {
            // Each request asks for page 1 with a page size of 1, because only getRecordCount is
            // read: state 1 gives the waitPayNum badge and state 2 the waitClinicNum badge.
            waitPayNum = serverStub.getMyOrders(1, 1, 1).getRecordCount();
            waitClinicNum = serverStub.getMyOrders(1, 1, 2).getRecordCount();
            // The counts are handed back through the fields, not the result, so null is returned.
            return null;
        }

        @Override
        protected void onSuccess(Integer result) throws Exception {
            super.onSuccess(result);
            // Called after call has filled both count fields, so the badges show the fresh values.
            setRedNum();
        }
    }

    public void setRedNum() {
        // A count of zero or below hides its badge, and a positive count shows it with the capped
        // text from parthInt.
        if (waitPayNum > 0) {
            tv_wait_pay_num.setVisibility(View.VISIBLE);
            tv_wait_pay_num.setText(parthInt(waitPayNum));
        } else {
            tv_wait_pay_num.setVisibility(View.GONE);
        }

        if (waitClinicNum > 0) {
            tv_wait_share_num.setVisibility(View.VISIBLE);
            tv_wait_share_num.setText(parthInt(waitClinicNum));
        } else {
            tv_wait_share_num.setVisibility(View.GONE);
        }
    }

    private String parthInt(int num) {
        // Caps badge text at three characters: 42 gives "42", while 150 gives "99+".
        return num > 99 ? "99+" : String.valueOf(num);
    }

}
