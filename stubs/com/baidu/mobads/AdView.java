/*
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt, so this is a plain,
 * empty view that fills the ad strip.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

}
