/*
 * Shows the stored coin count as a single text view, and builds store-page intents for other code.
 */
package com.lorrerel.songpop_namethatsong.flq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrerel.songpop_namethatsong.flq.data.SongPopStats;

/**
 * The shop: shows the coin balance.
 */
public class SongPopShopActivity extends SongPopBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView TV_coins = new TextView(this);
		TV_coins.setText("Coins: " + SongPopStats.getInstance().getCoins(this));
		setContentView(TV_coins);
	}

	/** The store page of packageName. */
	public static Intent getMarket(Context context, String packageName) {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
	}
}
