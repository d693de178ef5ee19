/*
 * Relays widget lifecycle callbacks to the update service. On update it sets the initial-update
 * flag in the shared preferences and starts UpdateService, which reads and clears that flag and
 * redraws the widget. On deletion it only checks whether any instances of this provider remain and
 * logs the result.
 */
package com.vallaria.autorotatewidgetlib;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AutoRotateWidgetProvider extends AppWidgetProvider {
	
	static public String TAGFULL = Definitions.TAG + "." + AutoRotateWidgetProvider.class.getSimpleName();
	
	static public int widgetId = 0;
	
	public MyBroadcastReceiver myReceiver = null;
	
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
		Log.d(TAGFULL, "onUpdate(), ID count: " + appWidgetIds.length);
	
		//Turn on the 'init' flag in the preferences for the update service to find.
		SharedPreferences settings = context.getSharedPreferences(Definitions.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
				editor.putBoolean(Definitions.INITIAL_UPDATE, true).commit();
		}
		
		//Start the initial update:
		context.startService(new Intent(context, UpdateService.class));
		
		Log.d(TAGFULL, "Done onUpdate()");
    }

	
	@Override 
	public void onDeleted(Context context, int []ids)
	{
		Log.d(TAGFULL, "onDeleted()");
		
		//Check if there are more widgets to be updated:
		AppWidgetManager appManager = AppWidgetManager.getInstance(context);
		
		// Built from getClass() rather than the literal class, so a subclass registered as the
		// provider counts its own instances.
		ComponentName thisApp = new ComponentName(context, getClass());
		int[] allWidgetIds = appManager.getAppWidgetIds(thisApp);
		// The array lists the instances still placed after the deletion, so an empty one means the
		// last widget was removed.
		if (allWidgetIds.length > 0) {
			Log.d(TAGFULL, "More widgets left - not removing listeners");
			return;
		}

		//There are no more widgets:
		Log.d(TAGFULL, "No more widgets left - removing listeners and notification object");
	}
	
}
