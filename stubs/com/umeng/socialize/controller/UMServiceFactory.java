/*
 * Stand-in for the share SDK's factory: hands out a share service that works through Android.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

}
