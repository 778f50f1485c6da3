/*
 * Drives the episode screen under Robolectric and checks what it shows and starts: rows built from
 * the database and the current mode's progress lists, locked rows, the mode and sound switches,
 * header buttons, rating, back, the consent form, a cancelled Play Services recovery and
 * unlocking. Settings are written through SongPopStats before start() builds a fresh screen, and
 * started intents are taken one at a time with next().
 */
package com.lorrerel.songpop_namethatsong.flq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerel.songpop_namethatsong.R;
import com.lorrerel.songpop_namethatsong.flq.data.SongPopDbAdapter;
import com.lorrerel.songpop_namethatsong.flq.data.SongPopStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SongPopSelectEpisodeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SongPopStats stats = SongPopStats.getInstance();

	private SongPopSelectEpisodeActivity start() {
		return Robolectric.buildActivity(SongPopSelectEpisodeActivity.class).setup().get();
	}

	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.LV_episodeButtons);
		// Builds the row straight from the adapter, so no layout pass is needed.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String textInDialog(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static Intent next(Activity a) {
		// Removes a started intent from those recorded, so the same intent is not returned twice;
		// null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void clickAlertButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// The dialog button's click is posted to the main looper, so idling it runs the handling
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startListsEpisodesWithTheProgressOfTheCurrentMode() {
		stats.setSolvedLevel("3", app);
		stats.setHighestScore("120", app);
		SongPopSelectEpisodeActivity a = start();
		assertEquals(15, ((ListView) a.findViewById(R.id.LV_episodeButtons)).getAdapter().getCount());
		View first = row(a, 0);
		assertEquals("Episode 1", text(first, R.id.TV_episode_title));
		// The leading space is part of the expected text; 3 and 120 are the first entries of the
		// multichoice lists stored above.
		assertEquals(" 3/15", text(first, R.id.TV_episode_logos_num));
		assertEquals(" 120", text(first, R.id.TV_episode_score_num));
		// Row 5 is the first episode seeded locked, and it is expected to show 0/0.
		assertEquals(" 0/0", text(row(a, 5), R.id.TV_episode_logos_num));
		assertEquals("Millionaire", text(a.findViewById(R.id.LL_Trivia), R.id.TV_mode));

		// With TRIVIA_MODE stored, a new screen is expected to read the typing lists and label the
		// mode Type Mode.
		stats.setGameMode("TRIVIA_MODE", app);
		stats.setSolvedLevelTypingMode("4", app);
		a = start();
		assertEquals("Type Mode", text(a.findViewById(R.id.LL_Trivia), R.id.TV_mode));
		first = row(a, 0);
		assertEquals(" 4/15", text(first, R.id.TV_episode_logos_num));
		assertEquals(" 200", text(first, R.id.TV_episode_score_num));
	}

	@Test
	public void shortProgressListsArePaddedAndSavedUnderTheCurrentModeOnly() {
		stats.setSolvedLevel("3", app);
		row(start(), 1);
		// The one stored entry is padded with fifteen zeros to 16 entries and saved back; the
		// typing lists stay empty, since only the current mode's lists are written.
		assertEquals("3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0", stats.getSolvedLevel(app));
		assertEquals(16, stats.convertToArray(stats.getHighestScore(app)).size());
		assertEquals("", stats.getSolvedLevelTypingMode(app));
		assertEquals("", stats.getHighestScoreTypingMode(app));
		assertTrue(stats.convertToArray("").isEmpty());
	}

	@Test
	public void unlockedRowOpensTheLevelListOfTheCurrentMode() {
		SongPopSelectEpisodeActivity a = start();
		row(a, 2).performClick();
		Intent intent = next(a);
		assertStarted(SongPopSelectLevelActivity.class, intent);
		assertEquals(2, intent.getIntExtra("EPISODE_ID", -1));
		// Episode id 2 is named episode_3 in the database, which getAllEpisodes turns into this
		// string resource id.
		assertEquals(R.string.episode_3, intent.getIntExtra("EPISODE_NAME", -1));
		Activity levels = Robolectric.buildActivity(SongPopSelectLevelActivity.class, intent).setup().get();
		assertEquals("Episode 3", levels.getTitle());
		ViewGroup content = (ViewGroup) levels.findViewById(android.R.id.content);
		assertEquals(15, ((ListView) content.getChildAt(0)).getAdapter().getCount());

		stats.setGameMode("TRIVIA_MODE", app);
		// The mode changes without restarting the screen, so the click is expected to use the
		// stored mode.
		row(a, 2).performClick();
		assertStarted(SongPopSelectTypingLevelActivity.class, next(a));
	}

	@Test
	public void lockedRowOffersTheAppAtItsPosition() {
		SongPopSelectEpisodeActivity a = start();
		row(a, 5).performClick();
		// A locked row is expected to vibrate for 300 ms while VIBRATE is on by default.
		assertEquals(300, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("Try another Game!", textInDialog(R.id.TV_title));
		assertEquals("Open Guess The Song!", textInDialog(R.id.TV_answer));
		clickInDialog(R.id.btn_ok);
		// The offer for position 5 is expected to start an intent whose component is this episode
		// screen class.
		assertStarted(SongPopSelectEpisodeActivity.class, next(a));

		row(a, 13).performClick();
		assertEquals("Enjoy with Music Quiz!\nDownload from Play store?", textInDialog(R.id.TV_answer));
		clickInDialog(R.id.btn_ok);
		assertEquals("market://details?id=com.lorrerel.musicsquiz", next(a).getDataString());
	}

	@Test
	public void modeSwitchesFlipTheModeAndOpenTheFirstEpisode() {
		SongPopSelectEpisodeActivity a = start();
		a.findViewById(R.id.LL_Trivia).performClick();
		assertEquals("TRIVIA_MODE", stats.getGameMode(app));
		Intent intent = next(a);
		assertStarted(SongPopSelectTypingLevelActivity.class, intent);
		// Each mode switch opens episode 0 in the level list of the mode it selects.
		assertEquals(0, intent.getIntExtra("EPISODE_ID", -1));

		a.findViewById(R.id.LL_MultiChoice).performClick();
		assertEquals("MULTICHOICE_MODE", stats.getGameMode(app));
		assertStarted(SongPopSelectLevelActivity.class, next(a));
	}

	@Test
	public void soundSwitchSilencesSoundsAndVibration() {
		SongPopSelectEpisodeActivity a = start();
		ImageView setting = (ImageView) a.findViewById(R.id.IV_setting);
		setting.performClick();
		assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
		// The default true makes these assertions prove that false was stored.
		assertFalse(SongPopBaseActivity.getBooleanPreferences("SOUND", true, app));
		assertFalse(SongPopBaseActivity.getBooleanPreferences("VIBRATE", true, app));
		assertEquals(R.drawable.icon_sound_deact, shadowOf(setting.getDrawable()).getCreatedFromResId());

		ShadowToneGenerator.reset();
		row(a, 5).performClick();
		// With SOUND and VIBRATE false, playSound and vibrate return before making any tone or
		// vibration.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertFalse(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		setting.performClick();
		// The default false makes this assertion prove a stored true rather than the default.
		assertTrue(SongPopBaseActivity.getBooleanPreferences("VIBRATE", false, app));
		assertEquals(R.drawable.icon_sound_act, shadowOf(setting.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void statsAndShopButtonsOpenTheirScreens() {
		stats.setStat("S_SCORE", 700, app);
		stats.setStat("S_COINS", 40, app);
		SongPopSelectEpisodeActivity a = start();
		assertEquals("Coins: 40", text(a.getWindow().getDecorView(), R.id.TV_header_coins));
		a.findViewById(R.id.BTN_stats).performClick();
		assertStarted(SongPopStatsActivity.class, next(a));
		a.findViewById(R.id.IV_headerb_button).performClick();
		assertStarted(SongPopShopActivity.class, next(a));
	}

	@Test
	public void rateOpensTheMarketOnlyWhenOnline() {
		SongPopSelectEpisodeActivity a = start();
		a.findViewById(R.id.LL_Like).performClick();
		clickInDialog(R.id.btn_ok);
		assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
		// Clearing the recorded intents lets the later null check show that the offline click
		// started nothing.
		shadowOf(a).clearNextStartedActivities();

		// A null active network makes isOnline return false.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clickInDialog(R.id.btn_ok);
		assertNull(next(a));
		assertEquals(a.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeFinishing() {
		SongPopSelectEpisodeActivity a = start();
		a.onBackPressed();
		clickAlertButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		clickAlertButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		a = start();
		a.findViewById(R.id.BTN_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void consentFormShowsUntilAChoiceIsSaved() {
		SongPopSelectEpisodeActivity a = start();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ad consent", shadowOf(form).getTitle());
		// The stub form lists at most three options in the order personalized, non-personalized,
		// ad-free, so item 2 exists only when all three are offered and is the ad-free one; it
		// stores UNKNOWN and is expected to open the shop.
		shadowOf(form).clickOnItem(2);
		assertStarted(SongPopShopActivity.class, next(a));

		start();
		assertEquals("Ad consent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 is personalized ads, a stored status other than UNKNOWN, so the next start is
		// expected to show no consent form.
		start();
		assertFalse("Ad consent".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void cancelledPlayServicesRecoveryClosesTheScreen() {
		SongPopSelectEpisodeActivity a = start();
		// A cancelled result for request code 200 is expected to toast the message and finish.
		a.onActivityResult(200, Activity.RESULT_CANCELED, null);
		assertEquals("Google Play Services must be installed.", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unlockTakesCoinsOnlyWhenTheDatabaseUnlocks() {
		SongPopDbAdapter db = new SongPopDbAdapter(app);
		// Episode ids run from 0 to 14, so id 99 changes no row and unlockEpisode returns false.
		assertFalse(db.unlockEpisode(99, 1));
		stats.setStat("S_COINS", 100, app);
		SongPopSelectEpisodeActivity a = start();
		a.displayUnlockEpisodeDialog(5);
		clickInDialog(R.id.btn_ok);
		// 100 coins are too few, so OK is expected to open the shop and leave episode 5 locked.
		assertStarted(SongPopShopActivity.class, next(a));
		assertEquals(0, db.getAllEpisodes().get(5).getState());

		stats.setStat("S_COINS", 6000, app);
		a.displayUnlockEpisodeDialog(5);
		clickInDialog(R.id.btn_ok);
		// 6000 minus the 5000 seeded as every episode's req_points leaves 1000, and episode 5 is
		// stored as unlocked.
		assertEquals(1000, stats.getCoins(app));
		assertEquals(1, db.getAllEpisodes().get(5).getState());
	}
}
