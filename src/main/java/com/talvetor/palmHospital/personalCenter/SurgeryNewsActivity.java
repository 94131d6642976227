/*
 * Two-tab screen for one patient. The first tab lists the patient's surgery bookings, fetched with
 * the contact, card number and hospital id. The second tab lists stored push messages and carries
 * an unread marker. Messages load through a background task that reads StorageManager, refills the
 * list behind the adapter and updates the marker. The load runs again on onResume, on each push
 * received while the activity is started, and when the detail screen returns RESULT_OK.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palm.wuhantongji.push.manager.IPushManager;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;
import com.talvetor.palmHospital.tasks.GetSurgeryListTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.SurgeryEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/** 
 * 类说明 
 *   手术消息页面
 */
@ContentView(R.layout.activity_surgery_news)
public class SurgeryNewsActivity extends BaseActivity implements View.OnClickListener,IPushManager.IPushListener {

    public static final String EXTRA_CONTACT = "ContactEntity";
    public static final String EXTRA_CARDNO = "cardNo";
    public static final int REQUEST_CODE_FOR_NEWSDETAIL = 1;

    /**
     * Cast to PalmHospitalApplication in initSubscribeListView to get the hospital id, so the
     * running application must be that class.
     */
    @Inject
    Application application;
    /**
     * Push source; this activity is registered as its listener only between onStart and onStop.
     */
    @Inject
    private IPushManager mPushStub;

    @InjectExtra(EXTRA_CONTACT)             ContactEntity contact;
    @InjectExtra(EXTRA_CARDNO)              String cardNo;
    @InjectView(R.id.main_content) private View mainContent;
    @InjectView(android.R.id.tabhost) private TabHost tabHost;
    @InjectView(android.R.id.tabs) private TabWidget tabWidget;
    @InjectView(android.R.id.tabcontent) private FrameLayout tabcontent;
    @InjectView(R.id.tab_news)                      private LinearLayout layoutNews;
    @InjectView(R.id.tab_subscribe)                 private LinearLayout layoutSubscribe;
    @InjectView(R.id.listView_news)                 private ListView listViewNews;
    @InjectView(R.id.listView_subscribe)            private ListView listViewSubscribe;
    @InjectView(R.id.tv_no_data)                    private View tvNodata;
    
    /**
     * Shared with messageAdapter; each load clears and refills this one instance.
     */
    private List<MessageEntity> MessageEntityList;
    private SurgeryNewsMessageAdapter messageAdapter;
    private StorageManager storageManager;
    /**
     * Backing list of subscribeAdapter, refilled in place by getSurgerySubscribeListener.
     */
    ArrayList<SurgeryEntity> surgeryEntityList;
    SurgeryNewsSubscribeAdapter subscribeAdapter;
    /**
     * Unread images inside the two custom tab indicators, found in initTabhost; only
     * messageUnreadImg changes after that.
     */
    ImageView subscribeUnreadImg;
    ImageView messageUnreadImg;
    
    
    public static Intent createIntent(Context context, ContactEntity contact, String cardNo) {

        return new Intent(context, SurgeryNewsActivity.class).putExtra(EXTRA_CONTACT, contact).putExtra(EXTRA_CARDNO, cardNo);

    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Adapters are attached before the booking and message loads start, so each result has a
        // list and adapter to fill.
        initView();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so pushes reload the message list only while the
        // activity is started.
        mPushStub.registerPushListener(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mPushStub.unregisterPushListener(this);
    }

    private void initView() {
        
        initActionBar();
        
        initTabhost();
        
        initSubscribeListView();
        
        initMessageListView();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "手术消息");
    }
    
