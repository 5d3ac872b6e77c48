/*
 * Lets tests check which frame or letter image an ImageView shows by comparing its drawable's
 * source resource id with the expected one.
 */
package com.calreto.android.cytevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

/** Test helper: which drawable an image view shows. */
public final class ImageViewCheck {
	private ImageViewCheck() {
	}

	public static void assertImage(Activity activity, int viewId, int drawableId) {
		ImageView view = (ImageView) activity.findViewById(viewId);
		assertEquals(drawableId, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
