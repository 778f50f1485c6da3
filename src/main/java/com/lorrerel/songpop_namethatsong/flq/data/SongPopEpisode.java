package com.lorrerel.songpop_namethatsong.flq.data;

/**
 * One episode: its name is a string resource id; state 0 is locked, 1 unlocked.
 */
public class SongPopEpisode {
	private int id;
	private int name;
	private int state;
	private int reqPoints;

	public SongPopEpisode(int id, int name, int state, int reqPoints) {
		this.id = id;
		this.name = name;
		this.state = state;
		this.reqPoints = reqPoints;
	}

	public int getId() {
		return id;
	}

	public int getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getReqPoints() {
		return reqPoints;
	}
}
