/*
 * Collects a feedback message, an optional mobile number, a required email and up to nine photos,
 * then sends them to the server. Photos live in the static list Bimp.tempSelectBitmap, which the
 * grid adapter renders followed by an add tile; the camera path through photo and onActivityResult
 * appends to that list. On submit, onClick validates the fields. If photos exist, upLodeFile
 * uploads them first and its success callback fills urlList and starts SendFeedbackTask; otherwise
 * the task runs at once with an empty list. onDestroy recycles the bitmaps and empties the shared
 * list so the next visit starts fresh.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.FileUtil;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.consult.getmultipic.AlbumActivity;
import com.talvetor.palmHospital.consult.getmultipic.Bimp;
import com.talvetor.palmHospital.consult.getmultipic.GalleryActivity;
import com.talvetor.palmHospital.consult.getmultipic.ImageItem;
import com.talvetor.palmHospital.consult.getmultipic.PopSelectAdapter;
import com.talvetor.palmHospital.consult.getmultipic.Res;
import com.talvetor.palmHospital.tasks.UplodeFile2Task;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.FileDetail;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@Inject
	private Application application;
	@Inject
	private IGuahaoServerStub mStub;

	private EditText mContent;
	private EditText mPhone;
	private EditText mEmail;

	private String content;
	private String phone;
	private String email;

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private PopWindowDialog mPopWindow;
	/**
	 * Labels of the popup menu built in onItemClick; popup clicks are matched against these
	 * strings by position.
	 */
	private List<String> mList = new ArrayList<String>();
	private static final int TAKE_PICTURE = 1;

	/**
	 * Uri of the empty MediaStore row created in photo(); the camera writes into it and
	 * onActivityResult reads it back, so it must persist between the two calls.
	 */
	private Uri photoUri;

	/**
	 * Remote URLs of uploaded photos, filled in upLodeFile's success callback and handed by
	 * reference to SendFeedbackTask, which clears it after sending.
	 */
	private List<String> urlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		initView();
		configureActionbar();
		// The in-page submit button and the action bar's next-step button share one handler in
		// onClick.
		findViewById(R.id.feedback_sure).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	private void initView() {
		setContentView(R.layout.personal_setting_activity_feedback);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mPhone = (EditText) findViewById(R.id.feedback_phone);
		mEmail = (EditText) findViewById(R.id.feedback_email);
		// Prefills the phone field with the mobile number stored on the application's personal
		// info.
		mPhone.setText(((PalmHospitalApplication) application).getPersonalInfo()
				.getMobile());

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		// The grid and the popup list both report clicks to this activity; onItemClick tells them
		// apart by the parent view id.
		noScrollgridview.setOnItemClickListener(this);
	}

	private void configureActionbar() {
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
				"意见反馈", "保存", null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_sure:
		// Both submit buttons fall through to the same validation chain; the first failing check
		// shows its toast and stops, so at most one message appears per tap.
		case R.id.actionbar_next_step:
			content = mContent.getText().toString().trim();
			phone = mPhone.getText().toString().trim();
			email = mEmail.getText().toString().trim();
			Resources res = getResources();

			if (content.length() <= 0) {
				ToastUtils.show(this, res.getString(R.string.person_center_back_info));

			} else if (content.length() > 1000) {
				ToastUtils.show(this,
						res.getString(R.string.person_center_back_info_toolength));

			} else if (phone.length() > 0 && !RegexUtil.isMobile(phone)) {
				ToastUtils.show(this,
						res.getString(R.string.person_center_back_phonenum_error));

			} else if (email.length() <= 0) {
				ToastUtils.show(this,
						res.getString(R.string.person_center_back_email_empty));

			} else if (!RegexUtil.isEmail(email)) {
				ToastUtils.show(this,
						res.getString(R.string.person_center_back_email_error));
                mEmail.requestFocus();
			} else if(Bimp.tempSelectBitmap.size() != 0){
				
				upLodeFile();
				
			}else{

				new SendFeedbackTask(this, content, phone, email, urlList).execute();
			}
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}

	
	/**
	 * Turns each selected ImageItem's local path into a File and uploads them all in one
	 * UplodeFile2Task; the feedback is sent only from the success callback.
	 */
	private void upLodeFile() {
		ArrayList<File> files = new ArrayList<File>();
		for (ImageItem i : Bimp.tempSelectBitmap) {
			files.add(new File(i.getImagePath()));
		}	
		
		UplodeFile2Task task = new UplodeFile2Task(
				FeedbackActivity.this, files,
				new ITaskResult<List<FileDetail>>() {

					@Override
					public void onSuccess(List<FileDetail> t) {

						// Each URL is the host concatenated with the file path, e.g. host "h/" and
						// path "a.jpg" give "h/a.jpg"; the order follows the returned list.
						for (int i = 0; i < t.size(); i++) {
							urlList.add(t.get(i).getFileHostUrl() + t.get(i)
									.getFilePath());
						}
						
						// Uses the content, phone and email fields captured in onClick, not a
						// fresh read of the edit texts.
						new SendFeedbackTask(FeedbackActivity.this, content, phone, email, urlList).execute();
					}

					@Override
					public void onException(Exception e) {
					}
				});
		task.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.noScrollgridview) {
			// A position equal to the photo count is the trailing add tile (e.g. with 2 photos,
			// positions 0 and 1 are photos and 2 is the add tile); tapping it builds the
			// camera/album menu and wraps it in a new PopWindowDialog.
			if (position == Bimp.tempSelectBitmap.size()) {
				mList.clear();
				mList = new ArrayList<String>();
				mList.add("拍照");
				mList.add("手机相册");
				mPopWindow = new PopWindowDialog(this, new PopSelectAdapter(mList,
						this));
				
				// Routes popup clicks back to this method, where the else branch handles them.
				mPopWindow.getListView().setOnItemClickListener(this);
			} else {
				// Tapping an existing photo opens GalleryActivity with the tapped index passed as
				// "ID".
				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		} else {
			
			// Positions past the menu entries only dismiss the popup; otherwise the chosen label
			// decides the action and the popup is dismissed afterwards.
			if(position >= mList.size()){
				mPopWindow.disMiss();
				
			}else{
				if (mList.get(position).equals("取消"))
					mPopWindow.disMiss();
				else if (mList.get(position).equals("拍照"))
					photo();
				else if (mList.get(position).equals("手机相册")) {
					Intent intent = new Intent(this, AlbumActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
				}
				mPopWindow.disMiss();
			}
		}
	}

	/**
	 * Captures a full-size photo. An empty row inserted into the external MediaStore yields a Uri,
	 * the camera is told to write there through EXTRA_OUTPUT, and the result arrives in
	 * onActivityResult under TAKE_PICTURE. Without mounted external storage it only shows a toast.
	 */
	public void photo() {

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		
		ContentValues values = new ContentValues();
		photoUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		System.out.println("-------------------------"+ photoUri.toString());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, TAKE_PICTURE);
		}else{
			
			Toast.makeText(this, "没有内存卡不能拍照", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Res.activities.clear();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the grid when returning from another activity, such as the camera, because
		// those paths change Bimp.tempSelectBitmap without notifying the adapter.
		adapter.update();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			ContentResolver cr = this.getContentResolver();

			// Reads the captured image back from the MediaStore row, using column 1 of the first
			// row as the file path.
			Cursor cursor = cr.query(photoUri, null, null, null, null);
			Bitmap bm = null;
			if(cursor != null){
				if (cursor.moveToNext()) {

					String path = cursor.getString(1);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at a quarter of each dimension to save memory, e.g. a 4000x3000
					// photo becomes 1000x750.
					options.inSampleSize = 4;
					bm = BitmapFactory.decodeFile(path, options);
				}
				cursor.close();
			}
			// Adds the photo only while fewer than nine are held and the camera returned RESULT_OK
			// (-1); a cancelled capture adds nothing.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == -1) {

				// The current time in milliseconds names the file passed to FileUtil.saveBitmap,
				// and the item's path is built from the same name under FileUtil.GUAHAO_IMAGE_PATH
				// with a .JPEG suffix; upLodeFile later uploads that path.
				String fileName = String.valueOf(System.currentTimeMillis());
				FileUtil.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtil.GUAHAO_IMAGE_PATH + fileName
						+ ".JPEG");
				takePhoto.setImageName(fileName + ".JPEG");

				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;

		}
	}

	/**
	 * Shows the selected photos followed by one add tile. It reads Bimp.tempSelectBitmap directly
	 * on every call, so it must be notified whenever that list changes.
	 */
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		private WindowManager wm;
		int width;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
		}

		public void update() {
			loading();
		}

		/**
		 * Photo count plus the add tile, capped at nine: 3 photos give 4 cells, while 9 photos
		 * give 9 cells and no add tile.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.item_grida_tv = (TextView) convertView
						.findViewById(R.id.item_grida_tv);
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				// Square thumbnails a quarter of the screen width, e.g. 270x270 on a
				// 1080-pixel-wide display; set once when the row view is inflated and kept when
				// the view is reused.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, width / 4);
				holder.image.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The hint text shows only while no photo is selected.
			if(Bimp.tempSelectBitmap.size() != 0){
				holder.item_grida_tv.setVisibility(View.GONE);
				
			}else{
				holder.item_grida_tv.setVisibility(View.VISIBLE);
				
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image
						.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public LinearLayout item_grida_ll;
			public ImageView image;
			public TextView item_grida_tv;
		}

		/**
		 * Performs the grid refresh on a later pass of the main loop rather than inside loading
		 * itself.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Uses three grid columns once a photo exists and a single column for the lone add tile.
		 * Both branches then post message 1 to refresh the grid; the second also increments
		 * Bimp.max when it differs from the photo count.
		 */
		public void loading() {
			if (Bimp.tempSelectBitmap.size() != 0) {
				noScrollgridview.setNumColumns(3);
			} else {
				noScrollgridview.setNumColumns(1);
			}
			if (Bimp.max == Bimp.tempSelectBitmap.size()) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			} else {
				Bimp.max += 1;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Frees every bitmap and empties the static list, because the list outlives this activity
		// and would otherwise carry its photos into the next feedback screen.
		for(int i = 0; i<Bimp.tempSelectBitmap.size();i++ ){
			Bimp.tempSelectBitmap.get(i).getBitmap().recycle();
			Bimp.tempSelectBitmap.get(i).setBitmap(null);
		}
		Bimp.tempSelectBitmap.clear();
		System.gc();
	}
	
	/**
	 * Sends the feedback in the background through ProgressRoboAsyncTask; call does the request,
	 * and onSuccess then shows a toast and closes the activity.
	 */
	private class SendFeedbackTask extends ProgressRoboAsyncTask<String> {
		@Inject
		private IGuahaoServerStub mStub;
		private String aContent;
		private String aPhone;
		private String aEmail;
		private List<String> aurlList;

		protected SendFeedbackTask(Activity context, String content,
				String phone, String email, List<String> urlList) {
			super(context);
			aContent = content;
			aPhone = phone;
			aEmail = email;
			aurlList = urlList;
		}

		@Override
		public String call() throws Exception {
			try {
				mStub.sendFeedback(aContent, aPhone, aEmail, aurlList);
			} finally {
				// aurlList and urlList are the same list, so clearing it here also empties the outer
				// field; a later upload then starts from an empty list rather than appending to old
				// URLs.
				urlList.clear();
			}
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			Resources res = getResources();
			String info = res.getString(R.string.person_center_back_send_succeed);
			ToastUtils.show(getActivityContext(), info);
			finish();
		}
	}

}
