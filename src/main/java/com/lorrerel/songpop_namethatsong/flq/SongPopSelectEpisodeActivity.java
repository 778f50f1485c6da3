/*
 * Shows the episode picker of a song quiz: a list of episodes with solved-level and score
 * counters, a header with score and coins, a sound toggle, a mode switch and "try another game"
 * dialogs for locked rows. onCreate loads the episodes from SongPopDbAdapter, builds the header
 * and list in init(), then reads the per-episode progress lists for the current game mode from
 * SongPopStats. onResume reloads those lists and refreshes the header, so returning from a level
 * shows the new results. ButtonAdapter draws each row from the shared episodes, solvedLevelList
 * and highestScoreList, and sends taps on unlocked rows to the activity's onClick, which maps the
 * view id to an episode and opens the level screen for the mode. The stored mode string
 * ("MULTICHOICE_MODE", with any other value treated as typing mode) decides which stored lists,
 * labels and level activity are used.
 */
package com.lorrerel.songpop_namethatsong.flq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorrerel.songpop_namethatsong.R;
import com.lorrerel.songpop_namethatsong.flq.data.SongPopDbAdapter;
import com.lorrerel.songpop_namethatsong.flq.data.SongPopEpisode;
import com.lorrerel.songpop_namethatsong.flq.data.SongPopStats;
import com.lorrerel.songpop_namethatsong.framework.IapBilling;
import com.lorrerel.songpop_namethatsong.framework.SongPopAdController;
import com.lorrerel.songpop_namethatsong.framework.SongPopAnalytics;
import com.lorrerel.songpop_namethatsong.framework.SongPopSoundHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the single click listener for the sound toggle, mode switch, stats button, icon, like
 * button and unlocked episode rows, and tells them apart by view id in onClick.
 */
