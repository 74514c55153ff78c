/*
 * Snapshots a view by drawing it, as it is now, onto a new bitmap of the view's current size.
 */
package com.belritro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageUtil {
	/**
	 * A bitmap of the view as it is drawn now.
	 */
	public static Bitmap captureView(View view) {
		// Zero width or height makes createBitmap throw, so call this only after layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
