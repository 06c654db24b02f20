/*
 * Stand-in for the share SDK's service: the share board is replaced by Android's own share
 * chooser carrying the share content.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * openShare opens Android's share chooser with text only, not the SDK's share board; QQ setup and
 * the image are ignored.
 */
public class UMSocialService {

	private final Config config = new Config();
	private String shareContent = "";

	public static class Config {
		private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

		public void supportQQPlatform(Activity activity, String targetUrl) {
		}

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.put(handler.requestCode, handler);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return ssoHandlers.get(requestCode);
		}
	}

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
	}

	public void openShare(Activity activity, boolean forceAuth) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}

}
