package com.talvetor.palmHospital.search;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items for the search screens; subclasses only build the row views
 * from context and items. setItems swaps the list and redraws.
 */
public abstract class BaseListItemAdapter<E> extends BaseAdapter {

	protected Context context;

	protected List<E> items;

	public BaseListItemAdapter(Context context, List<E> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(List<E> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
