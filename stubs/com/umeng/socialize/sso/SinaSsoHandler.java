/*
 * Stand-in for the share SDK's sign-on handler of one platform: sign-in is not rebuilt.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(2);
	}

}
