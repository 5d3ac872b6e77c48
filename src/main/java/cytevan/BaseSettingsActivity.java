/*
 * Loads the preference XML named by PreferenceIds.ID and makes six list preferences show the label
 * of their chosen value as their summary. onCreate sets each summary once from the stored value.
 * It then attaches one shared listener that recomputes the summary whenever the user picks a new
 * value.
 */
package cytevan;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public abstract class BaseSettingsActivity extends PreferenceActivity {

	/**
	 * Returning true lets the new value be stored. The summary is built from newValue because the
	 * stored value is not updated until after this callback.
	 */
	private Preference.OnPreferenceChangeListener summaryListener =
		new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(summaryFor(preference, newValue));
				return true;
			}
		};

	/**
	 * Finds newValue among the entry values and returns the label at the same index. A value with
	 * no match, null included, is returned as is. The cast requires a ListPreference.
	 */
	private String summaryFor(Preference preference, Object newValue) {
		ListPreference listPreference = (ListPreference)preference;
		for (int i = 0; i < listPreference.getEntries().length; i++) {
			if (listPreference.getEntryValues()[i].equals(newValue)) {
				return (String)listPreference.getEntries()[i];
			}
		}
		return (String)newValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(PreferenceIds.ID);
		// Each key must name a ListPreference in that XML, since the result is cast and used
		// without a check.
		ListPreference breakInScore =(ListPreference)findPreference("BREAK_IN_SCORE");
		breakInScore.setSummary(summaryFor(breakInScore, breakInScore.getValue()));
		breakInScore.setOnPreferenceChangeListener(summaryListener);
		ListPreference playTo = (ListPreference)findPreference("PLAY_TO");
		playTo.setSummary(summaryFor(playTo, playTo.getValue()));
		playTo.setOnPreferenceChangeListener(summaryListener);
		ListPreference threePairs = (ListPreference)findPreference("THREE_PAIRS_SCORE");
		threePairs.setSummary(summaryFor(threePairs, threePairs.getValue()));
		threePairs.setOnPreferenceChangeListener(summaryListener);
		ListPreference tripleCytevan = (ListPreference)findPreference("TRIPLE_CYTEVAN");
		tripleCytevan.setSummary(summaryFor(tripleCytevan, tripleCytevan.getValue()));
		tripleCytevan.setOnPreferenceChangeListener(summaryListener);
		ListPreference threeAces = (ListPreference)findPreference("THREE_ACES_SCORE");
		threeAces.setSummary(summaryFor(threeAces, threeAces.getValue()));
		threeAces.setOnPreferenceChangeListener(summaryListener);
		ListPreference straight = (ListPreference)findPreference("STRAIGHT_SCORE");
		straight.setSummary(summaryFor(straight, straight.getValue()));
		straight.setOnPreferenceChangeListener(summaryListener);
	}
}
