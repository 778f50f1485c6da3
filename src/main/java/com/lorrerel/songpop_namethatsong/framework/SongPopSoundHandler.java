/*
 * Plays a short system tone for a click when the SOUND setting allows, creating the tone generator
 * on first use and reusing it afterwards.
 */
package com.lorrerel.songpop_namethatsong.framework;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.lorrerel.songpop_namethatsong.flq.SongPopBaseActivity;

/**
 * Click sounds as short tones (1 = click, 3 = locked episode), silent while the SOUND setting
 * is off.
 */
public class SongPopSoundHandler {
	private static SongPopSoundHandler instance;
	private ToneGenerator toneGenerator;

	public static SongPopSoundHandler getInstance() {
		if (instance == null) {
			instance = new SongPopSoundHandler();
		}
		return instance;
	}

	public void playSound(Context context, int sound) {
		if (!SongPopBaseActivity.getBooleanPreferences("SOUND", true, context)) {
			return;
		}
		if (toneGenerator == null) {
			// Volume 80 on ToneGenerator's 0 to 100 scale, on the music stream.
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
		// Only 3 gives the negative tone; any other value beeps, each for 150 ms.
		toneGenerator.startTone(sound == 3 ? ToneGenerator.TONE_PROP_NACK
				: ToneGenerator.TONE_PROP_BEEP, 150);
	}
}
