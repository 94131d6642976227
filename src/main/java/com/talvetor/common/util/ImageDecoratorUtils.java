/*
 * Lazily builds and caches four shared decorators for head pictures. Each one queues a scale
 * decorator, sized to a reference drawable's intrinsic dimensions, with a mask decorator. Three of
 * the four also add a blend decorator. The Context passed on the first call builds each cached
 * instance, and later calls return that same instance whatever context they pass.
 */
package com.talvetor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.sky.mpchat.image.BlendImageDecorator;
import com.sky.mpchat.image.MaskImageDecorator;
import com.sky.mpchat.image.QueueImageDecorator;
import com.sky.mpchat.image.ScaleImageDecorator;

public class ImageDecoratorUtils {

	/**
	 * Static caches that stay null until their getter first runs.
	 */
	private static ImageDecorator mHeadPictureDecorator;
	private static ImageDecorator mHeadPictureDecorSmall;

	private static ImageDecorator mHeadPictureDecoratorRectangle;
	private static ImageDecorator mHeadPictureDecorSmallRectangle;

	public static ImageDecorator getHeadPictureDecorator(Context context) {
		if (mHeadPictureDecorator == null) {
			Drawable dr = context.getResources().getDrawable(
					R.drawable.head_pic_mask);
			// The target size comes from the mask drawable, so the scaled picture matches the
			// mask's dimensions.
			int w = dr.getIntrinsicWidth();
			int h = dr.getIntrinsicHeight();
			mHeadPictureDecorator = new QueueImageDecorator(
					new ScaleImageDecorator(w, h),
					new MaskImageDecorator(context,
							R.drawable.head_pic_mask),
					new BlendImageDecorator(context,
							 R.drawable.head_pic_blend, true));
		}
		return mHeadPictureDecorator;
	}

	public static ImageDecorator getHeadPictureDecoratorRectangle(Context context) {
		if (mHeadPictureDecoratorRectangle == null) {
			// The rectangle style uses expert_small as its size reference, its mask and its blend
			// source.
			Drawable dr = context.getResources().getDrawable(
					R.drawable.expert_small);
			int w = dr.getIntrinsicWidth();
			int h = dr.getIntrinsicHeight();
			mHeadPictureDecoratorRectangle = new QueueImageDecorator(
					new ScaleImageDecorator(w, h),
					new MaskImageDecorator(context,
							 R.drawable.expert_small),
					new BlendImageDecorator(context,
							 R.drawable.expert_small, true));
		}
		return mHeadPictureDecoratorRectangle;
	}

	public static ImageDecorator getHeadPictureDecoratorSmall(Context context) {
		if (mHeadPictureDecorSmall == null) {
			Drawable dr = context.getResources().getDrawable(
					R.drawable.head_pic_mask_small);
			int w = dr.getIntrinsicWidth();
			int h = dr.getIntrinsicHeight();
			mHeadPictureDecorSmall = new QueueImageDecorator(
					new ScaleImageDecorator(w, h),
					new MaskImageDecorator(context,
							 R.drawable.head_pic_mask_small),
					new BlendImageDecorator(context,
							 R.drawable.head_pic_blend_small, true));
		}
		return mHeadPictureDecorSmall;
	}

	public static ImageDecorator getHeadPictureDecoratorSmallRectangle(Context context) {
		if (mHeadPictureDecorSmallRectangle == null) {
			Drawable dr = context.getResources().getDrawable(
					R.drawable.expert_small);
			int w = dr.getIntrinsicWidth();
			int h = dr.getIntrinsicHeight();
			// Uses the same mask as the rectangle decorator but has no blend step, and is cached
			// separately.
			mHeadPictureDecorSmallRectangle = new QueueImageDecorator(
					new ScaleImageDecorator(w, h),
					new MaskImageDecorator(context,
							 R.drawable.expert_small));
		}
		return mHeadPictureDecorSmallRectangle;
	}
}
