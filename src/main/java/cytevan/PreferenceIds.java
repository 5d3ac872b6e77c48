package cytevan;

public abstract class PreferenceIds {

	/**
	 * Preference XML loaded by BaseSettingsActivity; the id must match the packaged resource.
	 */
	public static final int ID = 2131886084;

}
