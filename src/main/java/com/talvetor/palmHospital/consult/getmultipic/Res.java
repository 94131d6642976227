package com.talvetor.palmHospital.consult.getmultipic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screens (AlbumActivity, GalleryActivity) open at the moment, so finishing the choice
 * can close them all; the feedback screen empties the list whenever it comes back to the front.
 */
public class Res {

	public static final List<Activity> activities = new ArrayList<Activity>();

	/** Finishes and forgets every picker screen. */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
