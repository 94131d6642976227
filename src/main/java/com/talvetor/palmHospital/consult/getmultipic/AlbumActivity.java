/*
 * Lets the user tick device pictures in a grid and writes the ticks back to Bimp.tempSelectBitmap.
 * onCreate builds the adapter and starts LoadAlbumTask, whose onSuccess fills mPaths, seeds
 * mChecked from the pictures already chosen and counts the rest into mOtherCount. Clicks edit
 * mChecked, which the adapter reads on each bind; 完成 runs commitChoice before closing. Thumbnails
 * are decoded on one background thread, cached, and shown only if the cell's tag still names that
 * path.
 */
package com.talvetor.palmHospital.consult.getmultipic;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 手机相册: every picture of the device (MediaStore), newest first, in a grid with a tick on each
 * chosen one. Pictures already chosen start ticked; together with the other chosen pictures (camera
 * shots) at most Bimp.MAX_SELECT can be ticked. "完成" makes the ticks the choice in
 * Bimp.tempSelectBitmap (adding the newly ticked, dropping the unticked) and closes the picker;
 * Back leaves the choice as it was.
 */
@ContentView(R.layout.album_activity)
public class AlbumActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Sets both the column count and the cell width, which is screen width divided by it: 1080 px
	 * gives 270 px squares.
	 */
	private static final int COLUMNS = 4;

	@InjectView(R.id.album_grid)
	private GridView mGrid;
	@InjectView(R.id.album_empty)
	private TextView mEmptyView;

	/**
	 * Set in configureActionBar and read by updateDoneText, so configureActionBar must run before
	 * the first count update.
	 */
	private TextView mDoneText;

	/** File paths of the album's pictures, in grid order. */
	private final List<String> mPaths = new ArrayList<String>();
	/** Ticked paths, in the order they were ticked. */
	private final List<String> mChecked = new ArrayList<String>();
	/** Chosen pictures that are not in the album, which also count towards the limit. */
	private int mOtherCount;

	private AlbumAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.activities.add(this);
		configureActionBar();
		mAdapter = new AlbumAdapter(getResources().getDisplayMetrics().widthPixels / COLUMNS);
		mGrid.setNumColumns(COLUMNS);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		new LoadAlbumTask(this).execute();
	}

	private void configureActionBar() {
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		ActionBar bar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
				"选择图片", "完成", null);
		mDoneText = (TextView) bar.getCustomView().findViewById(R.id.tv_next_step);
		updateDoneText();
	}

	private void updateDoneText() {
		// E.g. 2 ticked album pictures plus 1 chosen camera shot read 完成(3/N), N being
		// Bimp.MAX_SELECT.
		mDoneText.setText("完成(" + (mChecked.size() + mOtherCount) + "/" + Bimp.MAX_SELECT + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			// The choice is written before the screens close, so whatever reads
			// Bimp.tempSelectBitmap next sees the new ticks.
			commitChoice();
			Res.finishAll();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		// Unticking is always allowed; the limit is checked only when adding, so at a full limit a
		// new tick just shows the toast.
		if (mChecked.contains(path)) {
			mChecked.remove(path);
		} else if (mChecked.size() + mOtherCount >= Bimp.MAX_SELECT) {
			ToastUtils.show(this, "最多选择" + Bimp.MAX_SELECT + "张图片");
			return;
		} else {
			mChecked.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneText();
	}

	/** Makes the ticks the choice: unticked album pictures go, newly ticked ones are added. */
	private void commitChoice() {
		// Iterator.remove avoids ConcurrentModificationException; camera shots are not in mPaths,
		// so they always survive.
		Iterator<ImageItem> it = Bimp.tempSelectBitmap.iterator();
		while (it.hasNext()) {
			String path = it.next().getImagePath();
			if (mPaths.contains(path) && !mChecked.contains(path)) {
				it.remove();
			}
		}
		for (String path : mChecked) {
			// Skips pictures already chosen, so ticks carried over from Bimp are not added twice;
			// new items go in tick order.
			if (!Bimp.contains(path)) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setImageName(new File(path).getName());
				Bimp.tempSelectBitmap.add(item);
			}
		}
	}

	@Override
	protected void onDestroy() {
		Res.activities.remove(this);
		mAdapter.release();
		super.onDestroy();
	}

	/** Reads the paths of the device's pictures, newest first. */
	private class LoadAlbumTask extends ProgressRoboAsyncTask<List<String>> {

		protected LoadAlbumTask(Activity context) {
			super(context);
		}

		@Override
		public List<String> call() throws Exception {
			List<String> paths = new ArrayList<String>();
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Rows with no path or whose path is not an existing regular file are
						// skipped, so every grid path named a file at load time.
						if (path != null && new File(path).isFile()) {
							paths.add(path);
						}
					}
				} finally {
					cursor.close();
				}
			}
			return paths;
		}

		@Override
		protected void onSuccess(List<String> paths) throws Exception {
			super.onSuccess(paths);
			mPaths.clear();
			mPaths.addAll(paths);
			// Reseeded from Bimp on each load; a chosen path that is not in the album ticks
			// nothing.
			mChecked.clear();
			for (ImageItem item : Bimp.tempSelectBitmap) {
				if (mPaths.contains(item.getImagePath())) {
					mChecked.add(item.getImagePath());
				}
			}
			// Everything chosen but not in the album, e.g. 5 chosen with 3 found here gives 2.
			mOtherCount = Bimp.tempSelectBitmap.size() - mChecked.size();
			mAdapter.notifyDataSetChanged();
			mEmptyView.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
			updateDoneText();
		}
	}

	/** Square cells; thumbnails are decoded one at a time off the main thread and kept in memory. */
	private class AlbumAdapter extends BaseAdapter {
		private final int mCellSize;
		private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final LruCache<String, Bitmap> mThumbnails;

		AlbumAdapter(int cellSize) {
			mCellSize = cellSize;
			// Cache budget in KB: an eighth of the heap limit, at least 1024; a 64 MB limit gives
			// 65536 / 8 = 8192 KB.
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			mThumbnails = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Weight is pixel bytes in KB, at least 1; 270 rows of 1080 bytes weigh 284.
					return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
				}
			};
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.album_item_image);
				holder.check = (CheckBox) convertView.findViewById(R.id.album_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = mPaths.get(position);
			// Set on every bind because recycled views keep the last cell's state.
			holder.check.setChecked(mChecked.contains(path));
			showThumbnail(holder.image, path);
			return convertView;
		}

		private void showThumbnail(final ImageView image, final String path) {
			// The tag names the path this view should show now; both runnables compare against it.
			image.setTag(path);
			Bitmap cached = mThumbnails.get(path);
			if (cached != null) {
				image.setImageBitmap(cached);
				return;
			}
			image.setImageDrawable(null);
			mDecoder.submit(new Runnable() {
				@Override
				public void run() {
					// The cell may show another picture by now; then this one is not needed.
					if (!path.equals(image.getTag())) {
						return;
					}
					final Bitmap bitmap = Bimp.revitionImageSize(path, mCellSize);
					// A failed decode caches nothing, so the cell stays blank and the next bind
					// tries again.
					if (bitmap == null) {
						return;
					}
					mThumbnails.put(path, bitmap);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread, since the view may have been
							// rebound between decode and post.
							if (path.equals(image.getTag())) {
								image.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}

		void release() {
			mDecoder.shutdownNow();
			// Drops posts not yet run, so no bitmap is set after the screen is gone.
			mHandler.removeCallbacksAndMessages(null);
			mThumbnails.evictAll();
		}
	}

	private static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
