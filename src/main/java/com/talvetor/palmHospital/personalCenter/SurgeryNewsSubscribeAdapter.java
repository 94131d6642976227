/*
 * Supplies the rows for a list of subscribed surgeries, each showing the patient name, surgery
 * name, time and status next to a delete control. Every bind attaches a new click listener that
 * captures that row's entity, so a recycled row always acts on the item it currently shows. A
 * delete asks for confirmation, then runs DeleteSurgeryTask with the surgery id. On success it
 * removes the entity from the shared list and redraws through updateData. The list is held by
 * reference, so the removal also changes the list the caller passed in.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.DeleteSurgeryTask;
import com.talvetor.server.entity.SurgeryEntity;

import java.util.List;

public class SurgeryNewsSubscribeAdapter extends BaseAdapter {
	protected LayoutInflater inflater;

	protected Activity context;

	protected List<SurgeryEntity> items;

	public SurgeryNewsSubscribeAdapter(Activity context, List<SurgeryEntity> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
        return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a deletion removes an earlier row.
		return position;
	}
	
	public List<SurgeryEntity> getItems() {
		return items;
	}

	public void setItems(List<SurgeryEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public void setItem(int position, SurgeryEntity item) {
		// Changes the list without notifyDataSetChanged, so the caller must notify for the row to
		// redraw.
		this.items.set(position, item);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored and never reach the base adapter.
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	public void updateData(List<SurgeryEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ItemView view;
		// Read once per bind and kept final, so the click listener below captures this row's
		// entity.
		final SurgeryEntity entity = this.items.get(position);
		if (convertView == null) {
			view = new ItemView();
			convertView = inflater.inflate(R.layout.surgery_news_item, null);
			view.patientName = (TextView) convertView.findViewById(R.id.textView_patient_name);
			view.surgeryName = (TextView) convertView.findViewById(R.id.textView_surgery_name);
			view.surgeryTime = (TextView) convertView.findViewById(R.id.textView_surgery_time);
			view.surgeryState = (TextView) convertView.findViewById(R.id.textView_surgery_state);
			// The delete control is looked up and held as a TextView.
			view.deleteButton = (TextView) convertView.findViewById(R.id.imageButton_delete_subscribe);
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		
		view.patientName.setText(entity.getPatientName());
		view.surgeryName.setText(entity.getSurgeryName());
		view.surgeryTime.setText(entity.getSurgeryTime());
		view.surgeryState.setText(entity.getStatusValue());
		
		// Set again on every bind, replacing the listener left from the item this row showed
		// before.
		view.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setMessage("删除后将无法恢复，您是否则确认删除？");
				
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirmation is closed before the delete task starts.
						dialog.dismiss();
						
						

						// Sends the captured entity's surgery id, and the adapter's Activity
						// serves as context for the task and its toasts.
						new DeleteSurgeryTask(context, entity.getSurgeryId(), new ITaskResult<Boolean>() {
							
							@Override
							public void onSuccess(Boolean t) {
								ToastUtils.show(context, "删除成功");
								// Removes the captured entity rather than its position, so changes
								// to the list before the task returned do not remove a different
								// item.
								items.remove(entity);
								// Passes the same list back, which reassigns it and calls
								// notifyDataSetChanged, so the removed row disappears.
								updateData(items);
							}
							
							@Override
							public void onException(Exception e) {
								ToastUtils.show(context, "删除失败");
							}
						}).execute();
						
						}
					});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.create().show();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Row holder stored as each row's tag, caching its five child views for reuse.
	 */
	private final class ItemView{
		public TextView patientName;
		public TextView surgeryName;
		public TextView surgeryTime;
		public TextView deleteButton;
		public TextView surgeryState;
	}
}
