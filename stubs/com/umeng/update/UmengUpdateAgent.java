/*
 * Stand-in for the update SDK: the update server is replaced by the latestVersion parameter of
 * online.properties (in stubs/), compared with the app's versionCode. The check is posted to the
 * main looper, so a listener set just after the call hears it.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

public class UmengUpdateAgent {

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void update(Context context) {
		forceUpdate(context);
	}

	public static void forceUpdate(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				check(context);
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	private static void check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
			report(3, null);
			return;
		}
		int latest = Integer.parseInt(MobclickAgent.getConfigParams(context, "latestVersion"));
		int current;
		try {
			current = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (latest <= current) {
			report(1, null);
			return;
		}
		UpdateResponse response = new UpdateResponse(latest);
		if (autoPopup) {
			new AlertDialog.Builder(context).setTitle("发现新版本")
					.setMessage("版本 " + response.version + " 可以更新了")
					.setPositiveButton("确定", null).show();
		}
		report(0, response);
	}

	private static void report(int status, UpdateResponse response) {
		if (listener != null) {
			listener.onUpdateReturned(status, response);
		}
	}

}
