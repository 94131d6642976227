/*
 * Lists stored push messages and opens a detail screen for the tapped one. A background task reads
 * the messages from the shared StorageManager, reverses them and refills the list behind the
 * adapter. It shows the no-data tip when the result is empty. Tapping a row starts the detail
 * screen for a result and marks the message read in memory and in storage. A RESULT_OK return
 * reloads the list.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.push.StorageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/** 
 * 类说明 
 *   手术消息页面
 */
@ContentView(R.layout.activity_surgery_messages_list)
public class SurgeryMessageListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult to decide whether to reload after the detail screen
     * returns.
     */
    public static final int REQUEST_CODE_FOR_NEWSDETAIL = 1;

    @InjectView(R.id.messages_list)                 ListView listViewNews;
    @InjectView(R.id.nodata_tip)                    TextView tvNoData;
    
    /**
     * One list instance shared with the adapter; each load clears and refills it instead of
     * replacing it, so the adapter keeps reading the same object.
     */
    private List<MessageEntity> MessageEntityList;
    private SurgeryNewsMessageAdapter messageAdapter;
    private StorageManager storageManager;

    public static Intent createIntent(Context context) {

        return new Intent(context, SurgeryMessageListActivity.class);

    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        configActionBar();
        initMessageListView();
    }

    private void configActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "手术消息");
    }

  
    private void initMessageListView() {
        if (MessageEntityList == null) {
            MessageEntityList = new ArrayList<MessageEntity>();

        }
        messageAdapter = new SurgeryNewsMessageAdapter(this, MessageEntityList);
        listViewNews.setAdapter(messageAdapter);
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageEntity message = MessageEntityList.get(position);
                // Insert time is treated as epoch milliseconds and formatted as a date only, in
                // the device's default time zone, for the detail screen.
                SimpleDateFormat myFmt0 = new SimpleDateFormat("yyyy-MM-dd");
                String otherDay = myFmt0.format(new Date(message.getInsertTime()));
                startActivityForResult(
                        SurgeryNewsMessageDetailActivity.createIntent(SurgeryMessageListActivity.this, ""
                                + message.getId(), message.getUrl(), message.getMessage(), otherDay),
                        SurgeryMessageListActivity.REQUEST_CODE_FOR_NEWSDETAIL);
                // 2 marks the message as read
                message.setReadState(2);
                // Notifying the adapter at once shows the new read state in the list before
                // storage is written.
                messageAdapter.notifyDataSetChanged();
                storageManager.updateMessage(message);
            }
        });
        // Must be set before the task below runs, because the task's call reads it; the click
        // listener also uses it, and clicks are handled only after onCreate returns.
        storageManager = StorageManager.getInstance(this);
        new getPushMessageTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_NEWSDETAIL && resultCode == RESULT_OK) {
            refreshMessageList();
        }

    }

    private void refreshMessageList() {
        new getPushMessageTask(this).execute();
    }

    private class getPushMessageTask extends ProgressRoboAsyncTask<List<MessageEntity>> {
        protected getPushMessageTask(Activity context) {
            super(context);
        }

        @Override
        public List<MessageEntity> call() throws Exception {
           // The stored list is reversed in place, so rows appear in the opposite order to the one
           // storage returns.
           List<MessageEntity> list = storageManager.getMessageList(System.currentTimeMillis(),
                            0L);
            Collections.reverse(list);
            return list;

        }

        @Override
        protected void onSuccess(List<MessageEntity> t) throws Exception {
            super.onSuccess(t);
            // Clearing and refilling keeps the adapter bound to the same list; for example, zero
            // messages leaves the list empty and makes tvNoData visible.
            MessageEntityList.clear();
            MessageEntityList.addAll(t);
            messageAdapter.notifyDataSetChanged();
            if (t != null && t.size() > 0) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
