/*
 * Keeps one Google Analytics tracker in a lazily created singleton and sends UI and Promo events
 * carrying the given name as the action.
 */
package com.lorrerel.songpop_namethatsong.framework;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorrerel.songpop_namethatsong.R;

/**
 * Sends the app's click and promotion events to Google Analytics.
 */
public class SongPopAnalytics {
	private static SongPopAnalytics instance;
	private Tracker tracker;

	public static SongPopAnalytics getInstance() {
		if (instance == null) {
			instance = new SongPopAnalytics();
		}
		return instance;
	}

	/**
	 * Must be called before any send, since the tracker is null until then; each call makes a new
	 * tracker.
	 */
	public void setContext(Context context) {
		tracker = GoogleAnalytics.getInstance(context).newTracker(
				context.getString(R.string.analytics_tracking_id));
	}

	public void sendUiClickEvent(String name) {
		sendEvent("UI", name);
	}

	public void sendPromoEvent(String name) {
		sendEvent("Promo", name);
	}

	/**
	 * Events carry only a category and an action, with no label or value.
	 */
	private void sendEvent(String category, String action) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).build());
	}
}
