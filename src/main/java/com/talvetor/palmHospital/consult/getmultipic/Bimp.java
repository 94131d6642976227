package com.talvetor.palmHospital.consult.getmultipic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * State of the multi-picture picker shared by the feedback screen, AlbumActivity and
 * GalleryActivity: the chosen pictures (at most MAX_SELECT) and the counter FeedbackActivity's grid
 * keeps in step with them. Also decodes pictures down-sampled.
 */
public class Bimp {

	/** Most pictures one feedback can carry. */
	public static final int MAX_SELECT = 9;

	/** Count of pictures the feedback grid has caught up with. */
	public static int max = 0;

	/** The chosen pictures, in the order they were picked. */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** True when a picture with this file path has been chosen. */
	public static boolean contains(String path) {
		for (ImageItem item : tempSelectBitmap) {
			if (path != null && path.equals(item.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes the picture file with the largest power-of-two sample size that keeps both sides at
	 * least maxSize / 2 (so neither side ends up far above maxSize); null when it cannot be read.
	 */
	public static Bitmap revitionImageSize(String path, int maxSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (maxSize > 0 && (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize)) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
