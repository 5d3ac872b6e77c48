/*
 * Keeps player statistics as one key per field in the app's default SharedPreferences. load fills
 * a new SPlayerStats from those keys, and any missing key gives 0. save writes every field back
 * and commits. reset saves a fresh SPlayerStats, so the stored values become whatever its fields
 * start at.
 */
package cytevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calreto.android.cytevan.SPlayerStats;

/**
 * Reads and writes SPlayerStats in the default shared preferences. Key names must match between
 * load and save.
 */
public abstract class StatsStore {
	
	/**
	 * Overwrites every stored key with the fields of a new SPlayerStats.
	 */
	public static void reset(Context context) {
		StatsStore.save(context, new SPlayerStats());
	}

	public static SPlayerStats load(Context context) {
		SPlayerStats stats;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Each call returns a new object, so changes to it are kept only when it is passed to
		// save.
		stats = new SPlayerStats();
		stats.mGamesPlayed = preferences.getInt("STATS_GAMES_PLAYED", 0);
		stats.mGamesWon = preferences.getInt("STATS_GAMES_WON", 0);
		stats.mBestGameScore = preferences.getInt("STATS_BEST_GAME", 0);
		// This key is read as a long and must stay paired with putLong in save; reading a stored
		// key as a different type throws ClassCastException.
		stats.mTodayBestGame = preferences.getLong("STATS_TODAY_BEST_GAME", 0);
		stats.mBestTurnScore = preferences.getInt("STATS_BEST_TURN", 0);
		stats.mTodayBestTurn = preferences.getLong("STATS_TODAY_BEST_TURN", 0);
		stats.mWorstGameScore = preferences.getInt("STATS_WORST_GAME", 0);
		stats.mTotalScore = preferences.getInt("STATS_TOTAL_SCORE", 0);
		stats.mRoundsPlayed = preferences.getInt("STATS_ROUNDS_PLAYED", 0);
		stats.mMostFarkles= preferences.getInt("STATS_MOST_FARKLES", 0);
		stats.mTotalFarkles= preferences.getInt("STATS_TOTAL_FARKLES", 0);
		stats.mZeroCytevanGames = preferences.getInt("STATS_ZERO_CYTEVAN_GAMES", 0);
		return stats;
	}
	
	public static void save(Context context, SPlayerStats stats) {
		SharedPreferences.Editor editor =
			PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Write order does not matter, because each field is stored under its own key.
		editor.putInt("STATS_GAMES_PLAYED", stats.mGamesPlayed);
		editor.putInt("STATS_GAMES_WON", stats.mGamesWon);
		editor.putInt("STATS_BEST_TURN", stats.mBestTurnScore);
		editor.putLong("STATS_TODAY_BEST_TURN", stats.mTodayBestTurn);
		editor.putInt("STATS_BEST_GAME", stats.mBestGameScore);
		editor.putLong("STATS_TODAY_BEST_GAME", stats.mTodayBestGame);
		editor.putInt("STATS_WORST_GAME", stats.mWorstGameScore);
		editor.putInt("STATS_TOTAL_SCORE", stats.mTotalScore);
		editor.putInt("STATS_ROUNDS_PLAYED", stats.mRoundsPlayed);
		editor.putInt("STATS_MOST_FARKLES", stats.mMostFarkles);
		editor.putInt("STATS_TOTAL_FARKLES", stats.mTotalFarkles);
		editor.putInt("STATS_ZERO_CYTEVAN_GAMES", stats.mZeroCytevanGames);
		// commit writes synchronously before returning, so a following load sees these values.
		editor.commit();
	}

}
