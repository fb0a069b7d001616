package com.zenlevan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the system's connectivity state. Its callers have no Context at hand, so
 * AudioCacheService.onCreate hands over the application Context (AudioCacheMap takes its cache
 * folder from the same one). Before that, every answer is false.
 */
public final class ConnectivityUtil
{
	private static volatile Context context;

	static void setContext (Context context)
	{
		ConnectivityUtil.context = context.getApplicationContext();
	}
	static Context getContext ()
	{
		return context;
	}
	private static ConnectivityManager getManager ()
	{
		Context context = ConnectivityUtil.context;
		return context != null ? (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
	}
	/** True when the active network is connected, so the network may be used now. */
	public static boolean isNetworkAvailable ()
	{
		ConnectivityManager manager = getManager();
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
	/** True when the active network is a connected Wi-Fi network. */
	public static boolean isWifi ()
	{
		ConnectivityManager manager = getManager();
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
