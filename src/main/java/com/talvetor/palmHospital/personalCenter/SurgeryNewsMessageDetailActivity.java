/*
 * Shows one message passed in through intent extras and lets the user delete it from local
 * storage. createIntent packs the id, title, content and time under the EXTRA_ keys, and the
 * injected fields receive them. onCreate fills the action bar and text views from those fields.
 * onClick dispatches by view id: the back button closes the screen, and the delete button opens a
 * confirmation dialog. A confirmed delete runs a progress task against StorageManager and finishes
 * with RESULT_OK once it succeeds.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.dao.MessageEntity;
import com.talvetor.palm.wuhantongji.push.StorageManager;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_surgery_message_detail)
public class SurgeryNewsMessageDetailActivity extends BaseActivity implements View.OnClickListener {
    public final static String EXTRA_MESSAGE_TITLE = "messageEntityTitle";
    public final static String EXTRA_MESSAGE_CONTENT = "messageEntityContent";
    public final static String EXTRA_MESSAGE_TIME = "messageCreateTime";
    public final static String EXTRA_MESSAGE_ID = "messageEntityID";

    @InjectExtra(EXTRA_MESSAGE_TITLE)
    String msgTitle;

    @InjectExtra(EXTRA_MESSAGE_CONTENT)
    String msgContent;

    @InjectExtra(EXTRA_MESSAGE_TIME)
    String msgTime;

    @InjectExtra(EXTRA_MESSAGE_ID)
    String msgId;

    @InjectView(R.id.imageButton_delete)
    ImageButton imgBtnDelete;

    @InjectView(R.id.textView_title)
    TextView tvTitle;

    @InjectView(R.id.textView_content)
    TextView tvContent;

    @InjectView(R.id.textView_time)
    TextView tvTime;

    private StorageManager storageManager;


    /**
     * All four values travel as strings. msgId must hold a decimal number, because deletion parses
     * it with Long.valueOf, which throws NumberFormatException otherwise.
     */
    public static Intent createIntent(Context context, String msgId, String msgTitle, String msgContent, String msgTime) {
        return new Intent(context, SurgeryNewsMessageDetailActivity.class)
                .putExtra(EXTRA_MESSAGE_ID, msgId)
                .putExtra(EXTRA_MESSAGE_TITLE, msgTitle)
                .putExtra(EXTRA_MESSAGE_CONTENT, msgContent)
                .putExtra(EXTRA_MESSAGE_TIME, msgTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the injected extras and views that this and the next
        // lines read are only available after it.
        initActionBar();
        tvTitle.setText(msgTitle);
        tvTime.setText(msgTime);
        tvContent.setText(msgContent);
        // It is obtained here, so it is already set before any delete task runs; deletion only
        // starts from a later click.
        storageManager = StorageManager.getInstance(this);

    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        CharSequence viewTitle = msgTitle;
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        String buttonLabel = "删除";
        ActionBarUtils.wrapCustomActionBar(this, bar, backIcon, viewTitle, buttonLabel, null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.actionbar_home_btn:
                // Leaving by the back button also reports RESULT_OK, the same result a successful
                // delete gives.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.actionbar_next_step:
                // Only opens the confirmation; nothing is deleted until its positive button is
                // pressed.
                deleteMsg();
                break;
        }
    }

    private void deleteMsg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                MessageEntity entity = new MessageEntity();
                // The new entity carries only the parsed id; no other field is filled before it is
                // handed to the task.
                entity.setId(Long.valueOf(msgId));
                new deletePushMessageTask(SurgeryNewsMessageDetailActivity.this,entity).execute();

            }
        });
        // A null listener just lets the negative button close the dialog without further action.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private class deletePushMessageTask extends ProgressRoboAsyncTask<Boolean> {
        /**
         * The entity to delete, fixed when the task is built from the dialog's positive button.
         */
        MessageEntity entity;
        protected deletePushMessageTask(Activity context,MessageEntity entity) {
            super(context);
            this.entity = entity;
        }

        @Override
        public Boolean call() throws Exception {
            // Storage errors are caught and turned into false; onSuccess closes the screen only
            // when the result is true, else reports the failure.
            try{
                storageManager.deleteMessageEntity(entity);
                return true;
            }catch(Exception e){
                return false;
            }

        }

        @Override
        protected void onSuccess(Boolean t) throws Exception {
            // The base onSuccess runs first, before this screen may be finished or a toast shown.
            super.onSuccess(t);
            if (t) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(SurgeryNewsMessageDetailActivity.this, "删除失败");
            }
        }
    }
}
