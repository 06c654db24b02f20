/*
 * Tests the settings screen, reached from the main screen's settings button, with Robolectric
 * shadows for the alarm manager, connectivity, dialogs, toasts and media player. The first list
 * holds the reminder switch and its time; tapping them opens a TimePickerDialog whose confirmation
 * must leave one daily RTC_WAKEUP alarm aimed at AlarmAlert. The second list opens the about page,
 * the update check and feedback. The last test fires the alarm and follows AlarmAlert until its
 * looping tone is released.
 */
package com.dorletor.jumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private ShadowAlarmManager alarms;
	private ActivityController<SettingActivity> controller;
	private SettingActivity setting;

	@Before
	public void setUp() {
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		JumpingActivity main = Robolectric.buildActivity(JumpingActivity.class).setup().get();
		main.onSet(null);
		controller = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		setting = controller.get();
		// The main screen's own update check at start is done before the settings are used.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the toasts left by that check, so each test sees only its own.
		ShadowToast.reset();
	}

	private ListView list(int id) {
		return (ListView) setting.findViewById(id);
	}

	private void tap(int listId, int row) {
		ListView list = list(listId);
		// Position and id are both the row index; idling lets any posted work run before the
		// caller asserts.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int switchImage() {
		ImageView ib = (ImageView) list(R.id.lv_support).getChildAt(0).findViewById(R.id.ib_switch);
		return shadowOf(ib.getDrawable()).getCreatedFromResId();
	}

	private String time() {
		return ((TextView) list(R.id.lv_support).getChildAt(1).findViewById(R.id.tv_remind2)).getText().toString();
	}

	private void pickTime(int hour, int minute) {
		// The picker is simply the last dialog shown, so this must follow the tap that opened it.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertDailyAlarmAt(int hour, int minute) {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Exactly one alarm means setting a new time has to replace the old alarm, not add a
		// second.
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmAlert.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The trigger time is read back in the same default time zone that the test uses to choose
		// the hour and minute.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		// The trigger must fall within the next 24 hours: a time already past today has to move to
		// tomorrow, not stay in the past.
		assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void opensWithTheReminderOffAndTheAboutList() {
		assertEquals(R.drawable.off, switchImage());
		// With no time chosen the time row shows a prompt instead.
		assertEquals("点击设置时间", time());
		ListView about = list(R.id.lv_about);
		assertEquals(3, about.getCount());
		assertEquals("关于", about.getItemAtPosition(0));
		assertEquals("检查更新", about.getItemAtPosition(1));
		assertEquals("意见反馈", about.getItemAtPosition(2));
	}

	@Test
	public void theSwitchRowPicksATimeAndSchedulesADailyAlarm() {
		tap(R.id.lv_support, 0);
		Calendar now = Calendar.getInstance();
		// A minute in the past forces the next-day case: at 10:30 the pick is 10:29 and the alarm
		// lands about 23 h 59 min ahead.
		now.add(Calendar.MINUTE, -1);
		pickTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// The expected text uses a full-width colon, as the screen writes it.
		String hhmm = String.format("%02d：%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertDailyAlarmAt(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertEquals(hhmm, time());
		assertEquals(R.drawable.on, switchImage());
		assertEquals("设置跳跳提醒时间为" + hhmm, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSwitchRowCancelsAndReschedulesWithoutThePicker() {
		tap(R.id.lv_support, 0);
		pickTime(7, 5);
		// A second tap on the switch turns the reminder off and cancels the alarm.
		tap(R.id.lv_support, 0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.off, switchImage());

		Dialog picker = ShadowDialog.getLatestDialog();
		tap(R.id.lv_support, 0);
		// The third tap reuses the remembered 07:05 and opens no new picker, since the latest
		// dialog is still the first one.
		assertSame(picker, ShadowDialog.getLatestDialog());
		assertDailyAlarmAt(7, 5);
		assertEquals(R.drawable.on, switchImage());
	}

	@Test
	public void theTimeRowOpensThePickerOnlyWhileOn() {
		// While the switch is off, the time row opens nothing.
		tap(R.id.lv_support, 1);
		assertNull(ShadowDialog.getLatestDialog());
		tap(R.id.lv_support, 0);
		pickTime(21, 30);
		// Forgets the earlier picker so the next pickTime can only find a dialog opened by the
		// time row.
		ShadowDialog.reset();
		tap(R.id.lv_support, 1);
		pickTime(6, 45);
		assertEquals("06：45", time());
		assertDailyAlarmAt(6, 45);
	}

	@Test
	public void switchAndTimeSurviveReopening() {
		tap(R.id.lv_support, 0);
		pickTime(8, 0);
		controller.pause().stop().destroy();
		// Built with no intent, the new activity must still read on and 08:00, so both are stored
		// outside the instance.
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		setting = controller.get();
		assertEquals(R.drawable.on, switchImage());
		assertEquals("08：00", time());
	}

	@Test
	public void aboutOpensTheAboutPage() {
		tap(R.id.lv_about, 0);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		android.webkit.WebView page = (android.webkit.WebView) about.findViewById(R.id.wv_about);
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
		about.onBack(null);
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateCheckOnWifiReportsNoUpdate() {
		// The active network is connected Wi-Fi; the update agent then compares latestVersion from
		// online.properties with versionCode, and the expected toast means no newer version is set
		// there.
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(R.id.lv_about, 1);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffWifiAsksFirstAndReportsNoNetwork() {
		((WifiManager) setting.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tap(R.id.lv_about, 1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel runs no check, so no toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());

		tap(R.id.lv_about, 1);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("继续检查更新", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Continue runs the check, which finds no connected network and reports it.
		assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOpensTheShareChooser() {
		tap(R.id.lv_about, 2);
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
	}

	@Test
	public void theFiredAlarmLoopsTheToneUntilDismissed() {
		// Every media source reports a 1000 ms length and no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		tap(R.id.lv_support, 0);
		pickTime(7, 5);
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		// Firing the alarm sends its PendingIntent, recorded as an activity started from the
		// application.
		Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<AlarmAlert> alertRun = Robolectric.buildActivity(AlarmAlert.class, fired).setup();
		AlarmAlert alert = alertRun.get();
		ShadowMediaPlayer tone = shadowOf(alert.mAlarmMusic);
		assertEquals(R.raw.nao, tone.getSourceResId());
		assertTrue(alert.mAlarmMusic.isLooping());
		assertTrue(alert.mAlarmMusic.isPlaying());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("跳跳提醒", shadowOf(dialog).getTitle());
		assertEquals("运动去！", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The button must stop the tone and finish the screen; the player is released only on
		// destroy, reaching END.
		assertEquals(ShadowMediaPlayer.State.STOPPED, tone.getState());
		assertTrue(alert.isFinishing());
		alertRun.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, tone.getState());

		// Back dismisses the dialog instead: the screen closes and the tone is released with it.
		alertRun = Robolectric.buildActivity(AlarmAlert.class, fired).setup();
		tone = shadowOf(alertRun.get().mAlarmMusic);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alertRun.get().isFinishing());
		alertRun.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, tone.getState());
	}

	@Test
	public void backClosesTheScreen() {
		setting.onBack(null);
		assertTrue(setting.isFinishing());
	}

}
