/*
 * Paged list of advice entries. Each loader run fetches the next page from the server stub and
 * carries the paging state in the adviceListEntity field; rows are drawn by AdviceListViewAdapter.
 * Tapping a row opens DetailAdviceActivity with the clicked entry plus the current page number and
 * page count, under the extra keys that activity injects. The field is reset in onCreateView, so
 * paging restarts from a fresh entity whenever the view is recreated.
 */
package com.talvetor.palmHospital.healthInformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AdviceEntity;
import com.talvetor.server.entity.AdviceListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class AdviceListFragment extends PagedItemListFragment<AdviceEntity> {
    @Inject
    private IGuahaoServerStub mStub;

    public static Fragment newInstance() {
        AdviceListFragment adviceContent = new AdviceListFragment();

        return adviceContent;
    }

    /**
     * Holds the paging cursor between loads. Each load replaces it with the entity the stub
     * returns, so currentPageNum and pageCount reflect the last response.
     */
    AdviceListEntity adviceListEntity = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        adviceListEntity = new AdviceListEntity();
        return LayoutInflater.from(getActivity()).inflate(R.layout.health_advice_list_result,
                container, false);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Positions at or beyond the loaded item count are ignored, so only loaded entries open
        // the detail screen.
        if (position < items.size()) {
            Intent intent = new Intent(getActivity(), DetailAdviceActivity.class);
            
            // The page values come from the list's paging state at click time, not from the page
            // the clicked item was loaded on.
            intent.putExtra("com.talvetor.palm.generalhospital.extra.ADVICE_CURRENTPAGENUM", adviceListEntity.currentPageNum);
            intent.putExtra("com.talvetor.palm.generalhospital.extra.ADVICE_PAGECOUNT", adviceListEntity.pageCount);
            intent.putExtra("com.talvetor.palm.generalhospital.extra.ADVICE_CONTENT", items.get(position));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public Loader<List<AdviceEntity>> onCreateLoader(int id, Bundle args) {
        return new BaseThrowableLoader<List<AdviceEntity>>(getActivity(), items) {

            @Override
            public List<AdviceEntity> loadData() throws Exception {
                // Fetches while no page count is known yet or the last page has not been reached.
                // For example, with pageCount 3 and currentPageNum 2 it advances to 3 and requests
                // that page; the next call sees 3 == 3 and returns null without calling the stub.
                if(adviceListEntity.pageCount == 0 || adviceListEntity.pageCount != adviceListEntity.currentPageNum) {
                    adviceListEntity.currentPageNum++;
                    adviceListEntity = mStub.getAdviceListEntityList(adviceListEntity);
                    getListView().setTotalPageNumber(adviceListEntity.pageCount);
                    return adviceListEntity.items;
                } else {
                    return null;
                }
            }
        };
    }

    @Override
    protected BaseItemListAdapter<AdviceEntity> createAdapter(List<AdviceEntity> items) {
        return new AdviceListViewAdapter(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        return getString(R.string.health_no_data);
    }
}
