/*
 * Base list adapter for popup text menus. Subclasses supply the item count and text, and may
 * override the background code and text colour for each position. When built with the cancel flag,
 * getCount reports one extra row, and getView draws that last row as a fixed cancel entry with a
 * black selector and white text. Rows reuse inflated views through an ItemView holder kept in the
 * view tag.
 */
package com.talvetor.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

public abstract class BaseTextListSelectedAdapter extends BaseAdapter {

	/**
	 * Background codes returned by getItemBg. getView maps each one to a selector drawable, except
	 * BLUE_LIGHT, which sets a plain colour. A code outside these leaves a recycled row with its
	 * previous background.
	 */
	public static final int ITEM_BG_BLACK = 0x0;
	public static final int ITEM_BG_WHITE = 0x1;
	public static final int ITEM_BG_RED = 0x2;
	public static final int ITEM_BG_BLUE = 0x3;
	public static final int ITEM_BG_BLUE_LIGHT = 0x4;
	public static final int ITEM_BG_ACTIONBAR_COLOR = 0x5;
	
	private Context mContext;

	private boolean isAddCancelBtn = false;

	public BaseTextListSelectedAdapter(Context context, boolean isAddCancelBtn) {

		this.isAddCancelBtn = isAddCancelBtn;
		mContext = context;
	}

	@Override
	public int getCount() {
		if(isAddCancelBtn)
			return getItemsCount() + 1;
		else
			return getItemsCount();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, including the cancel row's.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemView itemView;

		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.popwindows_listitem, null);
			itemView.name = (TextView) convertView
					.findViewById(R.id.textView);
			convertView.setTag(itemView);
		} else {
			// Recycled rows carry the holder set when they were inflated, so findViewById runs
			// once per row view.
			itemView = (ItemView) convertView.getTag();

		}
		
		int itemCount = 0 ;
		if(isAddCancelBtn){
			itemCount = getItemsCount() + 1;
		}else{
			itemCount = getItemsCount();
		}

		// With three items and the cancel flag, itemCount is 4 and position 3 is the cancel row;
		// positions 0 to 2 go to the subclass hooks.
		if (isAddCancelBtn && (position == itemCount - 1)) {
			itemView.name.setText(R.string.contact_alert_btn_cancle);

			itemView.name.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
			itemView.name.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			itemView.name.setText(getItemText(position));
			switch (getItemBg(position)) {
			case ITEM_BG_BLACK:
				itemView.name
						.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
				break;
			case ITEM_BG_WHITE:
				itemView.name
				.setBackgroundResource(R.drawable.pop_item_bg_white_selector);
				break;
			case ITEM_BG_RED:
				itemView.name
						.setBackgroundResource(R.drawable.pop_item_bg_red_selector);
				break;
			case ITEM_BG_BLUE:
				itemView.name
						.setBackgroundResource(R.drawable.pop_item_bg_blue_selector);
				break;
				
			case ITEM_BG_BLUE_LIGHT:
				itemView.name
						.setBackgroundColor(mContext.getResources().getColor(R.color.common_text_green));
				break;
			case ITEM_BG_ACTIONBAR_COLOR:
				itemView.name
				.setBackgroundResource(R.drawable.pop_item_bg_actionbar_selector);
			}
			itemView.name.setTextColor(getItemTextColor(position));
		}

		return convertView;
	}

	protected int getItemTextColor(int postion) {
		return mContext.getResources().getColor(R.color.text_color_gray_deep);

	}

	/**
	 * The default is white for every row; subclasses override this to colour rows individually.
	 */
	protected int getItemBg(int postion) {
		return ITEM_BG_WHITE;
	}

	protected abstract String getItemText(int position);

	/**
	 * Count of real items only, without the cancel row that getCount adds.
	 */
	protected abstract int getItemsCount();

	public class ItemView {
		public TextView name;
	}

}
