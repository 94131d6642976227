package com.talvetor.palmHospital.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palm.wuhantongji.push.manager.IStorageManager;
import com.talvetor.palmHospital.personalCenter.SurgeryNewsMessageAdapter;
import com.talvetor.palmHospital.personalCenter.SurgeryNewsMessageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 消息列表: the pushed notices kept for the signed-in user (opened from the report notification
 * of PushManagerImpl), newest first. A tap opens the notice, marks it read (read state 2) and
 * saves that; coming back from the detail reloads the list, since the notice may have been
 * deleted there. Opening the screen clears the report unread counter.
 */
@ContentView(R.layout.home_message_list_activity)
public class MessageListActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_DETAIL = 1;
	/** Read state of a notice that has been opened (1 = unread). */
	private static final int READ_STATE_READ = 2;

	@InjectView(R.id.messages_list)
	private ListView mListView;
	@InjectView(R.id.nodata_tip)
	private TextView mNoDataTip;

	@Inject
	private IStorageManager mPushStorage;

	/** Shared with the adapter, so it is only changed in place. */
	private final List<MessageEntity> mMessages = new ArrayList<MessageEntity>();
	private SurgeryNewsMessageAdapter mAdapter;
	private StorageManager mStorageManager;

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MessageListActivity.class);
		// Started from a notification, i.e. possibly from outside any activity.
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "消息");
		mStorageManager = StorageManager.getInstance(this);
		mAdapter = new SurgeryNewsMessageAdapter(this, mMessages);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage(mMessages.get(position));
			}
		});
		mPushStorage.clearUnreadCountByReport();
		new LoadMessagesTask(this).execute();
	}

	private void openMessage(MessageEntity message) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(message.getInsertTime()));
		startActivityForResult(SurgeryNewsMessageDetailActivity.createIntent(this,
				String.valueOf(message.getId()), message.getUrl(), message.getMessage(), day),
				REQUEST_CODE_DETAIL);
		message.setReadState(READ_STATE_READ);
		mAdapter.notifyDataSetChanged();
		mStorageManager.updateMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
			new LoadMessagesTask(this).execute();
		}
	}

	private class LoadMessagesTask extends ProgressRoboAsyncTask<List<MessageEntity>> {

		protected LoadMessagesTask(Activity context) {
			super(context);
		}

		@Override
		public List<MessageEntity> call() throws Exception {
			// Every notice inserted after the epoch, oldest first as stored; shown newest first.
			List<MessageEntity> list = mStorageManager.getMessageList(System.currentTimeMillis(), 0L);
			Collections.reverse(list);
			return list;
		}

		@Override
		protected void onSuccess(List<MessageEntity> list) throws Exception {
			super.onSuccess(list);
			mMessages.clear();
			if (list != null) {
				mMessages.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
			mNoDataTip.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
