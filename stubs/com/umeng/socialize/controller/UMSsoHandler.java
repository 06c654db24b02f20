/*
 * Stand-in for the share SDK's single sign-on handler. Sign-in is not rebuilt: a handler only
 * answers to its request code and ignores the result handed back.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

}
