/*
 * Builds the episode screen through its full start-up and prints the mode label, the header's
 * score and coins, one line per episode row with its title, progress and score, and the title and
 * message of each alert dialog still showing.
 */
package com.lorrerel.songpop_namethatsong.flq;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerel.songpop_namethatsong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: launches the episode screen as Android does and prints what it shows.
 * Left out of the test run; picked by -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		SongPopSelectEpisodeActivity a = Robolectric
				.buildActivity(SongPopSelectEpisodeActivity.class).setup().get();
		System.out.println("Mode: " + text(a.findViewById(R.id.TV_mode)));
		System.out.println("Score panel: " + text(a.findViewById(R.id.TV_header_score))
				+ "  " + text(a.findViewById(R.id.TV_header_coins)));
		ListView list = (ListView) a.findViewById(R.id.LV_episodeButtons);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come straight from the adapter, so they print without a layout pass.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Row: " + text(row.findViewById(R.id.TV_episode_title))
					+ " | progress" + text(row.findViewById(R.id.TV_episode_logos_num))
					+ " | score" + text(row.findViewById(R.id.TV_episode_score_num)));
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also keeps dismissed dialogs, so only those still showing, such as
			// the consent form until a choice is made, are printed.
			if (d.isShowing() && d instanceof AlertDialog) {
				System.out.println("Dialog: " + shadowOf((AlertDialog) d).getTitle()
						+ " | " + shadowOf((AlertDialog) d).getMessage());
			}
		}
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
