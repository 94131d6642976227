package com.talvetor.palmHospital.navigation.entry;

/**
 * An image shown in the navigation galleries. The paths name files in the app's assets, e.g.
 * "floor0.jpg". Type 0 images are loaded from the big image path; type 1 images are loaded from the
 * thumbnail path (BaseAsyncImageLoader) but cached under the big image path.
 */
public class Image {

	private int type;
	private String bigImagePath;
	private String thumbnailsPath;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	/**
	 * Nothing in the app sets a thumbnail yet, so this is null unless a type 1 image is added.
	 */
	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	@Override
	public String toString() {
		return "Image [type=" + type + ", bigImagePath=" + bigImagePath + "]";
	}
}
