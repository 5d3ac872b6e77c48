/*
 * Drives the rules, solo rules, players, stats and about screens under Robolectric and checks what
 * they show. Settings are seeded through Play.setting before an activity is set up. Choices are
 * made through choose, which runs the preference's change listener and then stores the value, as
 * the list dialog would. Several tests then set up a play activity to check that the stored
 * choices reach the game's dice or name views, so each test depends on the shared preferences it
 * wrote earlier.
 */
package com.calreto.android.cytevan;

import static com.calreto.android.cytevan.Play.click;
import static com.calreto.android.cytevan.Play.setting;
import static com.calreto.android.cytevan.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.TextView;

import com.calreto.android.cytevan.solo.SoloPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings, players, stats and about screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Returns the summary as text; a key missing from the screen, or a preference with no summary,
	 * throws NullPointerException, which shows up as a test error rather than a failed assertion.
	 */
	private static String summary(PreferenceActivity screen, String key) {
		return screen.findPreference(key).getSummary().toString();
	}

	/** Chooses a value as the list's dialog does. */
	private static void choose(PreferenceActivity screen, String key, Object value) {
		Preference preference = screen.findPreference(key);
		// The listener must accept the value, and the value is stored only after it returns, so
		// while the listener updates summaries or the screen the preference still holds the old
		// value.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
		// Any other preference type, such as the name's text entry, gets only the listener call,
		// so its stored value is left unchanged here.
		if (preference instanceof ListPreference) {
			((ListPreference) preference).setValue((String) value);
		} else if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked((Boolean) value);
		}
	}

	@Test
	public void rulesShowTheirChosenLabels() {
		// Written before setup so the screen builds its summary from it on creation; the other
		// rules keep their defaults.
		setting("BREAK_IN_SCORE", "500");
		PreferencesActivity rules = Robolectric.setupActivity(PreferencesActivity.class);
		assertEquals("500 points", summary(rules, "BREAK_IN_SCORE"));
		assertEquals("10000 points", summary(rules, "PLAY_TO"));
		assertEquals("750 points", summary(rules, "THREE_PAIRS_SCORE"));
		assertEquals("1000 points", summary(rules, "TRIPLE_CYTEVAN"));
		assertEquals("1500 points", summary(rules, "STRAIGHT_SCORE"));
		// Choosing "0" for three pairs shows Off instead of "0 points", and a play screen set up
		// afterwards gives its dice a three-pairs score of 0.
		choose(rules, "THREE_PAIRS_SCORE", "0");
		assertEquals("Off", summary(rules, "THREE_PAIRS_SCORE"));
		// A fresh MultiPlayActivity reads the stored rule, so this only passes if the choice
		// reached the shared preferences.
		assertEquals(0, Play.dice(Robolectric.setupActivity(MultiPlayActivity.class)).mThreePairsPoints);
	}

	@Test
	public void soloSettingsShowTheirChosenLabels() {
		SoloPreferencesActivity rules = Robolectric.setupActivity(SoloPreferencesActivity.class);
		// The solo screen's break-in default reads None rather than a point value.
		assertEquals("None", summary(rules, "BREAK_IN_SCORE"));
		assertEquals("10000 points", summary(rules, "PLAY_TO"));
		assertEquals("750 points", summary(rules, "THREE_PAIRS_SCORE"));
		assertEquals("1000 points", summary(rules, "TRIPLE_CYTEVAN"));
		assertEquals("1000 points", summary(rules, "THREE_ACES_SCORE"));
		assertEquals("1500 points", summary(rules, "STRAIGHT_SCORE"));
		// Choosing 300 for three aces updates the summary at once.
		choose(rules, "THREE_ACES_SCORE", "300");
		assertEquals("300 points", summary(rules, "THREE_ACES_SCORE"));
	}

	@Test
	public void playerCountAndComputerChoicesShapeTheScreen() {
		PlayerPreferencesActivity players = Robolectric.setupActivity(PlayerPreferencesActivity.class);
		// With the default two players, only the first two player categories exist. Player 2
		// defaults to a computer player, so its computer-name entry is present and its name entry
		// is absent.
		assertEquals("2 players", summary(players, "PLAYER_NUM"));
		assertNull(players.findPreference("PLAYER_3_CATEGORY"));
		assertNull(players.findPreference("PLAYER_4_CATEGORY"));
		assertNotNull(players.findPreference("PLAYER_2_AI_NAME"));
		assertNull(players.findPreference("PLAYER_2_NAME"));
		assertEquals("Cautious Cal", players.findPreference("PLAYER_2_AI_NAME").getTitle());
		assertEquals("Player 1", players.findPreference("PLAYER_1_NAME").getTitle());

		// Changing the count adds and removes whole categories, and going back to 2 removes the
		// third again. The count ends at 3 for the steps below.
		choose(players, "PLAYER_NUM", "3");
		assertNotNull(players.findPreference("PLAYER_3_CATEGORY"));
		assertNull(players.findPreference("PLAYER_4_CATEGORY"));
		assertNotNull(players.findPreference("PLAYER_3_NAME"));
		choose(players, "PLAYER_NUM", "4");
		assertNotNull(players.findPreference("PLAYER_4_CATEGORY"));
		choose(players, "PLAYER_NUM", "2");
		assertNull(players.findPreference("PLAYER_3_CATEGORY"));
		choose(players, "PLAYER_NUM", "3");

		// The third player's category is kept so its members can be looked up inside it after the
		// computer switch.
		PreferenceGroup player3 = (PreferenceGroup) players.findPreference("PLAYER_3_CATEGORY");
		// Making player 3 a computer swaps its name entry for a computer-name list. Choice "5" is
		// the one labelled Reckless Rex.
		choose(players, "PLAYER_3_AI", true);
		assertNotNull(player3.findPreference("PLAYER_3_AI_NAME"));
		assertNull(player3.findPreference("PLAYER_3_NAME"));
		choose(players, "PLAYER_3_AI_NAME", "5");
		assertEquals("Reckless Rex", players.findPreference("PLAYER_3_AI_NAME").getTitle());
		// Making player 2 human brings back its name entry. No name is stored for it, so the game
		// shows the default "Player 2".
		choose(players, "PLAYER_2_AI", false);
		assertNotNull(players.findPreference("PLAYER_2_NAME"));
		choose(players, "PLAYER_1_NAME", "Ann");
		// The title follows the chosen name at once. Because choose only runs the listener for a
		// text entry, the next line stores "Ann" so the game screen can read it.
		assertEquals("Ann", players.findPreference("PLAYER_1_NAME").getTitle());
		((android.preference.EditTextPreference) players.findPreference("PLAYER_1_NAME")).setText("Ann");

		// A new game reads every stored choice: three players, so the fourth name view is hidden.
		MultiPlayActivity game = Robolectric.setupActivity(MultiPlayActivity.class);
		assertEquals("Ann", text(game, R.id.Player1NameTextView));
		assertEquals("Player 2", text(game, R.id.Player2NameTextView));
		assertEquals("Reckless Rex", text(game, R.id.Player3NameTextView));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.Player4NameTextView).getVisibility());
	}

	@Test
	public void statsShowPlayerOneAndClear() {
		// Stats are written straight to storage, and the screen reads them when it is set up.
		SPlayerStats stats = new SPlayerStats();
		stats.mGamesWon = 2;
		stats.mGamesPlayed = 3;
		stats.mBestTurnScore = 1500;
		stats.mBestGameScore = 10500;
		Prefs.setAllStats(org.robolectric.RuntimeEnvironment.getApplication(), stats);
		StatsActivity screen = Robolectric.setupActivity(StatsActivity.class);
		assertEquals("Player 1", text(screen, R.id.StatsName));
		assertEquals("2", text(screen, R.id.StatsGamesWon));
		assertEquals("3", text(screen, R.id.StatsGamesPlayed));
		// 2 won out of 3 played is 66.7%, shown as 66%, so the percentage is cut down rather than
		// rounded.
		assertEquals("66%", text(screen, R.id.StatsPercentWon));
		assertEquals("1500 points", text(screen, R.id.StatsBestTurn));
		assertEquals("10500 points", text(screen, R.id.StatsBestGameScore));
		// Clearing resets both the shown values and the stored stats; with 0 games played, the
		// percentage reads 0%.
		click(screen, R.id.StatsClearButton);
		assertEquals("0", text(screen, R.id.StatsGamesPlayed));
		assertEquals("0%", text(screen, R.id.StatsPercentWon));
		assertEquals("0 points", text(screen, R.id.StatsBestGameScore));
		assertEquals(0, Prefs.getAllStats(screen).mGamesWon);
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// The about text is read by position, as the first child of the content view.
		android.view.ViewGroup content = about.findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertEquals("Cytevan 1.0", shown);
	}
}
