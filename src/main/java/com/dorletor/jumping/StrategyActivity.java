/*
 * Shows a static tips screen from its layout; onBack ends the activity, returning to whichever
 * screen opened it.
 */
package com.dorletor.jumping;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 跳绳攻略
 */
public class StrategyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy);
	}

	public void onBack(View v) {
		finish();
	}

}
