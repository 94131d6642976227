/*
 * Loads images described by Image objects from the app's assets on AsyncTask threads and shows
 * them in ImageViews, caching the bitmaps in soft references keyed by the big image path.
 * loadDrawable serves a cache hit at once or starts a task. The task uses the thumbnail path for
 * type 1 images, scales them to fit the screen below the status bar, and substitutes a placeholder
 * when decoding fails. init must run first, and cleanAllBitmap stops the loader for good.
 */
package com.talvetor.common.baseclass;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AsyncImageLoader
 * 
 * 
 */
public class BaseAsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	private static final boolean DEBUG = true;
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a key that is
	 * present can still yield null and trigger a reload.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Context mContext = null;
	private boolean mIsExitLoader = false;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int mStatusBarHeight = 0;
	private AssetManager mAssetManager = null;

	public BaseAsyncImageLoader() {
	}

	/**
	 * Must run before loadDrawable, because loadImage reads resources through mContext and assets
	 * through mAssetManager.
	 */
	public void init(Context context) {
		this.mContext = context;
		mIsExitLoader = false;
		mAssetManager = context.getAssets();
	}

	public void setScreenWidthHeight(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
	}

	/**
	 * With a null view a cached image is skipped, but an uncached one is still loaded into the
	 * cache. Every miss starts a new task, so repeated calls for one path load it again until a
	 * task finishes.
	 */
	public void loadDrawable(Image image, ImageView imageView) {
		if (mIsExitLoader == false) {
			Bitmap bitmap = null;
			synchronized (this) {
				if (imageCache != null && imageCache.containsKey(image.getBigImagePath())) {
					if (imageView == null) {
						return;
					}
					SoftReference<Bitmap> bitmapRef = imageCache.get(image
							.getBigImagePath());
					bitmap = bitmapRef.get();
				}
			}
			if (bitmap == null) {
				MyAnsyTry mAnsyTry = new MyAnsyTry(mContext, imageView);
				mAnsyTry.execute(image);
			} else {
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	class MyAnsyTry extends AsyncTask<Image, ImageView, Bitmap> {
		private final ImageView mImageView;

		public MyAnsyTry(Context context, ImageView imageView) {
			this.mImageView = imageView;
		}

		@Override
		protected void onPostExecute(Bitmap imageBitmap) {
			if (imageBitmap != null && mImageView != null) {
				mImageView.setImageBitmap(imageBitmap);
			}
		}

		@Override
		protected Bitmap doInBackground(Image... params) {
			Bitmap bitmap = null;
			String imagePath = null;
			int imageType = 0;
			if (mIsExitLoader) {
				return bitmap;
			}
			Image picture = params[0];
			if (picture != null) {
				String path = picture.getBigImagePath();
				imageType = picture.getType();
				if (DEBUG)
					Log.i(TAG, "doInBackground getType:"
							+ String.valueOf(imageType));

				// Type 1 reads the thumbnail path, yet the result is cached under the big path,
				// which is the key loadDrawable looks up.
				if (picture.getType() == 1) {
					imagePath = picture.getThumbnailsPath();

				} else {
					imagePath = path;
				}
				if (DEBUG)
					Log.i(TAG, "doInBackground imagePath:" + imagePath
							+ ", type:" + String.valueOf(imageType));

				bitmap = loadImage(imagePath, imageType);
				synchronized (BaseAsyncImageLoader.this) {
					if (imageCache != null) {
						imageCache.put(path, new SoftReference<Bitmap>(bitmap));
						if (DEBUG)
							Log.i(TAG, "doInBackground imageCache.size:"
									+ imageCache.size());
					}
				}
			}

			return bitmap;
		}

	}

	/**
	 * The exit flag is set first so that loadDrawable and pending tasks stop using the cache. Then
	 * every bitmap still held is recycled and the map is dropped; the null checks on imageCache
	 * guard tasks that finish afterwards.
	 */
	public void cleanAllBitmap() {
		mIsExitLoader = true;
		synchronized (this) {
		if (imageCache != null) {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache
					.entrySet().iterator();
			if (iter != null) {
				Map.Entry<String, SoftReference<Bitmap>> entry;
				SoftReference<Bitmap> bmpRef;
				Bitmap bmp;
				while (iter.hasNext()) {
					entry = iter.next();
					bmpRef = entry.getValue();
					bmp = bmpRef.get();
					if (bmp != null) {
						if (!bmp.isRecycled()) {
							bmp.recycle();
						}
					}
				}
			}

			imageCache.clear();
			imageCache = null;
		}
		}
	}

	private Bitmap getBitmapFromFile(Resources res, String imagePath) {
		Bitmap bitmap = null;
		FileInputStream stream = null;
		File file = null;
		try {
			file = new File(imagePath);

			if (file == null) {
				return null;
			}
			stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens imagePath relative to the assets folder. Any exception or OutOfMemoryError yields
	 * null, and the stream is closed either way.
	 */
	private Bitmap getBitmapFromAssert(Resources res, String imagePath) {
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			stream = mAssetManager.open(imagePath);
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * For type 1, a 1000x2000 asset on a 720x1280 screen with a 50 px status bar gives scales of
	 * 0.72 and 1230/2000 = 0.615. The smaller one, 0.615, keeps the aspect ratio and yields about
	 * 615x1230.
	 */
	private Bitmap loadImage(String imagePath, int imageType) {
		Bitmap bitmap = null;

		try {
			if (imagePath == null) {
				return null;
			}
			bitmap = getBitmapFromAssert(mContext.getResources(), imagePath);
			if (bitmap != null) {
				if (imageType == 1) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					float scaleWidth = (float) mScreenWidth / width;
					float scaleHeight = ((float) (mScreenHeight - mStatusBarHeight)) / height;
					float mScaleRate = Math.min(scaleWidth, scaleHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(mScaleRate, mScaleRate);
					Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width,
							height, matrix, true);
					// The unscaled original is recycled at once, since only the scaled copy is
					// returned and cached; at scale 1 createBitmap returns the original itself.
					if (newbmp != bitmap) {
						bitmap.recycle();
					}
					bitmap = newbmp;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} finally {
			// Replaces a failed decode or scale with the placeholder. A null imagePath still
			// returns null, because a finally block can't change a value that has already been
			// returned.
			if (bitmap == null && mContext != null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.images_nophoto_bg);
			}
		}

		return bitmap;
	}
}
