/*
 * Plays the solo game through its screen under Robolectric. Each test starts the launcher
 * activity, scripts the dice with Play, taps buttons, and advances the main looper's clock so that
 * animations and delayed steps run. The ten turn rows are read through ROWS, and their indicator
 * and mark images are checked by the drawable resource they were made from. The controller field
 * holds the most recently started activity's lifecycle, so recreate and destroy act on that one,
 * and tests that start several games reassign it each time. Stats and settings live in shared
 * preferences and are read back through Prefs after play.
 */
package com.calreto.android.cytevan.solo;

import static com.calreto.android.cytevan.Play.click;
import static com.calreto.android.cytevan.Play.dice;
import static com.calreto.android.cytevan.Play.idle;
import static com.calreto.android.cytevan.Play.lower;
import static com.calreto.android.cytevan.Play.roll;
import static com.calreto.android.cytevan.Play.setting;
import static com.calreto.android.cytevan.Play.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreto.android.cytevan.AboutActivity;
import com.calreto.android.cytevan.Play;
import com.calreto.android.cytevan.Prefs;
import com.calreto.android.cytevan.R;
import com.calreto.android.cytevan.SPlayerStats;
import com.calreto.android.cytevan.StatsActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoloPlayTest {
	/**
	 * Turn row containers in turn order; row() indexes this with turn - 1, so turns run from 1 to
	 * 10.
	 */
	private static final int[] ROWS = {R.id.Turn1LinearLayout, R.id.Turn2LinearLayout, R.id.Turn3LinearLayout,
			R.id.Turn4LinearLayout, R.id.Turn5LinearLayout, R.id.Turn6LinearLayout, R.id.Turn7LinearLayout,
			R.id.Turn8LinearLayout, R.id.Turn9LinearLayout, R.id.Turn10LinearLayout};

	private ActivityController<SoloPlayActivity> controller;

	/**
	 * Launches with the launcher intent and keeps the controller for later recreation or teardown.
	 */
	private SoloPlayActivity start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(SoloPlayActivity.class, launch).setup();
		return controller.get();
	}

	private static View row(Activity activity, int turn, int id) {
		return activity.findViewById(ROWS[turn - 1]).findViewById(id);
	}

	private static String rowScore(Activity activity, int turn) {
		return ((TextView) row(activity, turn, R.id.TurnScoreTextView)).getText().toString();
	}

	private static boolean rowShows(Activity activity, int turn, int id) {
		return row(activity, turn, id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the resource the turn indicator was made from, which tells whether that turn is
	 * rolling or has been rolled.
	 */
	private static int marker(Activity activity, int turn) {
		return shadowOf(((ImageView) row(activity, turn, R.id.MarkerImageView)).getDrawable()).getCreatedFromResId();
	}

	/** The mark that shows on top in a turn row's cytevan view: its image, else its background. */
	private static int mark(Activity activity, int turn) {
		ImageView view = (ImageView) row(activity, turn, R.id.CytevanImageView);
		// A row's view may have a foreground image, such as a record mark, or only a background.
		// When both are set, the image is the one reported.
		return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	/** Rolls, takes the first die (and what scores with it) and passes. */
	private static void bank(Activity activity, int takeId, int... values) {
		// The wait after the take lets the die move before passing. The wait after the pass lets
		// the row fill and the next turn start.
		roll(activity, values);
		click(activity, takeId);
		idle(300);
		click(activity, R.id.PassImageButton);
		idle(500);
	}

	private static void cytevan(Activity activity) {
		// The tests use this roll to produce a cytevan: it leaves the turn's row at 0. The extra
		// 2000 ms lets play move on to the next turn.
		roll(activity, 2, 2, 3, 3, 4, 6);
		idle(2000);
	}

	@Test
	public void rollScoreReturnAndPassIntoTheTurnRow() {
		SoloPlayActivity a = start();
		assertEquals(R.drawable.gm_indicator_1_rolling, marker(a, 1));
		// Taking the 1 scores 100 pending, and Pass becomes enabled once a die is taken.
		roll(a, 1, 2, 3, 4, 4, 6);
		click(a, R.id.UpperD1ImageView);
		idle(300);
		assertEquals("100", text(a, R.id.CurrentScoreTextView));
		assertTrue(a.findViewById(R.id.PassImageButton).isEnabled());
		// Tapping the die in the lower row sends it back, so all six lower slots read 0 and the
		// pending score returns to 0.
		click(a, R.id.LowerD1ImageView);
		idle(300);
		assertArrayEquals(new int[6], lower(dice(a)));
		assertEquals("0", text(a, R.id.CurrentScoreTextView));
		click(a, R.id.UpperD1ImageView);
		idle(300);
		// Passing banks the retaken 100 into row 1 and the total. Turn 1's indicator switches to
		// rolled and turn 2's to rolling. Roll is enabled and Pass disabled for the new turn.
		click(a, R.id.PassImageButton);
		idle(500);
		assertEquals("100", rowScore(a, 1));
		assertEquals("100", text(a, R.id.PlayerScoreTextView));
		assertEquals(R.drawable.gm_indicator_1_rolled, marker(a, 1));
		assertEquals(R.drawable.gm_indicator_2_rolling, marker(a, 2));
		assertTrue(a.findViewById(R.id.RollImageButton).isEnabled());
		assertFalse(a.findViewById(R.id.PassImageButton).isEnabled());
	}

	@Test
	public void cytevanMarksTheRowAndTheThirdCostsThePenalty() {
		SoloPlayActivity a = start();
		// Turn 1 banks 100.
		bank(a, R.id.UpperD1ImageView, 1, 2, 3, 4, 4, 6);
		// a cytevan on a later turn's first roll still counts: the break-in lasts the game
		cytevan(a);
		// Turn 2's cytevan puts the cytevan mark in its row with a score of 0, and play moves to
		// turn 3.
		assertTrue(rowShows(a, 2, R.id.CytevanImageView));
		assertEquals(R.drawable.gm_cytevan_mark, mark(a, 2));
		assertEquals("0", rowScore(a, 2));
		assertEquals(R.drawable.gm_indicator_3_rolling, marker(a, 3));
		// The second cytevan is on turn 3; the roll below, on turn 4, is the third.
		cytevan(a);
		roll(a, 2, 2, 3, 3, 4, 6);
		// After 1800 ms the current score shows 1000. Only after another 600 ms is the row written
		// as -1000, and the total becomes 100 + 0 + 0 - 1000 = -900.
		idle(1800);
		assertEquals("1000", text(a, R.id.CurrentScoreTextView));
		idle(600);
		assertTrue(rowShows(a, 4, R.id.CytevanImageView));
		assertEquals("-1000", rowScore(a, 4));
		assertEquals("-900", text(a, R.id.PlayerScoreTextView));
	}

	@Test
	public void recordsAndAchievements() {
		SoloPlayActivity a = start();
		bank(a, R.id.UpperD3ImageView, 1, 1, 1, 2, 3, 4);	// three 1s: 1000
		assertEquals("1000", rowScore(a, 1));
		// Banking this turn stores the achievement as a true boolean preference under its id.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("CgkI85Kxl8cFEAIQBQ", false));
		assertTrue(rowShows(a, 1, R.id.BadgeImageView));
		// The reward animation's background becomes visible after the record turn.
		AnimationDrawable reward = (AnimationDrawable) a.findViewById(R.id.WhipitImageView).getBackground();
		assertTrue(reward.isVisible());
		assertTrue(rowShows(a, 1, R.id.CytevanImageView));	// the best-turn record mark
		assertEquals(R.drawable.gm_bestroundachieved, mark(a, 1));
		SPlayerStats stats = Prefs.getAllStats(a);
		assertEquals(1000, stats.mBestTurnScore);
		assertTrue(stats.mTodayBestTurn > 1000);

		// A 100-point turn sets no record, so turn 2 gets neither a mark nor a badge.
		bank(a, R.id.UpperD1ImageView, 1, 2, 3, 4, 4, 6);
		assertFalse(rowShows(a, 2, R.id.CytevanImageView));	// no record
		assertFalse(rowShows(a, 2, R.id.BadgeImageView));
	}

	@Test
	public void tenthTurnEndsTheGameWithTheDialogAndStats() {
		SoloPlayActivity a = start();
		// Ten turns of 100 make a 1000-point game, counted as one game played with no cytevan.
		for (int turn = 1; turn <= 10; turn++) {
			bank(a, R.id.UpperD1ImageView, 1, 2, 3, 4, 4, 6);
		}
		SPlayerStats stats = Prefs.getAllStats(a);
		assertEquals(1, stats.mGamesPlayed);
		assertEquals(1000, stats.mBestGameScore);
		assertEquals(1000, stats.mWorstGameScore);
		assertEquals(10, stats.mRoundsPlayed);
		assertEquals(1, stats.mZeroCytevanGames);
		// Roll is disabled as soon as the tenth turn is banked, before the end dialog appears.
		assertFalse(a.findViewById(R.id.RollImageButton).isEnabled());

		// The end dialog shows only after a further 2000 ms.
		idle(2000);
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end instanceof EndGameDialog);
		assertEquals("Player", ((TextView) end.findViewById(R.id.PlayerTextView)).getText().toString());
		assertEquals("1000", ((TextView) end.findViewById(R.id.ScoreThisGameTextView)).getText().toString());
		// Both round fields show 100, the score every turn of this game had.
		assertEquals("100", ((TextView) end.findViewById(R.id.RoundThisGameTextView)).getText().toString());
		assertEquals("1000", ((TextView) end.findViewById(R.id.ScoreBestGameTextView)).getText().toString());
		assertEquals("100", ((TextView) end.findViewById(R.id.RoundBestGameTextView)).getText().toString());
		// Brag starts a chooser whose wrapped EXTRA_INTENT is a send carrying the score in its
		// text.
		end.findViewById(R.id.BragImageButton).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1000"));
		end.findViewById(R.id.CloseImageButton).performClick();
		assertFalse(end.isShowing());

		// a finished game is not saved: a rotation brings a fresh game
		a = controller.recreate().get();
		// After recreating, turn 10's row is empty again and turn 1 is the current turn.
		assertEquals("", rowScore(a, 10));
		assertEquals(R.drawable.gm_indicator_1_rolling, marker(a, 1));
		bank(a, R.id.UpperD1ImageView, 1, 2, 3, 4, 4, 6);
		assertEquals("100", rowScore(a, 1));
	}

	@Test
	public void newFromTheEndDialogLeaves() throws IllegalAccessException {
		// Must run before start so the activity's MediaPlayers are created and their release can
		// be checked.
		Play.sounds();
		SoloPlayActivity a = start();
		// Calls showEndDialog by reflection so the dialog appears without playing ten turns.
		ReflectionHelpers.callInstanceMethod(a, "showEndDialog");
		ShadowDialog.getLatestDialog().findViewById(R.id.NewImageButton).performClick();
		// New finishes the activity, which is then torn down so the sound players can be checked
		// as released.
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
		Play.assertSoundsReleased(a);

		// leaving in the two seconds before the end dialog: it does not come on the closed screen
		a = start();
		for (int turn = 1; turn <= 10; turn++) {
			bank(a, R.id.UpperD1ImageView, 1, 2, 3, 4, 4, 6);
		}
		// New game asks for confirmation first; its positive button leaves the screen.
		click(a, R.id.NewGameImageButton);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		controller.pause().stop().destroy();
		// The end dialog's 2000 ms delay passes only after destroy, and the latest dialog is not
		// an end dialog.
		idle(2000);
		assertFalse(ShadowDialog.getLatestDialog() instanceof EndGameDialog);

		a = start();	// or while a cytevan is spelled out: the turn does not move on
		roll(a, 2, 2, 3, 3, 4, 6);
		// Here the activity is torn down without confirming. Once the delayed cytevan steps have
		// had their time, turn 1 is still marked as rolling.
		click(a, R.id.NewGameImageButton);
		controller.pause().stop().destroy();
		idle(2000);
		assertEquals(R.drawable.gm_indicator_1_rolling, marker(a, 1));
	}

	@Test
	public void menuShareAndGamesServiceButtons() {
		SoloPlayActivity a = start();
		// The settings screen is started for a result. Even a cancelled return makes the dice read
		// the settings again, so three aces is 300 afterwards.
		shadowOf(a).clickMenuItem(R.id.PlayMenuSettings);
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SoloPreferencesActivity.class.getName(), settings.intent.getComponent().getClassName());
		setting("THREE_ACES_SCORE", "300");
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(300, dice(a).mThreeAcesPoints);

		shadowOf(a).clickMenuItem(R.id.PlayMenuStats);
		assertEquals(StatsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.PlayMenuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.PlayMenuHowToPlay);
		// How to play opens the rules page as a URL.
		assertEquals("https://publisher.example/solo-rules/", shadowOf(a).getNextStartedActivity().getDataString());
		shadowOf(a).clickMenuItem(R.id.PlayMenuRegister);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

		// Sharing goes through a chooser.
		click(a, R.id.SocialMediaImageButton);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// Achievements and leaderboards are started for results, with request codes 1 and 2.
		click(a, R.id.AchievementsImageButton);
		ShadowActivity.IntentForResult achievements = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AchievementsClient.SHOW_ACHIEVEMENTS, achievements.intent.getAction());
		assertEquals(1, achievements.requestCode);
		click(a, R.id.LeaderBoardImageButton);
		ShadowActivity.IntentForResult leaderboards = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LeaderboardsClient.SHOW_LEADERBOARDS, leaderboards.intent.getAction());
		assertEquals(2, leaderboards.requestCode);
	}

	@Test
	public void rotationKeepsTheGame() {
		SoloPlayActivity a = start();
		// Before rotation: turn 1 banks 1000 with a badge, turn 2 is a cytevan, and one die is
		// taken on turn 3.
		bank(a, R.id.UpperD3ImageView, 1, 1, 1, 2, 3, 4);
		cytevan(a);
		roll(a, 1, 2, 3, 4, 4, 6);
		click(a, R.id.UpperD1ImageView);
		idle(300);

		// The saved game is restored: row scores, badges, marks and indicators all match what was
		// played.
		a = controller.recreate().get();
		assertEquals("1000", rowScore(a, 1));
		assertTrue(rowShows(a, 1, R.id.BadgeImageView));
		assertTrue(rowShows(a, 2, R.id.CytevanImageView));
		assertFalse(rowShows(a, 3, R.id.BadgeImageView));
		// Turn 2 shows as rolled and turn 3 as the one being rolled.
		assertEquals(R.drawable.gm_indicator_2_rolled, marker(a, 2));
		assertEquals(R.drawable.gm_indicator_3_rolling, marker(a, 3));
		// this roll's die went back up: nothing pending, the total is the game's
		assertEquals("0", text(a, R.id.CurrentScoreTextView));
		assertEquals("1000", text(a, R.id.TotalScoreScoreTextView));
		// The die returned on turn 3 is back in the first upper slot with its value of 1.
		assertEquals(1, dice(a).getUpperDieValue(1));
	}
}
