/*
 * Turns parallel lists of string and drawable resource ids into button cells, each a TextView with
 * its icon drawn above the text. The constructor measures one reference icon once, and getView
 * gives every icon those bounds so all cells match in size.
 */
package com.talvetor.palmHospital.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

public class ButtonAdapter extends BaseAdapter {

	/**
	 * String resource ids. getCount and getItem read this list, so its length sets the number of
	 * cells.
	 */
	private List<Integer> mTextList; // 文本列表
	/**
	 * Drawable resource ids, matched to mTextList by position and read only where the text id is
	 * positive.
	 */
	private List<Integer> mImgList; // 图片列表
	private Activity mContext;
	private int width;
	private int height;

	/**
	 * 
	 * @param context
	 *            activity context
	 * @param textList
	 *            要显示的文本
	 * @param imgList
	 *            要显示的图片
	 */
	public ButtonAdapter(Activity context, List<Integer> textList,
			List<Integer> imgList) {

		mTextList = textList;
		mImgList = imgList;
		this.mContext = context;

		// The bitmap is decoded only to learn the icon's width and height, then recycled at once.
		Bitmap temp = BitmapFactory.decodeResource(this.mContext.getResources(),
				R.drawable.icon_daohang_select);
		width = temp.getWidth();
		height = temp.getHeight();
		temp.recycle();
	}

	@Override
	public int getCount() {
		return mTextList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTextList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemResource = mTextList.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.home_button, null);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text1 = (TextView) convertView.findViewById(R.id.btn1);
		// An id of zero or less marks a blank cell; clearing both the text and the drawable also
		// wipes what a reused view showed before.
		if (itemResource <= 0) {
			vh.text1.setText("");
			vh.text1.setCompoundDrawables(null, null, null, null);
		} else {
			vh.text1.setText(mTextList.get(position));
			Drawable img = mContext.getResources()
					.getDrawable(mImgList.get(position)); // 图片
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set here
			// to the measured icon size.
			img.setBounds(0, 0, width, height);
			vh.text1.setCompoundDrawables(null, img, null, null);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView text1;
	}
}
