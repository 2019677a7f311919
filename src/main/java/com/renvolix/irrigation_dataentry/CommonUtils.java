package com.renvolix.irrigation_dataentry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

	/** Name of the preferences that hold TOKEN and LOGGEDIN. */
	public static final String PREFERENCE_NAME = "IrrigationDataEntryPrefs";

	/** True when the device has a connected network. */
	public static boolean isInternelAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager == null ? null
				: connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
