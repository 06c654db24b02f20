package com.dorletor.jumping;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 关于
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The page ships in the app's assets and names the app and its version.
		((WebView) findViewById(R.id.wv_about))
				.loadUrl("file:///android_asset/about.html");
	}

	/**
	 * Takes the tapped view but never reads it, so a null view works; it closes this screen.
	 */
	public void onBack(View v) {
		finish();
	}

}
