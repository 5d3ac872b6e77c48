/*
 * Plays the multiplayer game end to end through Play's helpers. Tests roll fixed values, tap dice
 * and buttons, and advance queued work with idle(ms) so that moves, animations and the computer's
 * turns happen, then read back dice rows, score texts, player state and dialogs. start() keeps the
 * controller so that leave() and the rotation test can pause, destroy or recreate that same
 * screen. Settings written with setting() before start() are what the new screen reads, and
 * startTwoHumans turns off the computer that plays player 2 by default. Several assertions rely on
 * the exact idle durations used.
 */
package com.calreto.android.cytevan;

import static com.calreto.android.cytevan.Play.click;
import static com.calreto.android.cytevan.Play.dice;
import static com.calreto.android.cytevan.Play.idle;
import static com.calreto.android.cytevan.Play.lower;
import static com.calreto.android.cytevan.Play.roll;
import static com.calreto.android.cytevan.Play.setting;
import static com.calreto.android.cytevan.Play.text;
import static com.calreto.android.cytevan.Play.upper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayTest {
	/**
	 * Each start() overwrites this, so leave() always acts on the screen built most recently.
	 */
	private ActivityController<MultiPlayActivity> controller;

	/** Starts the program at MainActivity and taps New game. */
	private MultiPlayActivity start() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.NewGameButton).performClick();
		// Builds the play screen from the intent MainActivity actually started, so the game
		// receives that intent's extras.
		controller = Robolectric.buildActivity(MultiPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return controller.get();
	}

	private MultiPlayActivity startTwoHumans() {
		setting("PLAYER_2_AI", false);
		return start();
	}

	private static Players players(Activity activity) {
		return ReflectionHelpers.getField(activity, "mPlayers");
	}

	private static boolean enabled(Activity activity, int id) {
		return activity.findViewById(id).isEnabled();
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle(0);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Rolls, takes the 1 and passes. */
	private static void bankOneHundred(Activity activity) {
		// Rolled values show in ascending order, as rollShowsDiceAndHints checks, so upper slot 1
		// holds the 1. Taking it is worth 100.
		roll(activity, 1, 2, 3, 4, 4, 6);
		click(activity, R.id.UpperD1ImageView);
		// 300 ms lets the die's move land before Pass is tapped. The later 500 ms covers the
		// handover of the turn.
		idle(300);
		click(activity, R.id.PassImageButton);
		idle(500);
	}

	@Test
	public void mainStartsGameAndPlayers() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.NewGameButton).performClick();
		// New game uses startActivityForResult, so its intent is read from the for-result queue,
		// while Players is a plain start.
		ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MultiPlayActivity.class.getName(), game.intent.getComponent().getClassName());
		main.findViewById(R.id.PlayersButton).performClick();
		assertEquals(PlayerPreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rollShowsDiceAndHints() {
		MultiPlayActivity a = start();
		assertFalse(visible(a, R.id.AchievementsImageButton));	// the solo program's games-service buttons
		assertFalse(visible(a, R.id.LeaderBoardImageButton));
		assertTrue(enabled(a, R.id.RollImageButton));
		roll(a, 6, 4, 1, 3, 4, 2);
		Dice dice = dice(a);
		// Only slot 1 gets a hint, because the lone 1 is the only value here that scores.
		assertArrayEquals(new int[] {1, 2, 3, 4, 4, 6}, upper(dice));
		assertTrue(dice.hasHint(1));
		assertFalse(dice.hasHint(2));
		assertFalse(dice.areRolling());
		// Neither button is enabled until a scoring die has been taken.
		assertFalse(enabled(a, R.id.RollImageButton));
		assertFalse(enabled(a, R.id.PassImageButton));
	}

	@Test
	public void scoreDiceAndReturnThem() {
		MultiPlayActivity a = start();
		roll(a, 1, 4, 4, 4, 6, 2);
		Dice dice = dice(a);
		click(a, R.id.UpperD3ImageView);	// a 4 takes its triple along
		click(a, R.id.UpperD1ImageView);
		idle(300);
		// The 4s fill lower slots 1 to 3 and the 1 goes to slot 4, for 400 + 100 = 500. The 2 and
		// the 6 stay in their upper slots.
		assertArrayEquals(new int[] {4, 4, 4, 1, 0, 0}, lower(dice));
		assertArrayEquals(new int[] {0, 2, 0, 0, 0, 6}, upper(dice));
		assertEquals("500", text(a, R.id.CurrentScoreTextView));
		assertEquals("500", text(a, R.id.TotalScoreScoreTextView));
		assertTrue(enabled(a, R.id.RollImageButton));
		assertTrue(enabled(a, R.id.PassImageButton));

		// Tapping one lower die returns every die taken in this roll. The upper row refills in
		// sorted order and the score drops to 0.
		click(a, R.id.LowerD2ImageView);
		idle(300);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, lower(dice));
		assertArrayEquals(new int[] {1, 2, 4, 4, 4, 6}, upper(dice));
		assertEquals("0", text(a, R.id.CurrentScoreTextView));
		assertFalse(enabled(a, R.id.PassImageButton));
	}

	@Test
	public void rollTheRestBehindADivider() {
		MultiPlayActivity a = start();
		roll(a, 1, 1, 2, 3, 4, 6);
		click(a, R.id.UpperD1ImageView);
		click(a, R.id.UpperD2ImageView);
		idle(300);
		// Four dice roll behind the two kept 1s and appear in upper slots 3 to 6.
		roll(a, 1, 2, 3, 4);
		Dice dice = dice(a);
		assertArrayEquals(new int[] {0, 0, 1, 2, 3, 4}, upper(dice));
		click(a, R.id.UpperD3ImageView);
		idle(300);
		// the divider keeps this roll's 1 out of the first roll's pair: 200 + 100, not three 1s
		assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0}, lower(dice));
		assertEquals("300", text(a, R.id.CurrentScoreTextView));
	}

	@Test
	public void allSixScoredRollsAFreshSix() {
		MultiPlayActivity a = start();
		roll(a, 1, 1, 1, 5, 5, 5);
		// Slot 3 takes the three 1s and slot 6 the three 5s, for 1000 + 500 = 1500.
		click(a, R.id.UpperD3ImageView);
		click(a, R.id.UpperD6ImageView);
		idle(300);
		assertEquals("1500", text(a, R.id.CurrentScoreTextView));
		// With all six dice scored, six fresh dice roll. The lower row empties, yet calculateScore
		// still reports the earlier 1500.
		roll(a, 2, 3, 4, 6, 6, 1);
		Dice dice = dice(a);
		assertArrayEquals(new int[] {1, 2, 3, 4, 6, 6}, upper(dice));
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, lower(dice));
		assertEquals(1500, dice.calculateScore());
	}

	@Test
	public void passBanksAndMovesToTheNextPlayer() {
		MultiPlayActivity a = startTwoHumans();
		bankOneHundred(a);
		// The 100 is banked for player 1, and the index and the marker move to player 2. The new
		// turn starts at 0 with only Roll enabled.
		assertEquals("100", text(a, R.id.Player1ScoreTextView));
		assertEquals(1, players(a).getPlayerIndex());
		assertTrue(visible(a, R.id.Marker2ImageView));
		assertFalse(visible(a, R.id.Marker1ImageView));
		assertEquals("0", text(a, R.id.CurrentScoreTextView));
		assertTrue(enabled(a, R.id.RollImageButton));
		assertFalse(enabled(a, R.id.PassImageButton));
	}

	@Test
	public void passWaitsForBreakInAndMustRoll() {
		// A break-in score of 500 keeps Pass disabled for a 100 turn. After playerBrokeIn(0) the
		// same 100 enables it. MUST_ROLL then disables it again once all six dice have scored.
		setting("BREAK_IN_SCORE", "500");
		setting("MUST_ROLL", true);
		MultiPlayActivity a = start();
		roll(a, 1, 2, 3, 4, 4, 6);
		click(a, R.id.UpperD1ImageView);
		assertFalse(enabled(a, R.id.PassImageButton));
		idle(300);
		click(a, R.id.LowerD1ImageView);
		idle(300);

		// Marks player 1 as broken in directly, without scoring the 500.
		players(a).playerBrokeIn(0);
		click(a, R.id.UpperD1ImageView);
		assertTrue(enabled(a, R.id.PassImageButton));
		idle(300);
		// Upper slots 2 to 6 now show 1,1,1,5,5. Taking the 1s and both 5s means every die has
		// scored.
		roll(a, 1, 1, 1, 5, 5);
		click(a, R.id.UpperD4ImageView);
		click(a, R.id.UpperD5ImageView);
		click(a, R.id.UpperD6ImageView);
		assertFalse(enabled(a, R.id.PassImageButton));	// all six scored: must roll
		assertTrue(enabled(a, R.id.RollImageButton));
	}

	@Test
	public void cytevanShowsLettersAndMarksABrokenInPlayer() {
		MultiPlayActivity a = startTwoHumans();
		roll(a, 2, 2, 3, 3, 4, 6);
		// After 1300 ms, letter images have replaced the dice faces in the upper row.
		idle(1300);
		ImageViewCheck.assertImage(a, R.id.UpperD1ImageView, R.drawable.dc_f_red00_h16);
		ImageViewCheck.assertImage(a, R.id.UpperD6ImageView, R.drawable.dc_e_red00_h16);
		assertTrue(visible(a, R.id.UpperD6ImageView));
		idle(800);
		// The turn still passes to player 2, even though nothing was counted.
		assertEquals(0, players(a).getFarkles(0));	// not broken in yet: not counted
		assertEquals(1, players(a).getPlayerIndex());

		players(a).playerBrokeIn(1);
		// Player 2, now broken in, rolls the same hand. This cytevan is counted and shown by its
		// first marker image.
		roll(a, 2, 2, 3, 3, 4, 6);
		idle(2500);
		assertEquals(1, players(a).getFarkles(1));
		assertTrue(visible(a, R.id.Cytevan2_1ImageView));
		assertEquals(0, players(a).getPlayerIndex());
	}

	@Test
	public void thirdCytevanInARowCostsThePenalty() {
		MultiPlayActivity a = startTwoHumans();
		Players players = players(a);
		// Player 1 starts at 2500 with two cytevans, so the next one is the third.
		players.setPlayerScore(0, 2500);
		players.playerBrokeIn(0);
		players.addCytevan(0);
		players.addCytevan(0);
		roll(a, 2, 2, 3, 3, 4, 6);
		// After 1800 ms the 1000 penalty shows as the current score. The further 600 ms applies
		// it, leaving 1500, clears the count and markers, and passes the turn.
		idle(1800);
		assertEquals("1000", text(a, R.id.CurrentScoreTextView));
		idle(600);
		assertEquals(1500, players.getPlayerScore(0));
		assertEquals(0, players.getFarkles(0));
		assertFalse(visible(a, R.id.Cytevan1_3ImageView));
		assertEquals(1, players.getPlayerIndex());
	}

	@Test
	public void computerPlayerTakesItsTurnAlone() throws IllegalAccessException {
		Play.sounds();
		MultiPlayActivity a = start();	// player 2 is a computer by default
		assertTrue(players(a).isAIPlayer(1));
		// Every nextInt call now returns 0, which fixes every profile draw the computer makes.
		ReflectionHelpers.setField(a, "random", new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;	// the profile's most cautious draw
			}
		});
		roll(a, 1, 2, 3, 4, 4, 6);
		click(a, R.id.UpperD1ImageView);
		idle(300);
		// Fixes the values of the computer's next roll so that its choice of dice can be asserted.
		Play.script(dice(a), 1, 1, 1, 2, 3, 4);
		click(a, R.id.PassImageButton);
		// 4000 ms covers the computer's roll, its moves and the pass back to player 1.
		idle(4000);
		assertEquals("1000", text(a, R.id.Player2ScoreTextView));	// took the three 1s and passed
		assertEquals(0, players(a).getPlayerIndex());
		assertTrue(enabled(a, R.id.RollImageButton));

		bankOneHundred(a);	// then leave while the computer's dice roll
		leave(a);
		Play.assertSoundsReleased(a);

		// start() replaces the controller, so the second leave() acts on this new screen.
		a = start();
		bankOneHundred(a);
		idle(400);	// or once they have landed and its choice of dice is queued
		leave(a);
	}

	/** Leaves with Back and Yes: once the screen is destroyed, the computer moves no die. */
	private void leave(MultiPlayActivity a) {
		a.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The screen is destroyed while the computer's work may still be queued, so the checks
		// below cover whatever fires afterwards.
		controller.pause().stop().destroy();
		// Snapshots the lower row. 4000 ms later it must be unchanged, with the turn still on
		// player 2.
		int[] lower = lower(dice(a));
		idle(4000);
		assertArrayEquals(lower, lower(dice(a)));
		assertEquals(1, players(a).getPlayerIndex());
	}

	@Test
	public void goalGivesLastRoundThenTheWinnerWithShare() {
		MultiPlayActivity a = startTwoHumans();
		// 9900 plus the banked 100 reaches 10000. That brings up the last-round notice and player
		// 1's badge.
		players(a).setPlayerScore(0, 9900);
		bankOneHundred(a);
		AlertDialog notice = dialog();
		assertTrue(message(notice).contains(a.getString(R.string.lastround)));
		notice.onBackPressed();
		assertTrue(notice.isShowing());	// only OK moves on: Back would leave Pass open to bank again
		assertTrue(visible(a, R.id.Badge1ImageView));
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, players(a).getPlayerIndex());

		bankOneHundred(a);	// player 2 stays under the goal: the turn comes back and ends the game
		AlertDialog winner = dialog();
		assertTrue(message(winner).startsWith("Player 1 "));
		// The stored stats record the finished game: one played, one won and a best score of
		// 10000.
		SPlayerStats stats = Prefs.getAllStats(a);
		assertEquals(1, stats.mGamesPlayed);
		assertEquals(1, stats.mGamesWon);
		assertEquals(10000, stats.mBestGameScore);
		// The share button is shown here, where player 1 wins. Pressing it opens a chooser whose
		// text carries the 10000.
		assertEquals(View.VISIBLE, winner.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		press(winner, DialogInterface.BUTTON_POSITIVE);
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("10000"));
	}

	@Test
	public void higherScoreGoesOutAndWinsWithoutShare() {
		MultiPlayActivity a = startTwoHumans();
		players(a).setPlayerScore(0, 9900);
		// Player 2 then banks 100 for 10050, which beats player 1's 10000, so player 2 goes out
		// and wins.
		players(a).setPlayerScore(1, 9950);
		bankOneHundred(a);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		bankOneHundred(a);
		AlertDialog goneOut = dialog();
		assertTrue(message(goneOut).contains(a.getString(R.string.goneout)));
		goneOut.onBackPressed();
		assertTrue(goneOut.isShowing());
		assertTrue(visible(a, R.id.Badge2ImageView));
		assertFalse(visible(a, R.id.Badge1ImageView));
		// The negative button dismisses the gone-out notice and brings up the winner dialog.
		press(goneOut, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog winner = dialog();
		assertTrue(message(winner).startsWith("Player 2 "));
		assertEquals(View.GONE, winner.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// A win by player 2 adds no win to the stored stats.
		assertEquals(0, Prefs.getAllStats(a).mGamesWon);
	}

	@Test
	public void newGameAsksOnlyOnceTheHumanHasPassed() {
		MultiPlayActivity a = startTwoHumans();
		// Before anyone has passed, New game finishes at once. After a bank it asks first, then
		// returns RESULT_OK with the banked 100 as the SCORE extra.
		click(a, R.id.NewGameImageButton);
		assertTrue(a.isFinishing());

		a = startTwoHumans();
		bankOneHundred(a);
		click(a, R.id.NewGameImageButton);
		assertFalse(a.isFinishing());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(100, shadowOf(a).getResultIntent().getIntExtra("SCORE", 0));
	}

	@Test
	public void shareOpensAChooser() {
		MultiPlayActivity a = start();
		// With no score to report, the plain email text is sent.
		click(a, R.id.SocialMediaImageButton);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(a.getString(R.string.email_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuOpensScreensAndSettingsApplyOnReturn() {
		MultiPlayActivity a = start();
		click(a, R.id.MenuImageButton);
		// The menu is inflated into a RoboMenu by hand to count its five items. Each item is then
		// opened through the activity's shadow.
		RoboMenu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertEquals(5, menu.size());

		shadowOf(a).clickMenuItem(R.id.PlayMenuSettings);
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PreferencesActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(BasePlayActivity.PREFS_REQUEST_CODE, settings.requestCode);
		// The settings change while the settings screen is away. Even a canceled result makes the
		// play screen apply them, as the new three-pairs value and the goal image show.
		setting("THREE_PAIRS_SCORE", "1000");
		setting("PLAY_TO", "5000");
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1000, dice(a).mThreePairsPoints);
		ImageViewCheck.assertImage(a, R.id.GoalImageView, R.drawable.gm_5000);

		shadowOf(a).clickMenuItem(R.id.PlayMenuStats);
		assertEquals(StatsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.PlayMenuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.PlayMenuHowToPlay);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		shadowOf(a).clickMenuItem(R.id.PlayMenuRegister);
		// Only this link's address is compared. How to play is checked by its action alone.
		assertEquals("https://publisher.example/newsletter/", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void rotationKeepsTheGame() {
		MultiPlayActivity a = startTwoHumans();
		// Sets up player 2's last-round turn, with a cytevan and a break-in, and keeps three 1s
		// over two rolls. The rolled three dice then leave lower dice, upper dice and dividers in
		// place when the screen is recreated.
		players(a).setPlayerScore(0, 9900);
		players(a).setPlayerScore(1, 9950);
		players(a).addCytevan(1);
		players(a).playerBrokeIn(1);
		bankOneHundred(a);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// player 2 keeps a 1, then a pair of 1s: dividers after slots 0 and 2
		roll(a, 1, 2, 3, 4, 4, 6);
		click(a, R.id.UpperD1ImageView);
		idle(300);
		roll(a, 1, 1, 2, 3, 4);
		click(a, R.id.UpperD2ImageView);
		click(a, R.id.UpperD3ImageView);
		idle(300);
		roll(a, 1, 2, 3);

		// recreate() replaces the activity instance, so everything below must come back from the
		// game's saved state rather than the old objects.
		a = controller.recreate().get();
		idle(100);
		Players players = players(a);
		assertEquals(10000, players.getPlayerScore(0));
		assertEquals(9950, players.getPlayerScore(1));
		assertEquals(1, players.getFarkles(1));
		assertTrue(players.didBreakIn(1));
		assertEquals(1, players.getPlayerIndex());
		assertTrue(visible(a, R.id.Badge1ImageView));
		Dice dice = dice(a);
		assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0}, lower(dice));
		assertArrayEquals(new int[] {0, 0, 0, 1, 2, 3}, upper(dice));
		// There is one flag for each of the five gaps between the six lower slots.
		assertArrayEquals(new boolean[] {true, false, true, false, false}, dice.getBoardState().mDividers);
		// 300 is 100 from the first roll plus 200 for the pair, not 1000 for three 1s.
		assertEquals(300, dice.calculateScore());

		// Slot 4 takes the newly rolled 1 for 100, so passing banks 9950 + 300 + 100 = 10350.
		click(a, R.id.UpperD4ImageView);
		idle(300);
		click(a, R.id.PassImageButton);
		idle(500);
		// the score to beat came back: 10350 goes out instead of reaching the goal again
		assertTrue(message(dialog()).contains(a.getString(R.string.goneout)));
	}
}
