/*
 * Supplies the rows for a list of push messages held in a MessageEntity list. Each row shows the
 * entity's URL text, a relative time and, for read state 1, a red dot. The adapter keeps the list
 * by reference: setItems and updateData swap it and redraw, while setItem edits it in place.
 * formateTime runs on every bind, so each relative label is measured against the clock at the
 * moment its row is drawn.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SurgeryNewsMessageAdapter extends BaseAdapter {

	protected LayoutInflater inflater;

	protected Activity context;

	protected List<MessageEntity> items;

	public SurgeryNewsMessageAdapter(Activity context, List<MessageEntity> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks for no items.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
        return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when items are inserted or removed.
		return position;
	}
	
	public List<MessageEntity> getItems() {
		return items;
	}

	public void setItems(List<MessageEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public void setItem(int position, MessageEntity item) {
		// Replaces the item in place without calling notifyDataSetChanged, so the caller must
		// notify for the row to redraw.
		this.items.set(position, item);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored and never reach the base adapter.
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	public void updateData(List<MessageEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches the row's three child views as its tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
        ImageView iv_read_status;
		TextView tv_content;
		TextView tv_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pushmessage_list_item, null);
            holder.iv_read_status  = (ImageView) convertView.findViewById(R.id.iv_point_unread);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_push_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_push_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		MessageEntity messageEntity = items.get(position);
		holder.tv_content.setText(messageEntity.getUrl());
		holder.tv_date.setText(formateTime(messageEntity.getInsertTime()));
		
		// Only state 1 shows the red point. Any other value clears the image, so a recycled row
		// does not keep a dot from the item it showed before.
		if(messageEntity.getReadState().intValue()==1) {
            holder.iv_read_status.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_red_point));
        }else{
			holder.iv_read_status.setImageDrawable(null);
		}
        return convertView;
	}
	
	
	
	private String formateTime(long time) {
		long currentTime = System.currentTimeMillis();
		long timeDif = currentTime - time;

		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 原始
		String st = t.format(new Date(time));
		System.out.println(st);

		// The millisecond gap becomes whole seconds before a unit is picked. For example,
		// 5,400,000 ms gives 5400 s, which falls in the hour band and shows 5400/3600 = 1 hour. A
		// gap under 60 s shows 0 minutes. A future time gives a negative gap that still lands in
		// the minute band.
		String timeDifStr = String.valueOf(timeDif / 1000);
		int timeDifInt = Integer.parseInt(timeDifStr);
		String result = "";
		if (timeDifInt < 3600) {
			result = timeDifInt / 60 + "分钟之前";
		} else if (timeDifInt >= 3600 && timeDifInt < 86400) {
			result = timeDifInt / 3600 + "小时之前";
		} else if (timeDifInt >= 86400 && timeDifInt < 604800) {
			result = timeDifInt / 86400 + "天之前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = sdf.format(new Date(time));
		}
		return result;
	}

}
