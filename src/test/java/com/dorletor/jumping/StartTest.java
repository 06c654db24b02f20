/*
 * Opens the main screen from the launcher intent the manifest declares and checks its starting
 * state: zeroed count, time and calorie, an AdView as first child of the ad strip, counters that
 * were laid out, a control row that fits inside the content area, and the keep-screen-on flag.
 */
package com.dorletor.jumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's intent from the manifest opens the main screen, as the host does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheMainScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(JumpingActivity.class, launch).setup().get();

		assertEquals(JumpingActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("0", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("00:", ((TextView) main.findViewById(R.id.tv_min)).getText().toString());
		assertEquals("00", ((TextView) main.findViewById(R.id.tv_sec)).getText().toString());
		assertEquals("000000", ((TextView) main.findViewById(R.id.tv_calorie)).getText().toString());
		assertTrue(((LinearLayout) main.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		for (int id : new int[] { R.id.tv_count, R.id.tv_min, R.id.tv_calorie }) {
			// A height above zero shows each counter was measured and laid out rather than
			// squeezed away.
			assertTrue(main.findViewById(id).getHeight() > 0);
		}
		View content = main.findViewById(android.R.id.content);
		View controls = (View) main.findViewById(R.id.img_set).getParent();
		int[] at = new int[2];
		int[] top = new int[2];
		controls.getLocationInWindow(at);
		content.getLocationInWindow(top);
		// The control row's bottom must not pass the content's bottom, so the 50dp ad strip cannot
		// push the buttons off screen.
		assertTrue(at[1] + controls.getHeight() <= top[1] + content.getHeight());
		// The window must keep the screen on while this activity shows.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		System.out.println("Main screen open: count " + ((TextView) main.findViewById(R.id.tv_count)).getText());
	}

}
