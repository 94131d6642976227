/*
 * Adapter that serves a replaceable item list to a list view; subclasses build the row views, and
 * setItems swaps the list and redraws.
 */
package com.talvetor.common.baseclass;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses only build the row views.
 */
public abstract class BaseItemListAdapter<E> extends BaseAdapter {
	protected LayoutInflater inflater;

	protected Activity context;

	protected List<E> items;

	public BaseItemListAdapter(Activity context, List<E> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before any data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	public List<E> getItems() {
		return items;
	}

	public void setItems(List<E> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void updateData(List<E> items) {
		setItems(items);
	}
}
