/*
 * Stand-in for com.sky.mpchat.image.BlendImageDecorator of the "mpchat" image library (not served by
 * any Maven registry): blends a drawable (e.g. a head-picture frame) with an image of the same
 * size. With behind = true the drawable is laid under the image and shows where the image is
 * transparent (around a masked shape); with behind = false it is drawn over the image.
 */
package com.sky.mpchat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;

public class BlendImageDecorator implements ImageDecorator {
	private final Context context;
	private final int blendRes;
	private final boolean behind;

	public BlendImageDecorator(Context context, int blendRes, boolean behind) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.blendRes = blendRes;
		this.behind = behind;
	}

	@Override
	public Bitmap decorateImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		Drawable blend = context.getResources().getDrawable(blendRes);
		if (blend == null) {
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		blend.setBounds(0, 0, w, h);
		if (behind) {
			blend.draw(canvas);
			canvas.drawBitmap(image, 0, 0, paint);
		} else {
			canvas.drawBitmap(image, 0, 0, paint);
			blend.draw(canvas);
		}
		return out;
	}

	@Override
	public String getCacheId() {
		return "Blend(" + blendRes + (behind ? ",behind" : ",over") + ")";
	}
}
