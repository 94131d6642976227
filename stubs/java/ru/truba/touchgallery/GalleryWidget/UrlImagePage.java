/*
 * Part of the stand-in for Dreddik's AndroidTouchGallery library (its UrlTouchImageView): one
 * gallery page that loads an image from a URL or file path on a background thread, showing a
 * spinner meanwhile and a short message if the image cannot be loaded.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UrlImagePage extends FrameLayout {
	/** Longest side, in pixels, an image is decoded at. */
	private static final int MAX_SIDE = 2048;
	private static final int TIMEOUT_MS = 15000;

	private final ZoomImageView mImageView;
	private final ProgressBar mProgress;
	private final TextView mError;
	private volatile String mUrl;

	UrlImagePage(Context context) {
		super(context);
		mImageView = new ZoomImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		mError = new TextView(context);
		mError.setText("图片加载失败");
		mError.setVisibility(View.GONE);
		addView(mError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	ZoomImageView getImageView() {
		return mImageView;
	}

	void setUrl(final String url) {
		mUrl = url;
		mProgress.setVisibility(View.VISIBLE);
		mError.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				post(new Runnable() {
					@Override
					public void run() {
						if (url == null ? mUrl != null : !url.equals(mUrl)) {
							return;
						}
						mProgress.setVisibility(View.GONE);
						if (bitmap != null) {
							mImageView.setImageBitmap(bitmap);
						} else {
							mError.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}, "touchgallery-load").start();
	}

	private static Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			byte[] data = read(url);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int sample = 1;
			while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static byte[] read(String url) throws IOException {
		InputStream in;
		HttpURLConnection conn = null;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
		} else if (url.startsWith("file://")) {
			in = new FileInputStream(url.substring("file://".length()));
		} else {
			in = new FileInputStream(url);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
