/*
 * Gives the screens that extend it shared helpers: boolean settings in the default preferences,
 * the header's title, icon, score and coin texts, a connectivity check, animation, and vibration
 * gated by the VIBRATE setting. The static helpers take a Context, so non-activity code reads the
 * same settings.
 */
package com.lorrerel.songpop_namethatsong.flq;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerel.songpop_namethatsong.R;

/**
 * Base of the app's screens: the shared header and score panel, boolean settings, network
 * state, animation and vibration.
 */
public class SongPopBaseActivity extends Activity {
	/**
	 * Set in each onCreate, so it holds the last screen created; null before any.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public static boolean getBooleanPreferences(String key, boolean defValue,
			Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defValue);
	}

	public static void setBooleanPreferences(String key, boolean value,
			Context context) {
		// apply() updates the in-memory values at once, so a following read sees the change.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).apply();
	}

	/**
	 * One listener serves both the back and header buttons, so it must tell them apart by view id.
	 */
	public void initHeaderWithScorePanel(int titleRes, int iconRes, int score,
			int coins, OnClickListener listener) {
		updateHeader(getString(titleRes));
		((ImageView) findViewById(R.id.IV_icon)).setImageResource(iconRes);
		updateHeaderData(score, coins);
		findViewById(R.id.BTN_back).setOnClickListener(listener);
		findViewById(R.id.IV_headerb_button).setOnClickListener(listener);
	}

	public void updateHeader(String title) {
		((TextView) findViewById(R.id.TV_header_title)).setText(title);
	}

	public void updateHeaderData(int score, int coins) {
		((TextView) findViewById(R.id.TV_header_score)).setText("Score: " + score);
		((TextView) findViewById(R.id.TV_header_coins)).setText("Coins: " + coins);
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public void animate(int animRes, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, animRes));
	}

	public void vibrate(Context context, int ms) {
		// Defaults to true, so vibration stays on until VIBRATE is stored as false.
		if (getBooleanPreferences("VIBRATE", true, context)) {
			((Vibrator) context.getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
		}
	}
}
