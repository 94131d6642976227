/*
 * Stand-in for com.sky.mpchat.image.MaskImageDecorator of the "mpchat" image library (not served by
 * any Maven registry): cuts an image to the shape of a mask drawable (e.g. a round head-picture
 * mask). The mask is stretched over the image, and the image is kept only where the mask is opaque.
 */
package com.sky.mpchat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;

public class MaskImageDecorator implements ImageDecorator {
	private final Context context;
	private final int maskRes;

	public MaskImageDecorator(Context context, int maskRes) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.maskRes = maskRes;
	}

	@Override
	public Bitmap decorateImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		Drawable mask = context.getResources().getDrawable(maskRes);
		if (mask == null) {
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		mask.setBounds(0, 0, w, h);
		mask.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, 0, 0, paint);
		return out;
	}

	@Override
	public String getCacheId() {
		return "Mask(" + maskRes + ")";
	}
}
