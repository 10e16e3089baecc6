/*
 * Returns the device's Android ID string from secure settings, using the given Context's resolver.
 */
package com.velrolin.sg;

import android.content.Context;
import android.provider.Settings;

public class LibDevice {
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
