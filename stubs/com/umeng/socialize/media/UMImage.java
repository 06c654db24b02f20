/*
 * Stand-in for the share SDK's image: a drawable of the app to go with the share. Android's
 * share chooser carries the text alone, so nothing of it is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

}
