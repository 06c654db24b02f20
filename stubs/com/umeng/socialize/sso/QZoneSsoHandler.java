/*
 * Stand-in for the share SDK's sign-on handler of one platform: sign-in is not rebuilt.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity) {
		super(1);
	}

}
