/*
 * Formats the straight-line distance from the device to a given longitude and latitude as
 * kilometres with one decimal. It uses the newest last-known fix across the enabled providers,
 * read through the app-wide context.
 */
package com.fentetix.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fentetix.system.FenteTix;

import java.util.Locale;

public class LocationTools {

	/** The distance from the device's last known location to the point, e.g. "2.5km"; "" without a location. */
	public static String getDistance(double longitude, double latitude) {
		Location here = null;
		try {
			LocationManager manager = (LocationManager) FenteTix.appContext.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// Keeps the fix with the newest timestamp, so an older fix from one provider loses
				// to a fresher one from another.
				if (location != null && (here == null || location.getTime() > here.getTime())) {
					here = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws SecurityException, and the caller gets
			// "" just as when no provider has a fix.
			return "";
		}
		if (here == null) {
			return "";
		}
		float[] meters = new float[1];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, longitude, meters);
		// For example 2468 m gives 2.468 and prints "2.5km". Locale.US keeps the decimal separator
		// a dot on every device.
		return String.format(Locale.US, "%.1fkm", meters[0] / 1000f);
	}
}
