/*
 * Shows a plain list of numbered level names for the episode in the intent, one name per level row
 * stored for it.
 */
package com.lorrerel.songpop_namethatsong.flq;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrerel.songpop_namethatsong.flq.data.SongPopDbAdapter;

import java.util.ArrayList;

/**
 * Level list of one episode (extras EPISODE_ID and EPISODE_NAME, a string resource id).
 */
public class SongPopSelectLevelActivity extends SongPopBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EPISODE_NAME holds a string resource id, so setTitle(int) resolves it to text.
		setTitle(getIntent().getIntExtra("EPISODE_NAME", 0));
		int levels = new SongPopDbAdapter(this).getLevelsInEpisode(
				getIntent().getIntExtra("EPISODE_ID", 0)).size();
		ArrayList<String> names = new ArrayList<String>();
		// Numbering starts at 1: an episode with 15 levels lists Level 1 to Level 15.
		for (int i = 1; i <= levels; i++) {
			names.add("Level " + i);
		}
		ListView LV_levels = new ListView(this);
		LV_levels.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		setContentView(LV_levels);
	}
}
