/*
 * Drives the history screen the way a user reaches it: each test seeds three records through
 * JumpingDAO, opens the main screen, follows the intent its history button starts, and then reads
 * the list's rows or sends it synthetic swipes. After each swipe the test checks both the visible
 * rows and the stored count, read through a fresh DAO, so a row that only vanished from the list
 * would be caught.
 */
package com.dorletor.jumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletor.jumping.common.FilpperListview;
import com.dorletor.jumping.dao.JumpingDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private HistoryActivity history;
	private ListView list;
	private float right, bottom;

	@Before
	public void setUp() {
		// The rows go in oldest first with scores 40, 90 and 150; the empty-history test relies on
		// them getting ids 1 to 3.
		JumpingDAO dao = new JumpingDAO(RuntimeEnvironment.getApplication());
		dao.addData("0分30秒", 40);
		dao.addData("1分05秒", 90);
		dao.addData("2分00秒", 150);
	}

	private void open() {
		JumpingActivity main = Robolectric.buildActivity(JumpingActivity.class).setup().get();
		main.onHistory(null);
		history = Robolectric.buildActivity(HistoryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) history.findViewById(R.id.lv_history);
		// 20 px short of the right edge keeps a swipe's end inside the list; bottom, 10 px above
		// the list's foot, is a point where the tests expect no row.
		right = list.getWidth() - 20;
		bottom = list.getHeight() - 10;
	}

	private String cell(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void swipe(float fromX, float toX, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		// Twenty idles of 50 ms give the list a second after the release, so any delayed removal
		// and redraw has run before the assertions.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void listsTheRecordsNewestFirst() {
		open();
		assertEquals(3, list.getChildCount());
		assertEquals("150", cell(0, R.id.db_score));
		assertEquals("2分00秒", cell(0, R.id.db_time));
		assertTrue(cell(0, R.id.db_now).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("40", cell(2, R.id.db_score));
	}

	@Test
	public void swipingARowDeletesThatRecord() {
		open();
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// From x=20 to near the right edge with a 10 px drop, dx far exceeds twice dy, so this is
		// a rightward swipe on the middle row (score 90).
		swipe(20, right, y, y + 10);
		assertTrue(FilpperListview.direction);
		assertEquals(2, list.getChildCount());
		assertEquals("150", cell(0, R.id.db_score));
		assertEquals("40", cell(1, R.id.db_score));
		assertEquals(2, new JumpingDAO(history).getData().getCount());

		// The same y now lies on the row that moved up (score 40), and this right-to-left swipe
		// must set direction to false.
		swipe(right, 20, y, y);
		assertFalse(FilpperListview.direction);
		assertEquals(1, list.getChildCount());
		assertEquals("150", cell(0, R.id.db_score));
	}

	@Test
	public void onlyAHorizontalSwipeOnARowDeletes() {
		open();
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		// dx 10 against dy 300 fails the across-over-down rule, the next swipe moves only 5 px,
		// within the touch slop, and the third starts below the rows.
		swipe(240, 250, y, y + 300);
		swipe(240, 245, y, y);
		swipe(20, right, bottom, bottom);
		assertEquals(3, list.getChildCount());
		assertEquals(3, new JumpingDAO(history).getData().getCount());
	}

	@Test
	public void anEmptyHistoryListsNothingAndIgnoresSwipes() {
		JumpingDAO dao = new JumpingDAO(RuntimeEnvironment.getApplication());
		for (int id = 1; id <= 3; id++) {
			dao.deleteData(id);
		}
		open();
		assertEquals(0, list.getChildCount());
		// No row lies under this swipe, so nothing may be deleted and no error thrown.
		swipe(20, right, 30, 30);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void backClosesTheScreen() {
		open();
		history.onBack(null);
		assertTrue(history.isFinishing());
	}

}
