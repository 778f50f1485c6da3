package com.lorrerel.songpop_namethatsong.flq.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes and their levels, created and seeded on first open: 15 episodes with ids 0 to
 * 14 (the first 5 unlocked), 15 levels each.
 */
public class SongPopDbAdapter extends SQLiteOpenHelper {
	private Context context;

	public SongPopDbAdapter(Context context) {
		super(context, "songpop.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE episodes (id INTEGER PRIMARY KEY, name TEXT, state INTEGER, req_points INTEGER)");
		db.execSQL("CREATE TABLE levels (id INTEGER PRIMARY KEY, episode_id INTEGER)");
		for (int e = 0; e < 15; e++) {
			db.execSQL("INSERT INTO episodes VALUES (?, ?, ?, 5000)",
					new Object[] { e, "episode_" + (e + 1), e < 5 ? 1 : 0 });
			for (int l = 0; l < 15; l++) {
				db.execSQL("INSERT INTO levels (episode_id) VALUES (?)",
						new Object[] { e });
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every episode by id; the name column becomes its string resource id. */
	public List<SongPopEpisode> getAllEpisodes() {
		List<SongPopEpisode> episodes = new ArrayList<SongPopEpisode>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT id, name, state, req_points FROM episodes ORDER BY id", null);
		while (c.moveToNext()) {
			episodes.add(new SongPopEpisode(c.getInt(0), context.getResources()
					.getIdentifier(c.getString(1), "string", context.getPackageName()),
					c.getInt(2), c.getInt(3)));
		}
		c.close();
		return episodes;
	}

	/** The ids of the episode's levels, in order. */
	public List<Integer> getLevelsInEpisode(int episodeId) {
		List<Integer> levels = new ArrayList<Integer>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT id FROM levels WHERE episode_id = ? ORDER BY id",
				new String[] { Integer.toString(episodeId) });
		while (c.moveToNext()) {
			levels.add(c.getInt(0));
		}
		c.close();
		return levels;
	}

	/** Sets the episode's state; true when a row changed. */
	public boolean unlockEpisode(int episodeId, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		return getWritableDatabase().update("episodes", values, "id = ?",
				new String[] { Integer.toString(episodeId) }) > 0;
	}
}
