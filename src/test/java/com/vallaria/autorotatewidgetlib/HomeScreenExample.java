/*
 * A runnable Robolectric walk-through that plays the home screen's part and prints, after each
 * step, what every widget shows and the auto-rotate setting. Its static helpers, which
 * AutoRotateWidgetTest imports, place widgets through ShadowAppWidgetManager, tap a widget's
 * image, read back which drawable it shows and run any services the widget started.
 */
package com.vallaria.autorotatewidgetlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.vallaria.autorotatewidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the widget in its host: the home screen's part, played step by step, printing what each
 * widget shows and the auto-rotate setting. Run it with `mvn test -Dtest=HomeScreenExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(app.getContentResolver(), "haptic_feedback_enabled", 1);

		int[] ids = homeScreen().createWidgets(AutoRotateWidgetProvider.class, R.layout.autorotatewidget_layout, 2);
		runStartedServices();
		print("placed two widgets", ids);

		tap(ids[0]);
		runStartedServices();
		print("tapped widget " + ids[0], ids);

		// Tapping turned the setting from 0 to 1, so writing 0 here changes it outside the widget;
		// the screen-on broadcast should then redraw both widgets as off.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		runStartedServices();
		print("auto-rotate set to 0 in the phone's settings, then screen on", ids);
	}

	static ShadowAppWidgetManager homeScreen() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** Delivers pending broadcasts, then runs each service that was started, as the phone would, until none is left. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// The started intent names its service by class name, so the class is loaded by
			// reflection; an unknown name throws ClassNotFoundException to the caller.
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each service is created, given the intent and destroyed before the next intent is
			// taken, so a service started while another runs is picked up by the same loop.
			Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
		}
	}

	static void tap(int widgetId) {
		// Clicks the image in the view the host inflated for this widget, which fires whatever
		// click intent the widget set on it.
		homeScreen().getViewFor(widgetId).findViewById(R.id.ImageView01).performClick();
	}

	/** The drawable that a widget's image shows. */
	static int shows(int widgetId) {
		ImageView image = homeScreen().getViewFor(widgetId).findViewById(R.id.ImageView01);
		// getCreatedFromResId returns the resource id the drawable was loaded from, so callers can
		// compare it with R.drawable values.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void print(String step, int[] ids) {
		StringBuilder line = new StringBuilder(step + ":");
		for (int id : ids)
			line.append(" widget ").append(id).append(" shows ").append(shows(id) == R.drawable.autorotateon ? "on" : "off").append(";");
		int rotation = Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
		System.out.println(line + " auto-rotate " + rotation);
	}
}
