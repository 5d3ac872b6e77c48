/*
 * Preference screen built from the preferences XML resource, plus the string keys the game uses to
 * read those settings. For five list settings it shows the readable label of the chosen value as
 * the summary. It does this when the screen opens and again whenever the user picks a new value,
 * mapping the stored value to its entry through getEntry.
 */
package com.calreto.android.cytevan;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity {

	public static final String BREAK_IN_SCORE = "BREAK_IN_SCORE";
	public static final String PLAY_TO = "PLAY_TO";
	public static final String THREE_PAIRS_SCORE = "THREE_PAIRS_SCORE";
	public static final String TRIPLE_CYTEVAN = "TRIPLE_CYTEVAN";
	public static final String STRAIGHT_SCORE = "STRAIGHT_SCORE";
	public static final String SOUND = "SOUND";
	public static final String MUST_ROLL = "MUST_ROLL";
	public static final String SCORE_456 = "SCORE_456";
	public static final String THREE_PAIRS = "THREE_PAIRS";
	public static final String SHOW_HINTS = "SHOW_HINTS";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findPreference, which looks keys up in the hierarchy loaded here.
        // Each of the five keys below has to be a ListPreference in that XML, or the cast fails.
        addPreferencesFromResource(R.xml.preferences);
        
        // make all of the list preferences display their current value and update their summaries
        ListPreference listPref = (ListPreference) findPreference(PreferencesActivity.BREAK_IN_SCORE);
        listPref.setSummary(getEntry(listPref, listPref.getValue()));
        listPref.setOnPreferenceChangeListener(listChangeListener_summary);	
        
        listPref = (ListPreference) findPreference(PreferencesActivity.PLAY_TO);
        listPref.setSummary(getEntry(listPref, listPref.getValue()));
        listPref.setOnPreferenceChangeListener(listChangeListener_summary);	

		listPref = (ListPreference) findPreference(PreferencesActivity.THREE_PAIRS_SCORE);
        listPref.setSummary(getEntry(listPref, listPref.getValue()));
        listPref.setOnPreferenceChangeListener(listChangeListener_summary);	

		listPref = (ListPreference) findPreference(PreferencesActivity.TRIPLE_CYTEVAN);
        listPref.setSummary(getEntry(listPref, listPref.getValue()));
        listPref.setOnPreferenceChangeListener(listChangeListener_summary);	

		listPref = (ListPreference) findPreference(PreferencesActivity.STRAIGHT_SCORE);
        listPref.setSummary(getEntry(listPref, listPref.getValue()));
        listPref.setOnPreferenceChangeListener(listChangeListener_summary);	

    }
	
    /**
     * Finds newValue among the entry values and returns the entry at the same position; if nothing
     * matches, the raw value itself becomes the summary. newValue must be a String, as list values
     * are.
     */
    private String getEntry(Preference pref, Object newValue) {
		String s = (String) newValue;
		ListPreference p = (ListPreference) pref;
		for (int i=0; i<p.getEntries().length; ++i) {
            if (p.getEntryValues()[i].equals(newValue)) {
            	s = (String) p.getEntries()[i];
            	break;
            }
		}
		return s;
	}

	/**
	 * Built when the activity object is constructed, so it exists before onCreate attaches it.
	 * Returning true lets the new value be saved.
	 */
	private Preference.OnPreferenceChangeListener listChangeListener_summary = new Preference.OnPreferenceChangeListener() {
    	@Override
    	public boolean onPreferenceChange(Preference preference, Object newValue) {
           	preference.setSummary(getEntry(preference, newValue));
           	return true;
        }
    };
}
