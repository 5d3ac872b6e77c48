/*
 * Drives the computer player's two decisions, whether to roll again and which dice to take, on a
 * real play screen with player 2 active. Each test writes its settings before start() creates the
 * activity, places dice by hand instead of rolling, and passes an explicit random factor. Fixing
 * the factor makes each outcome depend only on the dice, the scores and the chosen profile from
 * players.kAIStats.
 */
package com.calreto.android.cytevan;

import static com.calreto.android.cytevan.Play.lower;
import static com.calreto.android.cytevan.Play.setting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The computer players' decisions, for player 2 (a computer by default). */
@RunWith(RobolectricTestRunner.class)
public class AITest {
	private MultiPlayActivity game;
	private Dice dice;
	private Players players;

	/**
	 * setPlayerIndex(1) makes the second player the one whose score and cytevans the decisions
	 * read. hideDice runs before any values are placed.
	 */
	private void start() {
		game = Robolectric.setupActivity(MultiPlayActivity.class);
		dice = Play.dice(game);
		players = ReflectionHelpers.getField(game, "mPlayers");
		players.setPlayerIndex(1);
		dice.hideDice();
	}

	/**
	 * Slots are 1-based, so scored(5, 5, 5) fills lower slots 1 to 3 as dice already taken this
	 * turn.
	 */
	private void scored(int... values) {
		for (int i = 0; i < values.length; i++) {
			dice.setLowerDieValue(i + 1, values[i]);
		}
	}

	/**
	 * The tests use profiles 0, 1 and 5. The extreme factors of ±100000 go with cases whose
	 * asserted result comes from a rule.
	 */
	private boolean rollsAgain(int profile, int randomFactor) {
		return game.AIRollAgainDecision(players.kAIStats[profile], randomFactor);
	}

	@Test
	public void rulesForceARoll() {
		setting("BREAK_IN_SCORE", "500");
		start();
		scored(1);
		assertTrue(rollsAgain(5, -100000));	// under the break-in score

		// With a score to beat of 10000, 9000 plus the 100 on the table falls short and a roll is
		// forced. At 10000 the turn may stop.
		players.setPlayerScore(1, 9000);
		ReflectionHelpers.setField(game, "mScoreToBeat", 10000);
		assertTrue(rollsAgain(5, -100000));	// 9100 does not beat 10000
		players.setPlayerScore(1, 10000);
		assertFalse(rollsAgain(5, -100000));
	}

	@Test
	public void mustRollAfterScoringAllSix() {
		setting("MUST_ROLL", true);
		start();
		scored(1, 1, 1, 5, 5, 5);
		assertTrue(rollsAgain(5, -100000));
	}

	@Test
	public void profilesPassAfterBreakInAndGoingOut() {
		setting("BREAK_IN_SCORE", "500");
		start();
		dice.setUpperDieValue(6, 2);
		scored(5, 5, 5);
		assertFalse(rollsAgain(0, 100000));	// profile 0 passes once it breaks in
		assertTrue(rollsAgain(5, 100000));

		// 9600 plus the 500 on the table reaches the goal.
		players.setPlayerScore(1, 9600);
		assertFalse(rollsAgain(0, 100000));	// and once it reaches the goal
	}

	@Test
	public void heuristicWeighsTheSituation() {
		start();
		dice.setUpperDieValue(6, 2);
		scored(1);
		assertTrue(rollsAgain(5, 0));
		assertFalse(rollsAgain(5, -2000));
		assertTrue(rollsAgain(5, -800));
		players.addCytevan(1);
		players.addCytevan(1);
		assertFalse(rollsAgain(5, -800));	// two cytevans weigh against another roll
	}

	@Test
	public void takesTripleOnesOverThreePairs() {
		start();
		// With three pairs worth 750, 1,1,1,1,5,5 could score as pairs. Profile 1 instead takes
		// four 1s (2000) plus two 5s (100), for 2100.
		dice.mThreePairsPoints = 750;
		for (int i = 1; i <= 6; i++) {
			dice.setUpperDieValue(i, new int[] {1, 1, 1, 1, 5, 5}[i - 1]);
		}
		dice.doHints();
		game.AITakeDice(players.kAIStats[1], 0);
		assertArrayEquals(new int[] {1, 1, 1, 1, 5, 5}, lower(dice));
		assertEquals(2100, dice.calculateScore());
	}

	@Test
	public void takesTheFirstTripleOrElseOneScoringDie() {
		start();
		int[] values = {2, 3, 4, 4, 4, 6};
		for (int i = 1; i <= 6; i++) {
			dice.setUpperDieValue(i, values[i - 1]);
		}
		dice.doHints();
		game.AITakeDice(players.kAIStats[5], 100000);
		assertArrayEquals(new int[] {4, 4, 4, 0, 0, 0}, lower(dice));

		// A second start() gives a fresh screen. Only slots 4 to 6 are set here, to 1, 5 and 6,
		// before the hints are computed.
		start();
		dice.setUpperDieValue(4, 1);
		dice.setUpperDieValue(5, 5);
		dice.setUpperDieValue(6, 6);
		dice.doHints();
		game.AITakeDice(players.kAIStats[5], 100000);
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0}, lower(dice));	// keeps the 5 to roll again
	}
}