public class SongPopSelectEpisodeActivity extends SongPopBaseActivity implements
		OnClickListener {
	/**
	 * Request code passed to SongPopUtility.requestPermission and matched again in
	 * onRequestPermissionsResult.
	 */
	private final int REQUEST_READ_PHONE_STATE_CODE = 1;
	/**
	 * Request code shared by the Play services error dialogs and onActivityResult, which reacts
	 * only to results that carry it.
	 */
	private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;

	/**
	 * Coin amount quoted in the text of the unlock dialog.
	 */
	private static final int REQ_COINS_TO_UNLOCK_EPISODE = 5000;
	private LinearLayout LL_Like, LL_TriviaMode, LL_MultiChoiceMode;

	private ImageView IV_setting, IV_icon;
	private Button BTN_stats;
	private ListView container;
	/**
	 * Episodes in the order the database returns them; ButtonAdapter positions index this list,
	 * while the view ids it sets hold each episode's id.
	 */
	private List<SongPopEpisode> episodes;
	private ButtonAdapter adapter;
	private SongPopDbAdapter db;
	private Context context;
	private SongPopStats statistics;
	private SongPopAdController ads;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * One string per episode id holding the solved-level count for the current mode, parsed with
	 * Integer.parseInt when a row is drawn and reloaded in onCreate and onResume.
	 */
	private ArrayList<String> solvedLevelList;
	/**
	 * Same layout as solvedLevelList, but each entry holds the best score for that episode id.
	 */
	private ArrayList<String> highestScoreList;

	/**
	 * Kept as a field so the load listener can call show() on the form it belongs to.
	 */
	private ConsentForm form;
	private static final String ADMOB_PUB_ID = "pub-0000000000000000";

	/**
	 * Parallel lists of package names and display titles for the "try another game" dialog, filled
	 * by initAdditionalApps and read by the list position of a locked row.
	 */
	private List<String> additionalAppPackages = new ArrayList<String>();
	private List<String> additionalAppNames = new ArrayList<String>();

	/**
	 * Sets up the shared ImageLoader singleton from the application context of
	 * SongPopBaseActivity.context, so that static field must already be set when this runs. Loader
	 * threads run two steps below normal priority, only one decoded size per image is kept in
	 * memory, disk cache files are named by MD5 hash, and the most recently queued image loads
	 * first.
	 */
	public static void configImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				SongPopBaseActivity.context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_episode);
		// RL_header is hidden before init() builds the header through initHeaderWithScorePanel.
		findViewById(R.id.RL_header).setVisibility(View.GONE);

		context = this;
		SongPopAnalytics.getInstance().setContext(this);

		configImageLoader();
		// Asks the consent SDK for the user's ad consent status under the publisher id; the
		// listener runs later, so the rest of onCreate does not wait for it.
		ConsentInformation.getInstance(this).requestConsentInfoUpdate(
				new String[] { ADMOB_PUB_ID },
				new ConsentInfoUpdateListener() {
					@Override
					public void onConsentInfoUpdated(
							ConsentStatus consentStatus) {
						// User's consent status successfully updated.
						if (ConsentInformation.getInstance(context)
								.isRequestLocationInEeaOrUnknown()) {
							// A status already set to personalized or non-personalized skips the
							// form; any other status, such as unknown, opens it.
							if (consentStatus == ConsentStatus.NON_PERSONALIZED
									|| consentStatus == ConsentStatus.PERSONALIZED) {
								Bundle extras = new Bundle();
								extras.putString("npa", "1");

								AdRequest request = new AdRequest.Builder()
										.addNetworkExtrasBundle(
												AdMobAdapter.class, extras)
										.build();
							} else {
								showConsentForm();
							}
						} else {
							// it's not in EEA or could not be determined
						}
					}

					@Override
					public void onFailedToUpdateConsentInfo(String errorDescription) {
						// User's consent status failed to update.
					}

					private void showConsentForm() {
						// privacyUrl stays null if the URL literal fails to parse; the exception
						// is only printed.
						URL privacyUrl = null;
						try {
							privacyUrl = new URL(
									"https://quizapps.example/our-privacy-policy/");
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						// build() assigns form before load() runs, so onConsentFormLoaded can
						// refer to it when the load finishes.
						form = new ConsentForm.Builder(context, privacyUrl)
								.withListener(new ConsentFormListener() {
									@Override
									public void onConsentFormLoaded() {
										// The form is shown only after loading has finished.
										form.show();
									}

									@Override
									public void onConsentFormOpened() {
									}

									@Override
									public void onConsentFormClosed(
											ConsentStatus consentStatus,
											Boolean userPrefersAdFree) {
										// Choosing the ad-free option opens the shop; the other
										// choices put the chosen status into the npa network
										// extra.
										if (userPrefersAdFree) {

											Intent myintent = new Intent(
													context,
													SongPopShopActivity.class);
											startActivity(myintent);
										} else {
											Bundle extras = new Bundle();
											extras.putString("npa",
													consentStatus.toString());

											AdRequest request = new AdRequest.Builder()
													.addNetworkExtrasBundle(
															AdMobAdapter.class,
															extras).build();
										}
									}

									@Override
									public void onConsentFormError(
											String errorDescription) {
									}
								}).withPersonalizedAdsOption()
								.withNonPersonalizedAdsOption()
								.withAdFreeOption().build();
						form.load();
					}
				});

		// Created after the consent request is sent and used further down for the random
		// interstitial.
		ads = new SongPopAdController(this, this, 1);

		// Billing is set up only when isOnline() reports a connection.
		if (isOnline()) {
			IapBilling.initializeBilling();
		}

		db = new SongPopDbAdapter(this);
		context = this;
		// Episodes are loaded before init() because the adapter created there counts and reads
		// this list.
		episodes = db.getAllEpisodes();
		init();

		// Mode label: "MULTICHOICE_MODE" shows "Millionaire", and any other stored mode shows
		// "Type Mode".
		if (SongPopStats.getInstance().getGameMode(this)
				.equals("MULTICHOICE_MODE") == true) {
			TextView TV_mode = (TextView) findViewById(R.id.TV_mode);
			TV_mode.setText("Millionaire");

		} else {
			((TextView) findViewById(R.id.TV_mode)).setText("Type Mode");
		}

		// Shows a Play services error dialog if the services are missing and the problem is
		// user-resolvable; the dialog's result comes back through onActivityResult.
		checkPlayServices();

		SongPopUtility.requestPermission(this, REQUEST_READ_PHONE_STATE_CODE);

		// Loads the per-episode progress lists for the current mode: multi-choice reads
		// getSolvedLevel and getHighestScore, and any other mode reads the typing-mode variants.
		// These are filled after init() has set the adapter, which works because the list asks for
		// rows only when it lays out after onCreate returns.
		if (SongPopStats.getInstance()
				.getGameMode(getApplicationContext())
				.equals("MULTICHOICE_MODE") == true) {
			String solvedLevelstring = SongPopStats.getInstance()
					.getSolvedLevel(getApplicationContext());
			solvedLevelList = SongPopStats.getInstance().convertToArray(
					solvedLevelstring);

			String highestScore = SongPopStats.getInstance().getHighestScore(
					getApplicationContext());
			highestScoreList = SongPopStats.getInstance().convertToArray(
					highestScore);
		} else {
			String solvedLevelstring = SongPopStats.getInstance()
					.getSolvedLevelTypingMode(getApplicationContext());
			solvedLevelList = SongPopStats.getInstance().convertToArray(
					solvedLevelstring);

			String highestScore = SongPopStats.getInstance()
					.getHighestScoreTypingMode(getApplicationContext());
			highestScoreList = SongPopStats.getInstance().convertToArray(
					highestScore);
		}

		// nextInt(5) yields 0 to 4, and prob % 4 == 3 holds only for 3 (4 % 4 is 0), so the
		// interstitial shows on about one launch in five.
		int prob = new Random().nextInt(5);

		if (prob % 4 == 3) {
			ads.showInterstitial(this);

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Matches the code that onCreate passed to requestPermission.
		switch (requestCode) {
		case REQUEST_READ_PHONE_STATE_CODE: {
			if (grantResults.length > 0) {
				int result = grantResults[0];

			}
		}
		}
	}

	/**
	 * Checks Play services through the GooglePlayServicesUtil static methods. Unlike
	 * checkPlayServices, it shows the error dialog for any non-success code, not only for
	 * user-resolvable ones, and then returns false.
	 */
	private boolean checkGooglePlayServices2(Context context) {

		final int googlePlayServicesCheck = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (googlePlayServicesCheck != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(googlePlayServicesCheck,
					this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
			return false;
		}
		return true;

	}

	/**
	 * Returns true only when Play services report SUCCESS; a failure still returns false when no
	 * dialog can be offered.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability
				.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode,
						REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
			}
			return false;
		}

		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Handles the result of the Play services error dialog: success tries to connect the API
		// client, cancellation shows a toast and closes this screen, and other result codes are
		// ignored.
		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (mGoogleApiClient != null
						&& !mGoogleApiClient.isConnecting()
						&& !mGoogleApiClient.isConnected()) {

					mGoogleApiClient.connect();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Google Play Services must be installed.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the header from the S_SCORE stat and the coin count, wires the click listeners, picks
	 * the sound icon from the SOUND preference and fills the promotion lists. The adapter is
	 * attached here, before onCreate loads the progress lists it reads.
	 */
	private void init() {

		initHeaderWithScorePanel(R.string.head_select_episode,
				R.drawable.icon_question, SongPopStats.getInstance().getStat(
						"S_SCORE", this), SongPopStats.getInstance()
						.getCoins(this), this);

		// Both branches hide IV_icon; only the header title differs by mode.
		if (SongPopStats.getInstance().getGameMode(this)
				.equals("MULTICHOICE_MODE")) {
			ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			IV_icon.setVisibility(View.GONE);
			updateHeader("Millionaire");

		} else {
			ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			IV_icon.setVisibility(View.GONE);
			updateHeader("Type Mode");
		}
		BTN_stats = (Button) findViewById(R.id.BTN_stats);
		BTN_stats.setOnClickListener(this);
		container = (ListView) findViewById(R.id.LV_episodeButtons);
		adapter = new ButtonAdapter(this);
		container.setAdapter(adapter);

		IV_icon = (ImageView) findViewById(R.id.IV_icon);
		IV_icon.setOnClickListener(this);
		IV_setting = (ImageView) findViewById(R.id.IV_setting);
		IV_setting.setOnClickListener(this);

		// The SOUND preference defaults to true when it is unset, so a fresh install shows the
		// active sound icon.
		if (getBooleanPreferences("SOUND", true, this)) {
			IV_setting.setImageResource(R.drawable.icon_sound_act);
		} else {
			IV_setting.setImageResource(R.drawable.icon_sound_deact);
		}

		LL_Like = (LinearLayout) findViewById(R.id.LL_Like);
		LL_Like.setOnClickListener(this);

		LL_TriviaMode = (LinearLayout) findViewById(R.id.LL_Trivia);
		LL_TriviaMode.setOnClickListener(this);

		LL_MultiChoiceMode = (LinearLayout) findViewById(R.id.LL_MultiChoice);
		LL_MultiChoiceMode.setOnClickListener(this);

		// Runs once per activity instance, on the freshly created field lists, so each list ends
		// with 25 entries.
		initAdditionalApps();

	}

	/**
	 * Entries are paired by index: the k-th package goes with the k-th title, so index 13 pairs
	 * the fourteenth package with "Music Quiz". The first 13 entries repeat one package name and
	 * one title.
	 */
	private void initAdditionalApps() {

		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.songpop_namethatsong");
		additionalAppPackages.add("com.lorrerel.musicsquiz");

		additionalAppPackages.add("com.lorrerel.popsongs");
		additionalAppPackages.add("com.lorrerel.guesstheintro");
		additionalAppPackages.add("guesspicture.onepiconeword.guess_the_food");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_wrestler");
		additionalAppPackages.add("guesspicture.onepiconeword.cartoon_quiz_v1");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_sneaker");
		additionalAppPackages
				.add("guesspicture.onepiconeword.geography_quiz");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_food_usagi");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_anime_usagi");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_cartoon_usagi");
		additionalAppPackages
				.add("guesspicture.onepiconeword.guess_the_wrestler_usagi");

		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");
		additionalAppNames.add("Guess The Song");

		additionalAppNames.add("Music Quiz");

		additionalAppNames.add("Name That Song");
		additionalAppNames.add("Guess The Intro");
		additionalAppNames.add("Food Quiz");
		additionalAppNames.add("Wrestler Quiz");
		additionalAppNames.add("Cartoon Quiz");
		additionalAppNames.add("Sport Quiz");
		additionalAppNames.add("Geography Quiz");
		additionalAppNames.add("Name That Food");
		additionalAppNames.add("Name That Anime");
		additionalAppNames.add("Name That Cartoon");
		additionalAppNames.add("Name That Wrestler");

	}

	/**
	 * Re-reads everything that may have changed while another screen was on top: header score and
	 * coins, the mode label, and the progress lists for the current mode.
	 */
	protected void onResume() {
		super.onResume();

		SongPopAdController ads = new SongPopAdController(this, this, 0);

		updateHeaderData(
				SongPopStats.getInstance().getStat("S_SCORE", this),
				SongPopStats.getInstance().getCoins(this));

		if (SongPopStats.getInstance().getGameMode(this)
				.equals("MULTICHOICE_MODE")) {
			updateHeader("Millionaire");
			ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			IV_icon.setVisibility(View.GONE);

		} else {

			updateHeader("Type Mode");
			ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			IV_icon.setVisibility(View.GONE);

		}
		// notifyDataSetChanged only schedules a relayout; rows are rebuilt after onResume returns,
		// so they read the lists reloaded just below.
		adapter.notifyDataSetChanged();

		if (SongPopStats.getInstance()
				.getGameMode(getApplicationContext())
				.equals("MULTICHOICE_MODE") == true) {
			String solvedLevelstring = SongPopStats.getInstance()
					.getSolvedLevel(getApplicationContext());
			solvedLevelList = SongPopStats.getInstance().convertToArray(
					solvedLevelstring);

			String highestScore = SongPopStats.getInstance().getHighestScore(
					getApplicationContext());
			highestScoreList = SongPopStats.getInstance().convertToArray(
					highestScore);
		} else {
			String solvedLevelstring = SongPopStats.getInstance()
					.getSolvedLevelTypingMode(getApplicationContext());
			solvedLevelList = SongPopStats.getInstance().convertToArray(
					solvedLevelstring);

			String highestScore = SongPopStats.getInstance()
					.getHighestScoreTypingMode(getApplicationContext());
			highestScoreList = SongPopStats.getInstance().convertToArray(
					highestScore);
		}

		TextView TV_mode = (TextView) findViewById(R.id.TV_mode);
		if (SongPopStats.getInstance().getGameMode(this)
				.equals("MULTICHOICE_MODE") == true) {
			TV_mode.setText("Millionaire");

		} else {

			TV_mode.setText("Type Mode");
		}

	}

	/**
	 * Dispatches by view id. The fixed ids are checked first, and any other id is taken as an
	 * episode id that ButtonAdapter set on an unlocked row.
	 */
	public void onClick(View v) {
		// Every click plays sound 1 before the branch is chosen.
		SongPopSoundHandler.getInstance().playSound(context, 1);

		if (v.getId() == R.id.BTN_back) {
			finish();
		} else if (v.getId() == R.id.IV_setting) {
			// Sound and vibration switch together: turning sound off also turns vibration off, and
			// turning it on turns vibration back on.
			if (getBooleanPreferences("SOUND", true, this)) {
				setBooleanPreferences("SOUND", false, this);
				setBooleanPreferences("VIBRATE", false, this);
				IV_setting.setImageResource(R.drawable.icon_sound_deact);
			} else {
				setBooleanPreferences("SOUND", true, this);
				setBooleanPreferences("VIBRATE", true, this);
				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}
		} else if (v.getId() == R.id.IV_icon) {

			displayThankyouDialog();

		} else if (v.getId() == R.id.BTN_stats) {
			Intent myintent = new Intent(this, SongPopStatsActivity.class);
			startActivity(myintent);

		} else if (v.getId() == R.id.IV_headerb_button) {
			Intent myintent = new Intent(this, SongPopShopActivity.class);
			startActivity(myintent);

		} else if (v.getId() == R.id.LL_Like) {

			displayThankyouDialog();
		} else if (v.getId() == R.id.LL_Trivia || v.getId() == R.id.LL_MultiChoice) {

			// LL_Trivia and LL_MultiChoice flip between MULTICHOICE_MODE and TRIVIA_MODE, save the
			// new mode, then open the level list of the first episode. An empty episode list would
			// throw here.
			String Mode = SongPopStats.getInstance().getGameMode(this);
			if (Mode.equals("MULTICHOICE_MODE")) {
				Mode = "TRIVIA_MODE";
			} else {
				Mode = "MULTICHOICE_MODE";
			}

			if (Mode.equals("MULTICHOICE_MODE")) {
				TextView TV_mode = (TextView) findViewById(R.id.TV_mode);
				TV_mode.setText("Millionaire");

			} else {

				((TextView) findViewById(R.id.TV_mode)).setText("Type Mode");
			}

			// The new mode is saved before the level screen starts, so onResume picks it up on
			// return.
			SongPopStats.getInstance().setGameMode(Mode, this);

			Bundle bundle = new Bundle();

			bundle.putInt("EPISODE_ID", episodes.get(0).getId());
			bundle.putInt("EPISODE_NAME", episodes.get(0).getName());

			if (Mode.equals("TRIVIA_MODE")) {
				Intent myintent = new Intent(this,
						SongPopSelectTypingLevelActivity.class);
				myintent.putExtras(bundle);
				startActivity(myintent);
			} else {
				Intent myintent = new Intent(this,
						SongPopSelectLevelActivity.class);
				myintent.putExtras(bundle);
				startActivity(myintent);
			}
		} else {
			// Unlocked rows and their play buttons carry the episode id as their view id, and the
			// id also serves as an index into episodes; this points at the clicked episode only
			// while each episode's id equals its list position.
			Bundle bundle = new Bundle();

			bundle.putInt("EPISODE_ID", v.getId());
			// EPISODE_NAME is an int because getName() returns a string resource id, which
			// ButtonAdapter resolves with getString.
			bundle.putInt("EPISODE_NAME", episodes.get(v.getId()).getName());

			Intent myintent;
			// Here only "TRIVIA_MODE" selects the typing level screen; any other mode opens
			// SongPopSelectLevelActivity.
			if (SongPopStats.getInstance().getGameMode(this)
					.equals("TRIVIA_MODE")) {
				myintent = new Intent(this, SongPopSelectTypingLevelActivity.class);
			} else {
				myintent = new Intent(this, SongPopSelectLevelActivity.class);
			}
			myintent.putExtras(bundle);
			startActivity(myintent);
		}
	}

	/**
	 * Builds one row per episode from the activity's episodes and progress lists. When an entry is
	 * missing it extends and persists solvedLevelList and highestScoreList, so rows must be drawn
	 * after those lists are loaded.
	 */
	private class ButtonAdapter extends BaseAdapter {

		private Context context;

		public ButtonAdapter(Context context) {
			this.context = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call and convertView is not reused; inflating with a
			// null parent means the root's layout parameters from the XML are not applied.
			View gridView = inflater.inflate(R.layout.episode_button, null);

			final TextView TV_episode_title = (TextView) gridView
					.findViewById(R.id.TV_episode_title);
			final TextView TV_episode_score_num = (TextView) gridView
					.findViewById(R.id.TV_episode_score_num);
			final TextView TV_episode_logos_num = (TextView) gridView
					.findViewById(R.id.TV_episode_logos_num);
			final LinearLayout LL_episode_button = (LinearLayout) gridView
					.findViewById(R.id.LL_episode_button);
			final ProgressBar PG_logos = (ProgressBar) gridView
					.findViewById(R.id.PG_logos);
			final ImageView BTN_play_episode = (ImageView) gridView
					.findViewById(R.id.BTN_play_episode);

			final ImageView BTN_play_episode2 = (ImageView) gridView
					.findViewById(R.id.BTN_play_episode2);

			// The episode id set on the play button and on the row lets the activity's onClick
			// find the episode; BTN_play_episode2 gets the same id but no listener here.
			BTN_play_episode.setId(episodes.get(position).getId());
			gridView.setId(episodes.get(position).getId());

			BTN_play_episode2.setId(episodes.get(position).getId());

			// State 0 marks a locked episode; any other value is treated as unlocked.
			if (episodes.get(position).getState() == 0)// locked episode
			{
				// A tap on a locked row opens no levels: it plays sound 3, shakes the row,
				// vibrates for 300 ms and offers the app listed at this row's position.
				BTN_play_episode.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SongPopAnalytics.getInstance().sendUiClickEvent(
								"BUTTON EPISODE LOCKED");

						SongPopSoundHandler.getInstance().playSound(context, 3);
						animate(R.anim.left_to_right, LL_episode_button);
						vibrate(context, 300);
						displayDownloadNewAppDialog(position);
					}
				});

				gridView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SongPopAnalytics.getInstance().sendUiClickEvent(
								"BUTTON EPISODE LOCKED");

						SongPopSoundHandler.getInstance().playSound(context, 3);
						animate(R.anim.left_to_right, LL_episode_button);
						vibrate(context, 300);
						displayDownloadNewAppDialog(position);
					}
				});

				PG_logos.setProgress(0);

				// additionalAppPackages and additionalAppNames are parallel lists read by list
				// position. Both hold 25 entries, so a locked row at position 25 or later would go
				// past their end.
				String packageLocked = additionalAppPackages.get(position);
				// The second play icon picks one of two images depending on whether that app is
				// installed.
				if (isAppInstalled(packageLocked)) {
					BTN_play_episode2
							.setImageResource(R.drawable.eps_btn_play_2);
				} else {
					BTN_play_episode2
							.setImageResource(R.drawable.eps_btn_play_3);
				}

				TV_episode_score_num.setText(" 0");

				TV_episode_logos_num.setText(" 0/0");
			} else {

				int numberOfLevels;
				int solvedLevels;
				int highestscore;

				int epId = episodes.get(position).getId();
				int solvedLevelListSize = solvedLevelList.size();

				int highestScoreListSize = highestScoreList.size();

				// An entry exists only when the list is longer than the episode id; for id 3 the
				// list needs at least 4 entries.
				if ((solvedLevelListSize) > epId) {
					solvedLevels = Integer
							.parseInt(solvedLevelList.get(epId));
				} else {

					// pad the stored list so every episode has an entry
					for (int i = solvedLevelListSize; i <= episodes.size(); i++) {
						solvedLevelList.add(Integer.toString(0));
					}
					solvedLevels = 0;
					// The loop runs from the old size up to episodes.size() inclusive: with 2
					// stored entries and 5 episodes, i runs from 2 to 5 and adds 4 zeros, leaving
					// 6 entries. The padded list is then saved for the current mode, so the next
					// read finds the entry.
					String sol = SongPopStats.getInstance().convertToStringV2(
							solvedLevelList);

					if (SongPopStats.getInstance()
							.getGameMode(getApplicationContext())
							.equals("MULTICHOICE_MODE") == true) {

						SongPopStats.getInstance().setSolvedLevel(sol,
								getApplicationContext());
					} else {
						SongPopStats.getInstance().setSolvedLevelTypingMode(
								sol, getApplicationContext());
					}

				}

				// Same lookup and padding for the best score, saved through the highest-score
				// setter of the current mode.
				if ((highestScoreListSize) > epId) {
					highestscore = Integer.parseInt(highestScoreList.get(epId));
				} else {

					for (int i = highestScoreListSize; i <= episodes.size(); i++) {
						highestScoreList.add(Integer.toString(0));
					}

					String sol = SongPopStats.getInstance().convertToStringV2(
							highestScoreList);
					highestscore = 0;
					if (SongPopStats.getInstance()
							.getGameMode(getApplicationContext())
							.equals("MULTICHOICE_MODE") == true) {

						SongPopStats.getInstance().setHighestScore(sol,
								getApplicationContext());
					} else {
						SongPopStats.getInstance().setHighestScoreTypingMode(
								sol, getApplicationContext());
					}

				}

				// The bar shows the solved count; its maximum comes from the row layout.
				PG_logos.setProgress(solvedLevels);

				// Unlocked rows send taps to the activity's onClick, which opens the level screen
				// for this episode id.
				BTN_play_episode.setOnClickListener(SongPopSelectEpisodeActivity.this);

				gridView.setOnClickListener(SongPopSelectEpisodeActivity.this);
				BTN_play_episode2
						.setImageResource(R.drawable.eps_btn_play_2);
				// Multi-choice rows show the solved count out of a fixed 15 and the stored best
				// score. Typing rows show the solved count out of the episode's level count from
				// the database and a score of 50 per solved level, so 4 solved gives " 200".
				if (SongPopStats.getInstance()
						.getGameMode(getApplicationContext())
						.equals("MULTICHOICE_MODE") == true) {
					TV_episode_logos_num.setText(" "
							+ Integer.toString(solvedLevels) + "/15");
					TV_episode_score_num.setText(" "
							+ Integer.toString(highestscore));
				} else {
					numberOfLevels = db.getLevelsInEpisode(position).size();
					TV_episode_logos_num.setText(" "
							+ Integer.toString(solvedLevels) + "/"
							+ numberOfLevels);
					TV_episode_score_num.setText(" "
							+ Integer.toString(solvedLevels * 50));
				}
			}
			// Episode names are string resource ids and are resolved here.
			TV_episode_title.setText(context.getResources().getString(
					episodes.get(position).getName()));
			return gridView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return episodes.size();
		}

		@Override
		public Object getItem(int position) {
			return episodes.get(position);
		}

	}

	@Override
	public void onBackPressed() {
		exitDialog().show();
	}

	@SuppressWarnings("deprecation")
	protected void displayThankyouDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.custom_alert_dialog_layout,
				null);

		final Dialog alertDialog = new Dialog(SongPopSelectEpisodeActivity.this);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		alertDialog.setContentView(dialog);
		alertDialog.setCancelable(false);

		dialog.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startRateActivity();
					}
				});

		alertDialog.show();
	}

	/**
	 * Logs the rate event, then opens the store through SongPopShopActivity.getMarket. A null
	 * intent does nothing, and if no app handles the intent the Play Store web page opens instead.
	 * When offline, only a toast is shown.
	 */
	private void startRateActivity() {
		SongPopAnalytics.getInstance().sendPromoEvent("BUTTON RATE");

		if (isOnline()) {
			final Intent intent = SongPopShopActivity.getMarket(this,
					getPackageName());

			if (intent != null) {
				try {
					startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
			}
		} else {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@SuppressWarnings("deprecation")
	private void displayDownloadNewAppDialog(int position) {
		String packageName = additionalAppPackages.get(position);

		String gameName = additionalAppNames.get(position);

		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.unlock_episode_dialog, null);

		TextView TV_answer = ((TextView) dialog.findViewById(R.id.TV_answer));
		((TextView) dialog.findViewById(R.id.TV_title))
				.setText("Try another Game!");

		// An installed app gets an "Open" message and is launched directly; any other app is
		// offered through the store.
		if (isAppInstalled(packageName)) {
			TV_answer.setText("Open " + gameName + "!");
		} else {

			TV_answer.setText("Enjoy with " + gameName
					+ "!\nDownload from Play store?");
		}

		final Dialog alertDialog = new Dialog(SongPopSelectEpisodeActivity.this);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setContentView(dialog);
		alertDialog.setCancelable(false);

		dialog.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SongPopSoundHandler.getInstance().playSound(context, 1);

						alertDialog.dismiss();
					}
				});

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SongPopSoundHandler.getInstance().playSound(context, 1);

						if (isAppInstalled(packageName)) {
							Intent launchIntent = getPackageManager()
									.getLaunchIntentForPackage(packageName);
							startActivity(launchIntent);
						} else {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packageName)));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ packageName)));
							}
						}

						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is turned into false.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	protected void displayUnlockEpisodeDialog(final int pos) {
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.unlock_episode_dialog, null);

		TextView TV_answer = ((TextView) dialog.findViewById(R.id.TV_answer));
		TextView TV_title = ((TextView) dialog.findViewById(R.id.TV_title));

		if (SongPopStats.getInstance().getStat("S_COINS", context) < episodes
				.get(pos).getReqPoints()) {
			TV_title.setText("Unlock this Game?");
			TV_answer.setText("Need "
					+ Integer.toString(REQ_COINS_TO_UNLOCK_EPISODE)
					+ "$ to unlock!\nVisit shop?");
		} else {
			TV_title.setText("Unlock this Game? ");
			TV_answer.setText("Paid "
					+ Integer.toString(REQ_COINS_TO_UNLOCK_EPISODE)
					+ "$ to unlock this SongPopEpisode?");
		}

		final Dialog alertDialog = new Dialog(SongPopSelectEpisodeActivity.this);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setContentView(dialog);
		alertDialog.setCancelable(false);

		dialog.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SongPopSoundHandler.getInstance().playSound(context, 1);
						alertDialog.dismiss();
					}
				});

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SongPopSoundHandler.getInstance().playSound(context, 1);

						// With too few coins this opens the shop; otherwise it unlocks the
						// episode, then refreshes the header and the list so the row redraws as
						// unlocked.
						if (SongPopStats.getInstance().getStat("S_COINS",
								context) < episodes.get(pos).getReqPoints()) {
							visitShop();
						} else {
							processUnlockEpisode(pos);
							updateHeaderData(SongPopStats.getInstance()
									.getStat("S_SCORE", getBaseContext()),
									SongPopStats.getInstance().getCoins(
											getBaseContext()));
							adapter.notifyDataSetChanged();
						}
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	private void visitShop() {
		Intent intent = new Intent(this, SongPopShopActivity.class);
		startActivity(intent);
	}

	/**
	 * Unlocks in the database first; any exception there counts as failure, which leaves the
	 * episode locked and the coins untouched. On success the in-memory state becomes 1 and the
	 * required points are taken from S_COINS, so 6000 coins with 5000 required leaves 1000.
	 */
	private void processUnlockEpisode(int pos) {
		boolean res = false;
		try {
			res = db.unlockEpisode(pos, 1);
		} catch (Exception e) {
		}

		if (res == true) {
			episodes.get(pos).setState(1);
			SongPopStats
					.getInstance()
					.setStat(
							"S_COINS",
							SongPopStats.getInstance().getStat(
									"S_COINS", context)
									- episodes.get(pos).getReqPoints(), this);
		}
	}

	/**
	 * Builds the quit confirmation: yes finishes the activity, and no only closes the dialog.
	 */
	private AlertDialog exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.are_you_sure)
				.setIcon(R.drawable.ic_logo)
				.setMessage(R.string.quit_message_body)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		return builder.create();
	}

}
