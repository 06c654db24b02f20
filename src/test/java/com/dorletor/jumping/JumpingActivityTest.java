/*
 * Exercises the main screen under Robolectric: a shadow accelerometer feeds readings to whatever
 * listener the activity registers, the main looper is advanced one second at a time to drive the
 * clock, and the shown texts, images, sound plays, toasts, started intents and stored rows are
 * read back. The controller kept per test walks the activity through pause, stop, restart and
 * destroy to check that count, time and calorie survive them.
 */
package com.dorletor.jumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletor.jumping.dao.JumpingDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JumpingActivityTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<JumpingActivity> controller;
	private JumpingActivity main;

	@Before
	public void setUp() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		// The accelerometer is registered with the shadow sensor manager before open(), so it
		// already exists whenever the activity asks for it.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		open();
	}

	private void open() {
		controller = Robolectric.buildActivity(JumpingActivity.class).setup();
		main = controller.get();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void read(float x, float y, float z) {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	/**
	 * A low reading followed by a strong one along z: the first counts a jump and the second
	 * rearms the counter for the next one.
	 */
	private void jump() {
		read(0.5f, 1f, 1.5f);
		read(0f, 0f, 15f);
	}

	private void seconds(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private int imageOf(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void beginStartsTheSessionAndTheNextTapPausesIt() {
		main.onBegin(null);
		assertEquals(0, ((ImageView) main.findViewById(R.id.iv_begin)).getImageAlpha());
		assertEquals(1, sensors.getListeners().size());
		// 65 one-second ticks must show as minute "01:" and second "05".
		seconds(65);
		assertEquals("01:", text(R.id.tv_min));
		assertEquals("05", text(R.id.tv_sec));

		// A second tap pauses: the icon goes back to alpha 100, the listener is dropped, and the
		// shown time stays at 05 while the looper runs on.
		main.onBegin(null);
		assertEquals(100, ((ImageView) main.findViewById(R.id.iv_begin)).getImageAlpha());
		assertTrue(sensors.getListeners().isEmpty());
		seconds(3);
		assertEquals("05", text(R.id.tv_sec));
	}

	@Test
	public void aLowReadingCountsOneJumpUntilAStrongOneRearms() {
		main.onBegin(null);
		SoundPool pool = ReflectionHelpers.getField(main, "mSPool");
		// Per the expected result, the two readings of magnitude about 1.7 count one jump between
		// them, the reading of 10 does not rearm, and the low one after it adds nothing.
		read(1f, 1f, 1f);
		read(1f, 1f, 1f);
		read(0f, 10f, 0f);
		read(1f, 1f, 1f);
		assertEquals("1", text(R.id.tv_count));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tiao));

		// A reading of 15 rearms; nine more jumps make 10 in all, and 10 × 15 gives a calorie of
		// 150 padded to six digits.
		read(0f, 0f, 15f);
		for (int i = 0; i < 9; i++) {
			jump();
		}
		assertEquals("10", text(R.id.tv_count));
		assertEquals("000150", text(R.id.tv_calorie));
		assertEquals(10, shadowOf(pool).getResourcePlaybacks(R.raw.tiao).size());

		// With sound off a jump still counts (11) but plays no tone.
		main.onSound(null);
		jump();
		assertEquals("11", text(R.id.tv_count));
		assertEquals(10, shadowOf(pool).getResourcePlaybacks(R.raw.tiao).size());
	}

	@Test
	public void soundTogglesAndSurvivesReopening() {
		main.onSound(null);
		assertEquals(R.drawable.offsound, imageOf(R.id.img_sound));
		controller.pause().stop().destroy();
		// open() builds a fresh activity, so the off state it shows must have been stored outside
		// the destroyed instance.
		open();
		assertEquals(R.drawable.offsound, imageOf(R.id.img_sound));
		main.onSound(null);
		assertEquals(R.drawable.sound, imageOf(R.id.img_sound));
	}

	@Test
	public void recordSavesARowAndResetsTheSession() {
		// Before begin, record only toasts and writes no row.
		main.onRecord(null);
		assertEquals("你还没开始哦〜", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new JumpingDAO(main).getData().getCount());

		main.onBegin(null);
		seconds(125);
		jump();
		jump();
		main.onRecord(null);
		assertEquals("记录成功！", ShadowToast.getTextOfLatestToast());
		Cursor rows = new JumpingDAO(main).getData();
		assertTrue(rows.moveToFirst());
		// Column 2 holds the elapsed time as minutes and seconds, 125 s giving "2分05秒"; column 3
		// holds the jump count and column 1 a timestamp.
		assertEquals("2分05秒", rows.getString(2));
		assertEquals(2, rows.getInt(3));
		assertTrue(rows.getString(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals("0", text(R.id.tv_count));
		assertEquals("00:", text(R.id.tv_min));
		assertEquals("00", text(R.id.tv_sec));
		assertEquals("000000", text(R.id.tv_calorie));
		// The timer is stopped as well: two more seconds leave "00".
		seconds(2);
		assertEquals("00", text(R.id.tv_sec));
	}

	@Test
	public void shareSendsTheOnlineTextWithTheCount() {
		main.onBegin(null);
		jump();
		jump();
		jump();
		main.onShare(null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The count must be put in place of the ${score} placeholder, and no placeholder may
		// remain.
		assertTrue(shared, shared.contains("跳了3个"));
		assertFalse(shared.contains("${score}"));
	}

	@Test
	public void leavingAndComingBackKeepsTheSession() {
		main.onBegin(null);
		jump();
		seconds(3);
		// Stopping the screen unregisters the sensor listener; resuming registers it again with
		// count, time and calorie kept.
		controller.pause().stop();
		assertTrue(sensors.getListeners().isEmpty());
		controller.restart().start().resume();
		assertEquals(1, sensors.getListeners().size());
		assertEquals("1", text(R.id.tv_count));
		assertEquals("03", text(R.id.tv_sec));
		assertEquals("000015", text(R.id.tv_calorie));

		controller.pause().stop().destroy();
		// After destroy no message with what 1 may stay queued on uiHandle.
		assertFalse(ReflectionHelpers.<Handler>getField(main, "uiHandle").hasMessages(1));
		// A brand-new activity restores the same values, so the session outlives the instance.
		open();
		assertEquals("1", text(R.id.tv_count));
		assertEquals("00:", text(R.id.tv_min));
		assertEquals("03", text(R.id.tv_sec));
		assertEquals("000015", text(R.id.tv_calorie));
	}

	@Test
	public void navigationButtonsOpenTheirScreensAndRestoreTheirImages() {
		main.onStrategy(null);
		main.onHistory(null);
		main.onSet(null);
		assertEquals(R.drawable.onstrategy, imageOf(R.id.img_strategy));
		assertEquals(R.drawable.onhistory, imageOf(R.id.img_history));
		assertEquals(R.drawable.onset, imageOf(R.id.img_set));
		// getNextStartedActivity hands back the latest start first, so the three screens come out
		// in reverse order of the taps.
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StrategyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A full stop and restart puts each button back to its normal image.
		controller.pause().stop().restart().start().resume();
		assertEquals(R.drawable.strategy, imageOf(R.id.img_strategy));
		assertEquals(R.drawable.history, imageOf(R.id.img_history));
		assertEquals(R.drawable.set, imageOf(R.id.img_set));
	}

	@Test
	public void strategyShowsTheTipsAndBackCloses() {
		main.onStrategy(null);
		StrategyActivity tips = Robolectric.buildActivity(StrategyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ImageView content = (ImageView) tips.findViewById(R.id.img_strateg);
		assertEquals(R.drawable.strateg, shadowOf(content.getDrawable()).getCreatedFromResId());
		assertTrue(content.isShown());
		tips.onBack(null);
		assertTrue(tips.isFinishing());
	}

}
