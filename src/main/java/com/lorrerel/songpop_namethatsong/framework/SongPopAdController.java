/*
 * Requests a banner for the activity's adView as soon as it is constructed and, when asked, loads
 * one interstitial that showInterstitial displays later.
 */
package com.lorrerel.songpop_namethatsong.framework;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrerel.songpop_namethatsong.R;

/**
 * Loads the screen's banner and, when asked, an interstitial.
 */
public class SongPopAdController {
	private InterstitialAd interstitial;

	/**
	 * Must run after the activity's layout holding R.id.adView is set; only a loadInterstitial of
	 * 1 loads an interstitial.
	 */
	public SongPopAdController(Context context, Activity activity,
			int loadInterstitial) {
		((AdView) activity.findViewById(R.id.adView))
				.loadAd(new AdRequest.Builder().build());
		if (loadInterstitial == 1) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(context
					.getString(R.string.interstitial_ad_unit_id));
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	/** Shows the interstitial once it has loaded. */
	public void showInterstitial(Activity activity) {
		// Without a requested and loaded interstitial nothing is shown.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
