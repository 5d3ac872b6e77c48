/*
 * Checks the scoring, die moves and cytevan detection of Dice by writing values straight into the
 * rows of a freshly created play screen and reading back the result. score() lays out lower-row
 * values as groups split by dividers, then calls calculateScore. rolled() fills the upper row the
 * way a roll would before moveDie or isCytevan is asked. Point fields such as mThreePairsPoints
 * are set directly and last until the end of the test, because setUp builds a new screen for each
 * test.
 */
package com.calreto.android.cytevan;

import static com.calreto.android.cytevan.Play.idle;
import static com.calreto.android.cytevan.Play.lower;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The scoring rules of Dice, on the play screen's own dice. */
@RunWith(RobolectricTestRunner.class)
public class DiceTest {
	private Dice dice;

	@Before
	public void setUp() {
		dice = Play.dice(Robolectric.setupActivity(MultiPlayActivity.class));
	}

	/**
	 * Also empties the divider list and zeroes the base score, so the groups and points from one
	 * call never leak into the next.
	 */
	private void clear() {
		idle(300);	// moves still on their way land first
		dice.hideDice();
		((Vector<?>) ReflectionHelpers.getField(dice, "mRollDividers")).clear();
		dice.setBaseScore(0);
	}

	/** The score of these lower-row groups, each group one roll, split by dividers. */
	private int score(int[]... groups) {
		clear();
		// slot counts placed dice from 1. After every group but the last, a divider goes at
		// slot-1, the zero-based index of that group's last die. For of(1, 1), of(1), the pair
		// fills slots 1 and 2, a divider goes at index 1, and the lone 1 lands in slot 3.
		int slot = 0;
		for (int g = 0; g < groups.length; g++) {
			for (int value : groups[g]) {
				dice.setLowerDieValue(++slot, value);
			}
			if (g < groups.length - 1) {
				dice.addDividerAtSlot(slot - 1);
			}
		}
		// Lets the queued placements run for 100 ms before the score is read.
		idle(100);
		return dice.calculateScore();
	}

	/** Shows these values in the rightmost upper slots, as a roll leaves them. */
	private void rolled(int... values) {
		clear();
		for (int i = 0; i < values.length; i++) {
			// Right-aligns the values: three values fill slots 4 to 6, and six values fill slots 1
			// to 6.
			dice.setUpperDieValue(7 - values.length + i, values[i]);
		}
		idle(100);
	}

	private static int[] of(int... values) {
		return values;
	}

	@Test
	public void triplesOnesAndFives() {
		assertEquals(1000, score(of(1, 1, 1)));
		// The three 2s give 200 and the single 5 adds 50.
		assertEquals(250, score(of(2, 2, 2, 5)));
		assertEquals(300, score(of(3, 3, 3)));
		assertEquals(150, score(of(1, 5)));
		assertEquals(0, score(of(2, 3)));
		dice.mThreeAcesPoints = 300;
		assertEquals(300, score(of(1, 1, 1)));
	}

	@Test
	public void fourFiveAndSixOfAKind() {
		// With 4-5-6 scoring on, four 3s score double the triple's 300. After score456(false) they
		// drop back to 300.
		assertEquals(600, score(of(3, 3, 3, 3)));
		assertEquals(3000, score(of(1, 1, 1, 1, 1)));
		assertEquals(800, score(of(2, 2, 2, 2, 2, 2)));
		assertEquals(4000, score(of(1, 1, 1, 1, 1, 1)));
		assertEquals(2100, score(of(1, 1, 1, 1, 5, 5)));
		dice.score456(false);
		assertEquals(300, score(of(3, 3, 3, 3)));
	}

	@Test
	public void threePairsAndStraightFollowTheirSettings() {
		dice.mThreePairsPoints = 750;
		dice.mStraightPoints = 1500;
		assertEquals(750, score(of(2, 2, 4, 4, 6, 6)));
		assertEquals(750, score(of(2, 2, 2, 2, 3, 3)));
		assertEquals(1500, score(of(1, 2, 3, 4, 5, 6)));
		dice.mThreePairsPoints = 0;
		assertEquals(0, score(of(2, 2, 4, 4, 6, 6)));
	}

	@Test
	public void dividersSplitTheGroupsAndTheBaseAdds() {
		// The divider keeps the groups apart, so 1,1 and 1 score 200 + 100 = 300 rather than the
		// 1000 of a triple.
		assertEquals(300, score(of(1, 1), of(1)));
		assertEquals(0, score(of(2), of(2, 2)));
		assertEquals(400, score(of(2, 2, 2), of(2, 2, 2)));	// not six of a kind
		dice.mThreePairsPoints = 750;
		// Each pair sits in its own group, so no group holds three pairs and nothing scores.
		assertEquals(0, score(of(2, 2), of(4, 4), of(6, 6)));
		score(of(5));
		dice.setBaseScore(500);
		// 550 is the 500 base plus 50 for the lone 5.
		assertEquals(550, dice.calculateScore());
	}

	@Test
	public void moveDieTakesWhatScoresWithIt() {
		// Upper slot 6 holds a 6, which scores nothing, so that move is refused. Slot 3 holds a 4,
		// and its move brings the triple along.
		rolled(1, 4, 4, 4, 5, 6);
		assertFalse(dice.moveDie(6));
		assertTrue(dice.moveDie(3));
		assertArrayEquals(of(4, 4, 4, 0, 0, 0), lower(dice));
		assertFalse(dice.moveDie(2));	// already taken

		rolled(1, 1, 1, 1, 2, 3);
		assertTrue(dice.moveDie(4));	// the fourth 1 takes the run up to it
		assertArrayEquals(of(1, 1, 1, 1, 0, 0), lower(dice));

		rolled(2, 3, 3, 3, 3, 6);
		assertTrue(dice.moveDie(3));	// two short of three: all four 3s
		assertArrayEquals(of(3, 3, 3, 3, 0, 0), lower(dice));

		dice.score456(false);
		rolled(2, 2, 2, 2, 3, 6);
		assertTrue(dice.moveDie(1));
		assertFalse(dice.moveDie(4));	// a fourth 2 scores nothing, and the triple stays taken once
		assertArrayEquals(of(2, 2, 2, 0, 0, 0), lower(dice));
		dice.score456(true);

		dice.mThreePairsPoints = 750;
		// Moving any one die of a straight takes all six dice.
		rolled(1, 2, 3, 4, 5, 6);
		assertTrue(dice.moveDie(3));
		assertArrayEquals(of(1, 2, 3, 4, 5, 6), lower(dice));
	}

	@Test
	public void cytevanIsARollWithNothingToScore() {
		dice.mThreePairsPoints = 750;
		// Two pairs with a 4 and a 6 and no 1 or 5 give nothing to score.
		rolled(2, 2, 3, 3, 4, 6);
		assertTrue(dice.isCytevan());
		rolled(2, 3, 4);
		assertTrue(dice.isCytevan());
		rolled(2, 2, 2);
		assertFalse(dice.isCytevan());
		rolled(3, 5);
		assertFalse(dice.isCytevan());
		rolled(1, 2, 3, 4, 5, 6);
		assertFalse(dice.isCytevan());
		rolled(2, 2, 3, 3, 4, 4);
		assertFalse(dice.isCytevan());
		dice.mThreePairsPoints = 0;
		// The same three pairs become a cytevan once three pairs are worth 0 points.
		assertTrue(dice.isCytevan());
	}
}
