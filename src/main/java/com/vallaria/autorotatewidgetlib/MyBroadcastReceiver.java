/*
 * Handles the screen-on broadcast that UpdateService registers for. It sets the register-receivers
 * flag in the shared preferences and starts UpdateService to redraw the widget, and it only logs
 * any other action.
 */
package com.vallaria.autorotatewidgetlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver
{
	public static String TAG = "MyAutoRotateReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Works on a copy of the broadcast intent, so the original intent is not changed.
		Intent myIntent = (Intent) intent.clone();
		SharedPreferences.Editor editor = null;
		
		SharedPreferences settings = context.getSharedPreferences(Definitions.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
			editor = settings.edit();
		
		//Examine the action and call the appropriate action/function        
		Log.d(TAG, "Intent Received: " + myIntent.getAction());
		// An exception thrown here, for instance by a broadcast with no action, is caught below
		// and only logged.
		try {
			  
			if (myIntent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				//Screen was turned on; re-register the receivers and redraw the screen:
				Log.d(TAG, "Intent: Screen on");
				
				// commit() writes synchronously, so the flag is stored before UpdateService
				// starts.
				editor.putBoolean(Definitions.REGISTER_RECEIVERS, true).commit();
				
				//Call the update service to redraw the widget:
				context.startService(new Intent(context, UpdateService.class));
			}
			else
			{
				Log.d("MyBroadcastReceiver", "Unknown broadcast received: "+myIntent.toString());
			}
		} 
		catch (Exception e) {
			Log.d("MyMonitorService", "Exception in MyMonitorService: "+e.getMessage());
			System.out.println("Message: "+e.getMessage());
			System.out.println("Stack trace: "+Log.getStackTraceString(e));
		}

		
	}
}
