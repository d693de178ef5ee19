/*
 * Holds the log tag the components share, plus the preference file name and keys through which the
 * provider, receiver and services pass flags to each other.
 */
package com.vallaria.autorotatewidgetlib;

public class Definitions
{
	public static final String TAG = "AutoRotateWidget";

	public static final String IS_USER_CMD = "ROTATE_IS_USER_CMD";
	public static final String INITIAL_UPDATE = "ROTATE_IS_INIT_UPDATE";
	public static final String SHUTDOWN_RECEIVER = "ROTATE_SHUTDOWN_RECEIVERS";
	public static final String REGISTER_RECEIVERS = "ROTATE_REGISTER_RECEIVERS";
	
	public static final String PREFS_NAME = "com.vallaria.autorotate";
	public static final String ROTATE_CMD = "com.vallaria.autorotatewidget.ROTATE_CMD";
	
}
