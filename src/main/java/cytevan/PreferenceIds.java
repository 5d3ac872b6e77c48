/*
 * Points to the solo preferences XML that BaseSettingsActivity loads.
 */
package cytevan;

import com.calreto.android.cytevan.R;

public abstract class PreferenceIds {

	public static final int ID = R.xml.solo_preferences;

}
