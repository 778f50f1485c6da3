/*
 * Shows the stored score and coin count in one text view, one per line, both read through
 * SongPopStats.
 */
package com.lorrerel.songpop_namethatsong.flq;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrerel.songpop_namethatsong.flq.data.SongPopStats;

/**
 * The player's score and coins.
 */
public class SongPopStatsActivity extends SongPopBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView TV_stats = new TextView(this);
		// Score and coins read as 0 when never stored.
		TV_stats.setText("Score: "
				+ SongPopStats.getInstance().getStat("S_SCORE", this)
				+ "\nCoins: " + SongPopStats.getInstance().getCoins(this));
		setContentView(TV_stats);
	}
}
