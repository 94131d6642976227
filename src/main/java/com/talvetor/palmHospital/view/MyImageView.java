package com.talvetor.palmHospital.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Zoomable image page of MyGallery. The picture is drawn through a single matrix (scale plus
 * translation, ScaleType.MATRIX), so getImageMatrix values 0, 2 and 5 give the scale and the
 * picture's left and top edges in view pixels. A new bitmap is fitted to the screen size given to
 * the constructor and centred; that fitting scale is getScaleRate, the least zoom, and getMaxZoom
 * is three times it (at least 1:1). Zooms and vertical moves can be animated.
 * An optional marker drawable (setPointDrawable / setPointPosition) is drawn over the picture at
 * a point given as fractions (0..1) of the picture's width and height, and follows zoom and pan.
 */
public class MyImageView extends ImageView {

	private static final float MAX_ZOOM_RATE = 3f;
	/** Step of the zoom and move animations, about one frame. */
	private static final long FRAME_MS = 16;

	private final int mScreenWidth;
	private final int mScreenHeight;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private int mImageWidth;
	private int mImageHeight;
	private float mScaleRate = 1f;
	private float mMaxZoom = 1f;

	private Drawable mPointDrawable;
	private float mPointX = -1f;
	private float mPointY = -1f;

	public MyImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mHandler.removeCallbacksAndMessages(null);
		mMatrix.reset();
		if (bm == null) {
			mImageWidth = 0;
			mImageHeight = 0;
			mScaleRate = 1f;
			mMaxZoom = 1f;
		} else {
			mImageWidth = bm.getWidth();
			mImageHeight = bm.getHeight();
			mScaleRate = Math.min(mScreenWidth / (float) mImageWidth,
					mScreenHeight / (float) mImageHeight);
			if (mScaleRate <= 0f || Float.isInfinite(mScaleRate) || Float.isNaN(mScaleRate)) {
				mScaleRate = 1f;
			}
			mMaxZoom = Math.max(mScaleRate * MAX_ZOOM_RATE, 1f);
			mMatrix.setScale(mScaleRate, mScaleRate);
			mMatrix.postTranslate((mScreenWidth - mImageWidth * mScaleRate) / 2f,
					(mScreenHeight - mImageHeight * mScaleRate) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * The matrix the picture is drawn with, also before the view has been laid out (when
	 * ImageView's own copy is not yet in use). Read only.
	 */
	@Override
	public Matrix getImageMatrix() {
		return mMatrix;
	}

	/** Current zoom: screen pixels per picture pixel. */
	public float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** The zoom that fits the whole picture on the screen. */
	public float getScaleRate() {
		return mScaleRate;
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Zooms to scale (kept between getScaleRate and getMaxZoom) about the screen point (centerX,
	 * centerY), then keeps the picture centred along any direction in which it is smaller than the
	 * screen.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (mImageWidth == 0 || mImageHeight == 0) {
			return;
		}
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mScaleRate) {
			scale = mScaleRate;
		}
		float delta = scale / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		center();
		setImageMatrix(mMatrix);
	}

	/** Like zoomTo(scale, centerX, centerY), spread over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY,
			final float durationMs) {
		mHandler.removeCallbacksAndMessages(null);
		final float startScale = getScale();
		final float step = (scale - startScale) / durationMs;
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(durationMs <= 0f ? scale : startScale + step * elapsed, centerX, centerY);
				if (elapsed < durationMs) {
					mHandler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	/** Moves the picture by (dx, dy) screen pixels. */
	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** Moves the picture down by dy screen pixels (up when negative), spread over durationMs. */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			private float mMoved = 0f;

			@Override
			public void run() {
				float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float target = durationMs <= 0f ? dy : dy * elapsed / durationMs;
				postTranslate(0f, target - mMoved);
				mMoved = target;
				if (elapsed < durationMs) {
					mHandler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	public void setPointDrawable(int resId) {
		mPointDrawable = getResources().getDrawable(resId);
	}

	/** Places the marker at (x, y), fractions of the picture's width and height. */
	public void setPointPosition(float x, float y) {
		mPointX = x;
		mPointY = y;
	}

	public float getPointX() {
		return mPointX;
	}

	public float getPointY() {
		return mPointY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPointDrawable == null || mPointX < 0f || mPointY < 0f || mImageWidth == 0) {
			return;
		}
		float[] pt = new float[] { mPointX * mImageWidth, mPointY * mImageHeight };
		mMatrix.mapPoints(pt);
		int w = mPointDrawable.getIntrinsicWidth();
		int h = mPointDrawable.getIntrinsicHeight();
		// The marker's bottom centre sits on the point, like a map pin.
		int left = Math.round(pt[0] - w / 2f);
		int top = Math.round(pt[1] - h);
		mPointDrawable.setBounds(left, top, left + w, top + h);
		mPointDrawable.draw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/** Centres the picture along each direction in which it is smaller than the screen. */
	private void center() {
		mMatrix.getValues(mValues);
		float scale = mValues[Matrix.MSCALE_X];
		float width = mImageWidth * scale;
		float height = mImageHeight * scale;
		float dx = 0f;
		float dy = 0f;
		if (width <= mScreenWidth) {
			dx = (mScreenWidth - width) / 2f - mValues[Matrix.MTRANS_X];
		}
		if (height <= mScreenHeight) {
			dy = (mScreenHeight - height) / 2f - mValues[Matrix.MTRANS_Y];
		}
		mMatrix.postTranslate(dx, dy);
	}
}
