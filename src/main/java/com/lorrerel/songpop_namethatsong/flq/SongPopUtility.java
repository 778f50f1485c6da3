package com.lorrerel.songpop_namethatsong.flq;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class SongPopUtility {

	/**
	 * Asks for READ_PHONE_STATE unless it is granted; the answer reaches the activity's
	 * onRequestPermissionsResult under requestCode.
	 */
	public static void requestPermission(Activity activity, int requestCode) {
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(
					new String[] { Manifest.permission.READ_PHONE_STATE },
					requestCode);
		}
	}
}
