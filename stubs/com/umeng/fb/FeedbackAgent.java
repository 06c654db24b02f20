/*
 * Stand-in for the feedback SDK: the feedback server is not rebuilt, so sync() has nothing to
 * fetch and the feedback is handed to Android's own share chooser.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "跳跳意见反馈");
		context.startActivity(Intent.createChooser(send, "意见反馈")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

}
