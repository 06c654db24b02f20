/*
 * Shows an alarm screen: a bundled tone starts looping as the activity is created, and a dialog
 * over it offers one button that stops the tone and closes the activity, while cancelling the
 * dialog also closes it.
 */
package com.dorletor.jumping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;

public class AlarmAlert extends Activity
{
	MediaPlayer mAlarmMusic;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The alarm tone loops until the dialog is answered or dismissed, and the player is released
		// when the activity is destroyed.
		mAlarmMusic = MediaPlayer.create(this, R.raw.nao);
		mAlarmMusic.setLooping(true);
		mAlarmMusic.start();
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("跳跳提醒")
				.setMessage("快完成你减肥的计划吧!!!")
				.setPositiveButton("运动去！",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								mAlarmMusic.stop();
								finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								// This path only finishes the activity; the tone keeps playing
								// until onDestroy releases the player.
								finish();
							}
						}).show();
	}

	@Override
	protected void onDestroy()
	{
		mAlarmMusic.release();
		super.onDestroy();
	}

}
