package com.talvetor.palmHospital.consult.getmultipic;

import android.graphics.Bitmap;

/**
 * One chosen picture: its file path (what is uploaded), its file name and a thumbnail. A picture
 * picked from the album gets its thumbnail decoded from the file on first use; one that cannot be
 * read shows as a blank 1x1 bitmap, so callers always get a bitmap to show or recycle.
 */
public class ImageItem {

	/** Longest side of the decoded thumbnail, in pixels. */
	private static final int THUMBNAIL_SIZE = 320;

	private String imagePath;
	private String imageName;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Bitmap getBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = Bimp.revitionImageSize(imagePath, THUMBNAIL_SIZE);
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
