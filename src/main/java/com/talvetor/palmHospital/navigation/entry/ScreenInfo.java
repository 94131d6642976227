package com.talvetor.palmHospital.navigation.entry;

import java.io.Serializable;

/**
 * Screen measurements in pixels that the plan and gallery screens hand to their image adapters:
 * the display size plus the heights of the status bar and the action bar above the content.
 * Serializable because the screens pass it to their fragments through argument bundles.
 */
public class ScreenInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private int statusBarHeight;
	private int actionBarHeight;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public int getActionBarHeight() {
		return actionBarHeight;
	}

	public void setActionBarHeight(int actionBarHeight) {
		this.actionBarHeight = actionBarHeight;
	}

	@Override
	public String toString() {
		return "ScreenInfo [width=" + width + ", height=" + height
				+ ", statusBarHeight=" + statusBarHeight
				+ ", actionBarHeight=" + actionBarHeight + "]";
	}
}
