/*
 * Reads and writes every value through the default shared preferences of the Context passed in, so
 * the singleton keeps no data of its own and all screens share the same values. Progress lists are
 * plain strings; convertToArray and convertToStringV2 turn them into lists and back, so a caller
 * can change one episode's entry and save the string again.
 */
package com.lorrerel.songpop_namethatsong.flq.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The player's game mode, stats, coins and progress lists, kept in the app's preferences. A
 * progress list is stored as comma-separated entries indexed by episode id.
 */
public class SongPopStats {
	private static SongPopStats instance;

	public static SongPopStats getInstance() {
		if (instance == null) {
			instance = new SongPopStats();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private String getString(String key, Context context) {
		// A missing key gives the empty string, which convertToArray turns into an empty list.
		return prefs(context).getString(key, "");
	}

	private void putString(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).apply();
	}

	public String getGameMode(Context context) {
		// With no mode stored, the game runs in MULTICHOICE_MODE.
		return prefs(context).getString("GAME_MODE", "MULTICHOICE_MODE");
	}

	public void setGameMode(String mode, Context context) {
		putString("GAME_MODE", mode, context);
	}

	public int getStat(String key, Context context) {
		// Stats never stored read as 0.
		return prefs(context).getInt(key, 0);
	}

	public void setStat(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public int getCoins(Context context) {
		return getStat("S_COINS", context);
	}

	public String getSolvedLevel(Context context) {
		return getString("SOLVED_LEVEL", context);
	}

	public void setSolvedLevel(String list, Context context) {
		putString("SOLVED_LEVEL", list, context);
	}

	public String getHighestScore(Context context) {
		return getString("HIGHEST_SCORE", context);
	}

	public void setHighestScore(String list, Context context) {
		putString("HIGHEST_SCORE", list, context);
	}

	public String getSolvedLevelTypingMode(Context context) {
		return getString("SOLVED_LEVEL_TYPING", context);
	}

	public void setSolvedLevelTypingMode(String list, Context context) {
		putString("SOLVED_LEVEL_TYPING", list, context);
	}

	public String getHighestScoreTypingMode(Context context) {
		return getString("HIGHEST_SCORE_TYPING", context);
	}

	public void setHighestScoreTypingMode(String list, Context context) {
		putString("HIGHEST_SCORE_TYPING", list, context);
	}

	public ArrayList<String> convertToArray(String list) {
		ArrayList<String> entries = new ArrayList<String>();
		// The guard is needed because "".split(",") gives one empty entry; "3,120" gives [3, 120],
		// and split drops trailing empty entries, so "3,," gives [3].
		if (!list.isEmpty()) {
			entries.addAll(Arrays.asList(list.split(",")));
		}
		return entries;
	}

	public String convertToStringV2(ArrayList<String> list) {
		// Inverse of convertToArray: [3, 0] gives "3,0" and an empty list gives "".
		return TextUtils.join(",", list);
	}
}
