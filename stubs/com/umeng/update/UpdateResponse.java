/*
 * Stand-in for the update SDK's answer: the newer version that the update server knows of.
 */
package com.umeng.update;

public class UpdateResponse {

	public final int version;

	UpdateResponse(int version) {
		this.version = version;
	}

}
