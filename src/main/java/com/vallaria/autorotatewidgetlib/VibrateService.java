package com.vallaria.autorotatewidgetlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

/**
 * Started by a tap on the widget. It gives haptic feedback, marks the request as user-initiated
 * and starts UpdateService to do the toggle.
 */
public class VibrateService extends Service
{
	
	static public String TAGFULL = Definitions.TAG + "." + VibrateService.class.getSimpleName();
	
	/**
	 * Vibration length in milliseconds.
	 */
	public static final int VIBRATE_TIME = 40;
	public static Vibrator vibrator = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		HandleCommand();
		this.stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HandleCommand();
		this.stopSelf();
		return Service.START_STICKY;
	}
	
	public void HandleCommand() {

		vibrator = (Vibrator) this.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

		// Haptic starts at 1, but when the setting is missing the exception skips the vibration
		// entirely.
		int Haptic = 1;
		try {
			// Retrieving the value for the key "haptic_feedback_enabled" which
			// determines whether vibration is turned on/off
			Haptic = Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);

			// Give short haptic feedback for the click
			if (Haptic == 1) {
				// If the application context returns no vibrator, this tries the service's own
				// context.
				if (vibrator == null)
					vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				
				if (vibrator != null)
					vibrator.vibrate(VIBRATE_TIME);
			}
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAGFULL, e.getMessage());
		}

		//Load the preferences editor:
		SharedPreferences.Editor editor = getSharedPreferences(Definitions.PREFS_NAME, Context.MODE_PRIVATE).edit();

    	//Store the fact that this command was originated by a user command:
		Log.d(TAGFULL, "onReceiver(): Set user command to true");
		// commit() writes synchronously, so UpdateService finds the flag set when it starts.
		// Without it, the service would only redraw and never toggle.
		editor.putBoolean(Definitions.IS_USER_CMD, true).commit();
		
		this.startService( new Intent(this, UpdateService.class) );
	}
}
