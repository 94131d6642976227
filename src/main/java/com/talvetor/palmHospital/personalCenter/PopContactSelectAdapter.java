/*
 * Adapts a list of contacts to BaseTextListSelectedAdapter, showing each contact's name as the row
 * text and returning the contact entity as the item.
 */
package com.talvetor.palmHospital.personalCenter;

import android.content.Context;

import com.talvetor.common.util.BaseTextListSelectedAdapter;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class PopContactSelectAdapter extends BaseTextListSelectedAdapter{
	/**
	 * Kept as given; count, item and text all read this list, so it must be non-null.
	 */
	private List<ContactEntity> list;

	public PopContactSelectAdapter(List<ContactEntity> list, Context context) {
		super(context, true);
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	protected int getItemsCount() {
		return list.size();
	}

	@Override
	protected String getItemText(int position) {
		return list.get(position).getName();
	}

}
