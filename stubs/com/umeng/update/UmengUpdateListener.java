/*
 * Stand-in for the update SDK's listener: 0 a newer version, 1 none, 3 no network.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);

}
