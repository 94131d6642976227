package com.talvetor.palmHospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Banner gallery of the home screen.
 */
public class NewGallery extends Gallery {

	public NewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
