/*
 * Builds the player settings screen from the player_prefs XML resource and keeps what it shows in
 * step with the saved values. Each name field or AI list uses its current value as its title. Each
 * player category shows either a typed name or an AI choice, depending on its checkbox. The
 * player-count list adds or removes the third and fourth player categories from the players
 * screen. Every listener here changes only titles, summaries and which preferences are attached,
 * and returns true so the new value is still saved.
 */
package com.calreto.android.cytevan;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class PlayerPreferencesActivity extends PreferenceActivity {
	/**
	 * Each key must match a key in player_prefs. findPreference returns null for an unknown key,
	 * and the first call made on that null reference in onCreate then throws.
	 */
	private static final String PLAYER_2_CATEGORY = "PLAYER_2_CATEGORY";
	private static final String PLAYER_3_CATEGORY = "PLAYER_3_CATEGORY";
	private static final String PLAYER_4_CATEGORY = "PLAYER_4_CATEGORY";
	public static final String PLAYERS_SCREEN     = "PLAYERS_SCREEN";
	public static final String PLAYER_NUM         = "PLAYER_NUM";
	public static final String PLAYER_1_NAME      = "PLAYER_1_NAME";
	public static final String PLAYER_2_NAME      = "PLAYER_2_NAME";
	public static final String PLAYER_2_AI        = "PLAYER_2_AI";
	public static final String PLAYER_2_AI_NAME   = "PLAYER_2_AI_NAME";
	public static final String PLAYER_3_NAME      = "PLAYER_3_NAME";
	public static final String PLAYER_3_AI        = "PLAYER_3_AI";
	public static final String PLAYER_3_AI_NAME   = "PLAYER_3_AI_NAME";
	public static final String PLAYER_4_NAME      = "PLAYER_4_NAME";
	public static final String PLAYER_4_AI        = "PLAYER_4_AI";
	public static final String PLAYER_4_AI_NAME   = "PLAYER_4_AI_NAME";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.player_prefs);
		
		/*
		 * Now that its created, fill in all the specifics.
		 */
		final PreferenceScreen playersScreen =
				(PreferenceScreen)findPreference(PLAYERS_SCREEN);
		
		// Keep track of player category sections, to show/hide based on user input
		final PreferenceCategory player2Category =
				(PreferenceCategory)findPreference(PLAYER_2_CATEGORY);
		final PreferenceCategory player3Category =
				(PreferenceCategory)findPreference(PLAYER_3_CATEGORY);
		// The categories are kept in final variables because removePreference detaches a category
		// from the screen, and the listeners need the same object to add it back later.
		final PreferenceCategory player4Category =
				(PreferenceCategory)findPreference(PLAYER_4_CATEGORY);
		
		/*
		 * Pull out various needed preference items as final, for use
		 * in the listeners below.
		 */
		final EditTextPreference player1Name =
				(EditTextPreference)findPreference(PLAYER_1_NAME);
		final EditTextPreference player2Name =
				(EditTextPreference)findPreference(PLAYER_2_NAME);
		final EditTextPreference player3Name =
				(EditTextPreference)findPreference(PLAYER_3_NAME);
		final EditTextPreference player4Name =
				(EditTextPreference)findPreference(PLAYER_4_NAME);
		final CheckBoxPreference player3CheckBox =
				(CheckBoxPreference)findPreference(PLAYER_3_AI);
		final CheckBoxPreference player2CheckBox =
				(CheckBoxPreference)findPreference(PLAYER_2_AI);
		final CheckBoxPreference player4CheckBox =
				(CheckBoxPreference)findPreference(PLAYER_4_AI);
		final ListPreference player2List =
				(ListPreference)findPreference(PLAYER_2_AI_NAME);
		final ListPreference player3List =
				(ListPreference)findPreference(PLAYER_3_AI_NAME);
		final ListPreference player4List =
				(ListPreference)findPreference(PLAYER_4_AI_NAME);
		
		/*
		 * Set up the names of all player preferences, and handle changes.
		 */
		player1Name.setTitle(player1Name.getText());
		// The title shows the saved name instead of a fixed label, and editTextChangeListener
		// keeps it current after each edit.
		player1Name.setOnPreferenceChangeListener(editTextChangeListener);
		
		player2Name.setTitle(player2Name.getText());
		player2Name.setOnPreferenceChangeListener(editTextChangeListener);
		
		// getEntry on the list gives the label for the saved value, not the stored value itself.
		player2List.setTitle(player2List.getEntry());
		player2List.setOnPreferenceChangeListener(listChangeListener);
		
		// Sets the first layout from the saved checkbox state. The listener below passes newValue
		// instead of isChecked, because during onPreferenceChange the checkbox still holds its old
		// value.
		setPlayerNameOrList(player2CheckBox.isChecked(), player2Category,
				player2Name, player2List);
		
		player2CheckBox.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						setPlayerNameOrList(((Boolean)newValue).booleanValue(),
								player2Category, player2Name, player2List);
						return true;
					}
				});
		
		//------------------------------------------------------
		ListPreference playerNum = (ListPreference)findPreference(PLAYER_NUM);
		// The stored value is a numeric string such as "3". parseInt throws NumberFormatException
		// if it is not numeric.
		int playerCount = Integer.parseInt(playerNum.getValue());
		
		// The summary shows the entry label matching the value, found by the same lookup the list
		// titles use.
		playerNum.setSummary(getEntry(playerNum, playerNum.getValue()));
		playerNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				preference.setSummary(getEntry(preference, newValue));
				
				int playerCount = Integer.parseInt((String)newValue);
				// Any count other than 2 or 3 falls to the last branch, which shows both extra
				// categories. For example, "4" attaches player 3 and player 4.
				if (playerCount == 2) {
					playersScreen.removePreference(player3Category);
					playersScreen.removePreference(player4Category);
				} else if (playerCount == 3) {
					playersScreen.addPreference(player3Category);
					// A category that is added back gets its name-or-list choice applied again
					// from the current checkbox state, so it shows the matching field.
					setPlayerNameOrList(player3CheckBox.isChecked(), player3Category,
							player3Name, player3List);
					playersScreen.removePreference(player4Category);
				} else {
					playersScreen.addPreference(player3Category);
					setPlayerNameOrList(player3CheckBox.isChecked(), player3Category,
							player3Name, player3List);
					playersScreen.addPreference(player4Category);
					setPlayerNameOrList(player4CheckBox.isChecked(), player4Category,
							player4Name, player4List);
				}
				return true;
			}
		});
		
		//-----------------------------------------------------
		player3Name.setTitle(player3Name.getText());
		player3Name.setOnPreferenceChangeListener(editTextChangeListener);
		player3List.setTitle(player3List.getEntry());
		player3List.setOnPreferenceChangeListener(listChangeListener);
		// Same setup as player 2: the title comes from the saved value and the checkbox listener
		// swaps the name field for the AI list.
		setPlayerNameOrList(player3CheckBox.isChecked(), player3Category,
				player3Name, player3List);
		player3CheckBox.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						setPlayerNameOrList(((Boolean)newValue).booleanValue(),
								player3Category, player3Name, player3List);
						return true;
					}
				});
		
		//------------------------------------------------------
		player4Name.setTitle(player4Name.getText());
		player4Name.setOnPreferenceChangeListener(editTextChangeListener);
		player4List.setTitle(player4List.getEntry());
		player4List.setOnPreferenceChangeListener(listChangeListener);
		// Player 4 gets the same setup as players 2 and 3.
		setPlayerNameOrList(player4CheckBox.isChecked(), player4Category,
				player4Name, player4List);
		player4CheckBox.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						setPlayerNameOrList(((Boolean)newValue).booleanValue(),
								player4Category, player4Name, player4List);
						return true;
					}
				});
		/*
		 * Fix-up category entries for player 3 and 4.
		 */
		if (playerCount == 2) {
			// Applies the saved count only after all listeners are in place. When the count is
			// neither 2 nor 3, only player4Category is added here, and player3Category stays as it
			// was loaded from the XML.
			playersScreen.removePreference(player3Category);
			playersScreen.removePreference(player4Category);
		} else if (playerCount == 3) {
			playersScreen.addPreference(player3Category);
			playersScreen.removePreference(player4Category);
		} else {
			playersScreen.addPreference(player4Category);
		}
	}
	
	/**
	 * Sets a player category to use the AI player list (if true)
	 * or the player EditText name instead (false).
	 */
	private void setPlayerNameOrList(boolean isChecked,
			PreferenceCategory playerCategory,
			EditTextPreference playerName, ListPreference playerList) {
		// Removing one preference and adding the other leaves only one of the pair attached to the
		// category at a time. The detached preference keeps its saved value.
		if (isChecked) {
			// Use the AI list instead of the name (any name set earlier will remain)
			playerCategory.removePreference(playerName);
			playerCategory.addPreference(playerList);
		} else {
			// Use the name entered by the user.
			playerCategory.removePreference(playerList);
			playerCategory.addPreference(playerName);
		}
	}
	
	/**
	 * For an EditTextPreference the new value is the entered text, which becomes the title. The
	 * cast to CharSequence relies on that.
	 */
	private Preference.OnPreferenceChangeListener editTextChangeListener =
		new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				preference.setTitle((CharSequence)newValue);
				return true;
			}
		};
	private Preference.OnPreferenceChangeListener listChangeListener =
		new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Shows the label of the chosen AI entry instead of its stored value.
				preference.setTitle(getEntry(preference, newValue));
				return true;
			}
		};
	
	private String getEntry(Preference preference,
			Object newValue) {
		// List preference, so must show the selected entry.
		ListPreference listPreference = (ListPreference)preference;
		// Pairs entry values with labels by index. For example, with entry values ["2","3","4"]
		// and newValue "3", it returns entries[1]. If no value matches, the raw value is returned,
		// so the title or summary still shows something.
		for (int i=0; i<listPreference.getEntries().length; i++) {						
			if (listPreference.getEntryValues()[i].equals(newValue)) {
				return (String)listPreference.getEntries()[i];
			}
		}
		return (String)newValue;
	}
}
