package com.belneno.financialdictionary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the application, the activities and the first-run download.
 */
public class BaseUtils
{
	/**
	 * True when a network is connected or connecting, as BaseFragment.isInternet reports, but for
	 * any context.
	 */
	public static boolean isInternet(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Upper-cases the first letter: "bond yield" becomes "Bond yield". Null and "" are returned as
	 * they are.
	 */
	public static String capitalizeString(String string)
	{
		if (string == null || string.isEmpty())
		{
			return string;
		}
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}
}
