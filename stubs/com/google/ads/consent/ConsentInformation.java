// Stand-in for the ad consent library, which no registry serves: only what the app calls. No
// consent server is asked: the status is the one stored on the device, and the location is
// unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences prefs;

	private ConsentInformation(Context context) {
		prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	/** Answers on the main thread, as a server's answer would arrive. */
	public void requestConsentInfoUpdate(String[] publisherIds,
			final ConsentInfoUpdateListener listener) {
		final ConsentStatus status = ConsentStatus.valueOf(prefs.getString(
				"status", ConsentStatus.UNKNOWN.name()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConsentInfoUpdated(status);
			}
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	void store(ConsentStatus status) {
		prefs.edit().putString("status", status.name()).apply();
	}
}
