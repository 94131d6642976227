/*
 * Stand-in for com.sky.mpchat.image.ScaleImageDecorator of the "mpchat" image library (not served
 * by any Maven registry): scales an image to fill width x height, keeping its aspect ratio and
 * cropping the overflow equally from both sides (centre crop). A size of 0 or less in either
 * direction leaves the image as it is.
 */
package com.sky.mpchat.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fedorvlasov.lazylist.ImageDecorator;

public class ScaleImageDecorator implements ImageDecorator {
	private final int width;
	private final int height;

	public ScaleImageDecorator(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap decorateImage(Bitmap image) {
		if (image == null || width <= 0 || height <= 0) {
			return image;
		}
		int iw = image.getWidth();
		int ih = image.getHeight();
		if (iw <= 0 || ih <= 0 || (iw == width && ih == height)) {
			return image;
		}
		float scale = Math.max(width / (float) iw, height / (float) ih);
		// Source rectangle that, scaled by scale, exactly covers the target.
		float srcW = width / scale;
		float srcH = height / scale;
		int left = Math.round((iw - srcW) / 2f);
		int top = Math.round((ih - srcH) / 2f);
		Rect src = new Rect(left, top, left + Math.round(srcW), top + Math.round(srcH));
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(image, src, new RectF(0, 0, width, height), paint);
		return out;
	}

	@Override
	public String getCacheId() {
		return "Scale(" + width + "x" + height + ")";
	}
}
