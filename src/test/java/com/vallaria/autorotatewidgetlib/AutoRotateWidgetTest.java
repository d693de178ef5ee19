/*
 * Robolectric tests that drive the auto-rotate widget through HomeScreenExample's host helpers and
 * then check what each widget shows, the ACCELEROMETER_ROTATION system setting, the flags in the
 * widget's shared preferences and its log. Each test places, taps or removes widgets or sends
 * screen-on, then calls runStartedServices so broadcasts are delivered and started services run
 * before anything is asserted. Where a test checks which service a step started, it peeks at the
 * queue first so that service still runs afterwards.
 */
package com.vallaria.autorotatewidgetlib;

import static com.vallaria.autorotatewidgetlib.HomeScreenExample.homeScreen;
import static com.vallaria.autorotatewidgetlib.HomeScreenExample.runStartedServices;
import static com.vallaria.autorotatewidgetlib.HomeScreenExample.shows;
import static com.vallaria.autorotatewidgetlib.HomeScreenExample.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.vallaria.autorotatewidget.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoRotateWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the widget code writes its flags to, so tests can read
	 * INITIAL_UPDATE, IS_USER_CMD and REGISTER_RECEIVERS after each step.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(Definitions.PREFS_NAME, Context.MODE_PRIVATE);

	@Before
	public void newProcess() {
		// Each test is a new process: the receiver registered in the one before went with it.
		UpdateService.myReceiver = null;
	}

	private void setRotation(int value) {
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
	}

	private int rotation() {
		// The default of -1 tells an unset setting apart from the values 0, 1 and 2 that the tests
		// write.
		return Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
	}

	private String nextStartedService() {
		// Peek leaves the intent queued, so a following runStartedServices still runs that
		// service; with nothing started this throws a NullPointerException.
		return shadowOf(app).peekNextStartedService().getComponent().getClassName();
	}

	private int[] placeTwoWidgets() throws Exception {
		int[] ids = homeScreen().createWidgets(AutoRotateWidgetProvider.class, R.layout.autorotatewidget_layout, 2);
		runStartedServices();
		return ids;
	}

	@Test
	public void placingWidgetsDrawsEveryOneFromTheSetting() throws Exception {
		setRotation(0);
		int[] ids = homeScreen().createWidgets(AutoRotateWidgetProvider.class, R.layout.autorotatewidget_layout, 2);
		assertEquals(UpdateService.class.getName(), nextStartedService());
		// The flag is expected to be set as soon as widgets are placed and cleared only once
		// UpdateService has run.
		assertTrue(prefs.getBoolean(Definitions.INITIAL_UPDATE, false));
		runStartedServices();
		assertEquals(R.drawable.autorotateoff, shows(ids[0]));
		assertEquals(R.drawable.autorotateoff, shows(ids[1]));
		assertFalse(prefs.getBoolean(Definitions.INITIAL_UPDATE, true));

		setRotation(1);
		// Placing a third widget after the setting changed is expected to redraw all three, not
		// only the new one.
		int third = homeScreen().createWidget(AutoRotateWidgetProvider.class, R.layout.autorotatewidget_layout);
		runStartedServices();
		for (int id : new int[] {ids[0], ids[1], third})
			assertEquals(R.drawable.autorotateon, shows(id));
	}

	@Test
	public void tapVibratesAndTogglesAutoRotateOnEveryWidget() throws Exception {
		setRotation(0);
		// Written by its raw key; the next test leaves it unset to check the no-vibration path.
		Settings.System.putInt(app.getContentResolver(), "haptic_feedback_enabled", 1);
		int[] ids = placeTwoWidgets();

		tap(ids[0]);
		assertEquals(VibrateService.class.getName(), nextStartedService());
		runStartedServices();
		// The vibrator the service used is read back from its static field and must have recorded
		// exactly VIBRATE_TIME milliseconds.
		assertEquals(VibrateService.VIBRATE_TIME, shadowOf(VibrateService.vibrator).getMilliseconds());
		assertEquals(1, rotation());
		assertEquals(R.drawable.autorotateon, shows(ids[0]));
		assertEquals(R.drawable.autorotateon, shows(ids[1]));
		assertFalse(prefs.getBoolean(Definitions.IS_USER_CMD, true));

		tap(ids[1]);
		runStartedServices();
		assertEquals(0, rotation());
		assertEquals(R.drawable.autorotateoff, shows(ids[0]));
		assertEquals(R.drawable.autorotateoff, shows(ids[1]));
	}

	@Test
	public void tapWithoutHapticSettingTogglesWithoutVibrating() throws Exception {
		setRotation(0);
		int[] ids = placeTwoWidgets();
		tap(ids[0]);
		runStartedServices();
		assertEquals(0, shadowOf(VibrateService.vibrator).getMilliseconds());
		assertEquals(1, rotation());
	}

	@Test
	public void tapLeavesAnotherAutoRotateValueAsItIs() throws Exception {
		// A value that is neither 0 nor 1; the tap is expected to leave it unchanged and still
		// clear IS_USER_CMD.
		setRotation(2);
		int[] ids = placeTwoWidgets();
		tap(ids[0]);
		runStartedServices();
		assertEquals(2, rotation());
		assertFalse(prefs.getBoolean(Definitions.IS_USER_CMD, true));
	}

	@Test
	public void removingAWidgetLogsWhetherOthersRemain() throws Exception {
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, AutoRotateWidgetProvider.class));
		// Sent before any widget exists, so the provider is expected to find none left.
		app.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		runStartedServices();
		assertEquals("No more widgets left - removing listeners and notification object", lastLog());

		int[] ids = placeTwoWidgets();
		// putExtra replaces the id on the reused intent; one of the two placed widgets is removed,
		// so one remains.
		app.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
		runStartedServices();
		assertEquals("More widgets left - not removing listeners", lastLog());
	}

	@Test
	public void screenOnRedrawsFromASettingChangedElsewhere() throws Exception {
		setRotation(0);
		int[] ids = placeTwoWidgets();
		setRotation(1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Idling the main looper delivers the broadcast to the receiver registered at runtime.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), nextStartedService());
		runStartedServices();
		assertEquals(R.drawable.autorotateon, shows(ids[0]));
		assertEquals(R.drawable.autorotateon, shows(ids[1]));
		assertTrue(prefs.getBoolean(Definitions.REGISTER_RECEIVERS, false));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// This get removes the queued intent, so the following null check proves the second
		// screen-on started exactly one UpdateService; a receiver registered twice would start
		// two.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void receiverStartsNothingForAnotherOrNoAction() {
		// Neither action is screen-on, so the receiver is expected to start no service.
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		new MyBroadcastReceiver().onReceive(app, new Intent());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	private String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AutoRotateWidgetProvider.TAGFULL);
		// The newest message under the provider's tag; throws if nothing was logged.
		return logs.get(logs.size() - 1).msg;
	}
}
