/*
 * A Gallery that adds no behaviour; it is built from layout attributes just as the plain widget
 * is.
 */
package com.android.wyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 作品大图浏览的图册
 */
public class PhotoGallery extends Gallery {

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
