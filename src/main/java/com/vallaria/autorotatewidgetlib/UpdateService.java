/*
 * Redraws the widget from the system auto-rotate setting and can toggle that setting first. Each
 * start runs HandleCommand once and then stops the service. HandleCommand registers a screen-on
 * receiver once per process, clears the initial-update flag, and flips ACCELEROMETER_ROTATION
 * between 0 and 1 if the user-command flag is set. It then builds the view and attaches a click
 * that starts VibrateService, which sets the user-command flag and starts this service again,
 * closing the loop.
 */
package com.vallaria.autorotatewidgetlib;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.vallaria.autorotatewidget.R;

public class UpdateService extends Service {

	static public String TAGFULL = Definitions.TAG + "." + UpdateService.class.getSimpleName();

	
	/**
	 * Static so the single registration survives across service instances; null means the receiver
	 * is not yet registered in this process.
	 */
	static public MyBroadcastReceiver myReceiver = null;
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		HandleCommand();
		// The work is synchronous, so the service can stop as soon as it returns.
		this.stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HandleCommand();
		this.stopSelf();
		return Service.START_STICKY;
	}
	
    public void HandleCommand() {
		
    	SharedPreferences.Editor editor = null;
    	
		//Load the appropriate information out of the preferences:
		SharedPreferences settings = getSharedPreferences(Definitions.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			editor = settings.edit();
			
			//Read the receiver tear-down flag (the value is not used):
			settings.getBoolean(Definitions.SHUTDOWN_RECEIVER, false);
		}
		
		//Register for screen-on once a process; the service stops at once, so the application context holds it:
		if (myReceiver == null) {
			myReceiver = new MyBroadcastReceiver();
			getApplicationContext().registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
		
		//Turn off the "initial" flag; it's been handled.
		if (settings.getBoolean(Definitions.INITIAL_UPDATE, false)) {
			
			//Unset the boolean for the initial refresh:
			editor.putBoolean(Definitions.INITIAL_UPDATE, false).commit();
		}

		// VibrateService sets this flag on a click, and it is cleared below so a later screen-on
		// or update redraw does not toggle again.
		if (settings.getBoolean(Definitions.IS_USER_CMD, false)) {
			Log.d(TAGFULL, "User cmd to change rotation setting");
			
			// A missing setting reads as 0, so rotation is turned on; any value other than 0 or 1
			// matches no case and is left unchanged.
			switch (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0)) {
				case 0: //it's off now
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1); //turn on
					break;
				case 1: //it's on now
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0); //turn off
					break;
			}
			
			settings.edit().putBoolean(Definitions.IS_USER_CMD, false).commit();
		}
		
		//Build the update
		RemoteViews updateViews = buildUpdate( this );

		
		if (updateViews != null)
		{
			try
			{
				//Clicking the image starts the vibrate service, which requests the rotation toggle.
				Log.d(TAGFULL, "Set the pending intent for the button");
				Intent intent = new Intent(this, VibrateService.class);
				// FLAG_ONE_SHOT lets each pending intent fire once; every redraw attaches a fresh
				// one, and a click leads back here through VibrateService.
				PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.ImageView01, pending);
				
			} catch (Exception ex)
			{
				Log.e(TAGFULL, "Error setting onclick handlers: " + ex.getMessage());
			}
		
		
			// Update the widget itself
			try
			{
				// Updating by component rather than by ids redraws every instance of this provider
				// with the same views.
				ComponentName thisWidget = new ComponentName(this, AutoRotateWidgetProvider.class.getName());
				if (thisWidget != null)
				{
					AppWidgetManager manager = AppWidgetManager.getInstance(this);
					if ((manager != null) && (updateViews != null))
					{
						Log.i(TAGFULL, "Going to update the app widget" );
						manager.updateAppWidget(thisWidget, updateViews);
					}
					else
						Log.d(TAGFULL, "Couldn't call updateAppWidget()");
				}
				else
					Log.d(TAGFULL, "Couldn't get a ComponentName object for this instance");
			}
			catch (Exception ex)
			{
				Log.e("AutoRotate", "Update Service failed to start", ex);
			}
		}

    }
 
	@Override
	public void onDestroy()
	{
		Log.d(TAGFULL, "onDestroy()");
		
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public RemoteViews buildUpdate(Context context) {

		Log.d(TAGFULL, "calling buildUpdate()");
		
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.autorotatewidget_layout);

		// -1 marks that no state matched: with rotation at, say, 2, no image is set and the image
		// view is left as the layout defines it.
		int resid = -1;
		
		switch (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0)) {
			case 0: //it's off now
				resid = R.drawable.autorotateoff;
				break;
			case 1: //it's on now
				resid = R.drawable.autorotateon;
				break;
		}
		
		try
		{
			// This read has no default, so a missing setting throws SettingNotFoundException,
			// which is caught and printed; the image choice above is unaffected.
			Log.d(TAGFULL, "Which rotation mode are we in??: " + 
				          Integer.toString(Settings.System.getInt(getContentResolver(), 
				                                                  android.provider.Settings.System.ACCELEROMETER_ROTATION)));
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
				
		if (resid >= 0)
		{
			updateViews.setImageViewResource(R.id.ImageView01, resid);
		}
				
		return updateViews;
	}
 
}
