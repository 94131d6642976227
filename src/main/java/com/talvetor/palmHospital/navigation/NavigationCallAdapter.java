/*
 * Feeds a list of strings to BaseTextListSelectedAdapter, which uses each string as the row text.
 * Every row gets white text and the same background value.
 */
package com.talvetor.palmHospital.navigation;

import android.content.Context;

import com.talvetor.common.util.BaseTextListSelectedAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

public class NavigationCallAdapter extends BaseTextListSelectedAdapter {
	/**
	 * The adapter keeps the caller's list itself, so the count and items read it as it is at each
	 * call.
	 */
	List<String> datas;
	Context context;
	 public NavigationCallAdapter(Context context,boolean add,List<String> datas) {
		super(context, add);
		this.datas=datas;
		this.context=context;
	}
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	protected int getItemsCount() {
		return datas.size();
	}

	@Override
	protected String getItemText(int position) {
		return datas.get(position);
	}

	@Override
	protected int getItemBg(int position) {
		// Returns the same value for every position.
		return 5;
	}

	@Override
	protected int getItemTextColor(int position) {
		return context.getResources().getColor(R.color.white);
	}

}