    private void initTabhost() {
        tabHost.setup();
        // Each tab gets its own inflated indicator holding a title and an unread image, and both
        // images start hidden.
        View view1 = getLayoutInflater().inflate(R.layout.surgery_tabs_item_layout, null);
        subscribeUnreadImg = (ImageView) view1.findViewById(R.id.unread);
        subscribeUnreadImg.setVisibility(View.GONE);
        final TextView tab1Title = (TextView) view1.findViewById(R.id.tab_title);
        tab1Title.setText("预约记录");

        View view2 = getLayoutInflater().inflate(R.layout.surgery_tabs_item_layout, null);
        messageUnreadImg = (ImageView) view2.findViewById(R.id.unread);
        final TextView tab2Title = (TextView) view2.findViewById(R.id.tab_title);
        messageUnreadImg.setVisibility(View.GONE);
        tab2Title.setText("消息");

        tabHost.addTab(tabHost.newTabSpec("tab_1")
                .setContent(R.id.tab_subscribe)
                .setIndicator(view1));

        tabHost.addTab(tabHost.newTabSpec("tab_2")
                .setContent(R.id.tab_news)
                .setIndicator(view2));

        // Tab 0 starts selected, so the two colours set next match its selected look; the listener
        // keeps them in step after that.
        tabHost.setCurrentTab(0);
        tab1Title.setTextColor(getResources().getColor(R.color.white));
        tab2Title.setTextColor(getResources().getColor(R.color.action_bar_bg));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The selected tab's title turns white and the other takes the action-bar colour;
                // for example, switching to tab_2 makes its title white and tab_1's the bar
                // colour.
                if ("tab_1".equals(tabId)) {
                    tab1Title.setTextColor(getResources().getColor(R.color.white));
                    tab2Title.setTextColor(getResources().getColor(R.color.action_bar_bg));
                }
                if ("tab_2".equals(tabId)) {
                    tab2Title.setTextColor(getResources().getColor(R.color.white));
                    tab1Title.setTextColor(getResources().getColor(R.color.action_bar_bg));
                }

            }
        });
    }
    
    /**
     * Callback for GetSurgeryListTask that refills the booking list in place and switches between
     * the content and the no-data view; for example, zero bookings hides mainContent and shows
     * tvNodata. As a field initializer it already exists when onCreate starts the task.
     */
    ITaskResult<List<SurgeryEntity>> getSurgerySubscribeListener = new ITaskResult<List<SurgeryEntity>>() {
            
            @Override
            public void onSuccess(List<SurgeryEntity> t) {
                if(surgeryEntityList != null){
                    surgeryEntityList.clear();
                    surgeryEntityList.addAll(t);
                    subscribeAdapter.notifyDataSetChanged();
                }
                if( surgeryEntityList.size() < 1){
                    tvNodata.setVisibility(View.VISIBLE);
                    mainContent.setVisibility(View.GONE);
                }else{
                    tvNodata.setVisibility(View.GONE);
                    mainContent.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onException(Exception e) {
                
            }
        };
        
    private void initSubscribeListView(){
        if(surgeryEntityList == null){
            surgeryEntityList = new ArrayList<SurgeryEntity>();
        }
        subscribeAdapter = new SurgeryNewsSubscribeAdapter(this, surgeryEntityList);
        listViewSubscribe.setAdapter(subscribeAdapter);
        // Hospital id comes from the hospital detail held by the application; together with the
        // contact's id as a Long and the card number, it forms the booking request.
        String hospitalId = 
                ((PalmHospitalApplication) (application)).getHospitalDetailEntity().getHospId();
        Long patientId = Long.valueOf(contact.getId());
        new GetSurgeryListTask(this, hospitalId, patientId, cardNo, getSurgerySubscribeListener).execute();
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
                // position indexes MessageEntityList, the same list the adapter shows.
                MessageEntity message = MessageEntityList.get(position);
                SimpleDateFormat myFmt0 = new SimpleDateFormat("yyyy-MM-dd");
                // Insert time is treated as epoch milliseconds and formatted as a date only, in
                // the device's default time zone, for the detail screen.
                String otherDay = myFmt0.format(new Date(message.getInsertTime()));
                startActivityForResult(
                        SurgeryNewsMessageDetailActivity.createIntent(SurgeryNewsActivity.this, ""
                                + message.getId(), message.getUrl(), message.getMessage(), otherDay),
                        SurgeryNewsActivity.REQUEST_CODE_FOR_NEWSDETAIL);
                // 2 marks the message as read
                message.setReadState(2);
                // Updates the row's read look at once, before the same change is written to
                // storage.
                messageAdapter.notifyDataSetChanged();
                storageManager.updateMessage(message);
            }
        });
        // Assigned before the task executes, because the task's call reads it.
        storageManager = StorageManager.getInstance(this);
        new getPushMessageTask(this).execute();
    }

    private void refreshMessageList() {
        new getPushMessageTask(this).execute();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this reload runs on every return to the screen in addition
        // to the load started in initMessageListView.
        refreshMessageList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from the detail screen reloads the list so it shows the read states
        // held in storage.
        if (requestCode == REQUEST_CODE_FOR_NEWSDETAIL && resultCode == RESULT_OK) {
            refreshMessageList();
        }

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
    public boolean onPushMessage(InstantMessage im) {
        // Any incoming push reloads the whole list from storage rather than inserting the single
        // message.
        refreshMessageList();
        return true;
    }

    private class getPushMessageTask extends ProgressRoboAsyncTask<List<MessageEntity>> {
        protected getPushMessageTask(Activity context) {
            super(context);
        }

        @Override
        public List<MessageEntity> call() throws Exception {
           // Reverses the stored list in place, so rows appear in the opposite order to the one
           // storage returns.
           List<MessageEntity> list = storageManager.getMessageList(System.currentTimeMillis(), 0L);
            Collections.reverse(list);
            return list;

        }

        @Override
        protected void onSuccess(List<MessageEntity> t) throws Exception {
            super.onSuccess(t);
            MessageEntityList.clear();
            MessageEntityList.addAll(t);
            messageAdapter.notifyDataSetChanged();
            // The unread marker is recomputed from the whole refilled list on every load.
            updateUnreadIndication(MessageEntityList);
            if (t != null && t.size() > 0) {
                
            } else {
                
            }
        }
    }

    // Shows the unread marker when any message is still unread (state 1)
    private void updateUnreadIndication(List<MessageEntity> t) {
        // Stops at the first unread entry: states [2, 1, 2] show the marker at the second message,
        // while an empty list or all 2s falls through and hides it.
        for(MessageEntity message : t){
            if(1 == message.getReadState().intValue()){
                messageUnreadImg.setVisibility(View.VISIBLE);
                return;
            }
        }
        messageUnreadImg.setVisibility(View.GONE);
        
    }
}
