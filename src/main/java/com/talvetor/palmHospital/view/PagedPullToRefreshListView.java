package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list whose inner list (id android.R.id.list) is a {@link PagedItemListView},
 * as the paged list fragments that find that id expect.
 */
public class PagedPullToRefreshListView extends PullToRefreshListView {

	public PagedPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new PagedItemListView(context, attrs);
	}
}
