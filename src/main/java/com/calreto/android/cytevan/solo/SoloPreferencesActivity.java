package com.calreto.android.cytevan.solo;

import cytevan.BaseSettingsActivity;

/**
 * The solo program's settings screen: the rules in the XML at PreferenceIds.ID.
 */
public class SoloPreferencesActivity extends BaseSettingsActivity {
}
