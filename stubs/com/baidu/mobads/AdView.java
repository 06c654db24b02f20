/*
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt, so this is a plain
 * grey strip that takes the full width it is given and a banner's height of 50dp.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

}
