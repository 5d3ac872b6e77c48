package cytevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes Stats in the default shared preferences. Key names must match between load and
 * save.
 */
public abstract class StatsStore {
	
	/**
	 * Overwrites every stored key with the fields of a new Stats.
	 */
	public static void reset(Context context) {
		StatsStore.save(context, new Stats());
	}

	public static Stats load(Context context) {
		Stats stats;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		stats = new Stats();
		// Keys that are missing read as 0.
		stats.gamesPlayed = preferences.getInt("STATS_GAMES_PLAYED", 0);
		stats.gamesWon = preferences.getInt("STATS_GAMES_WON", 0);
		stats.bestGame = preferences.getInt("STATS_BEST_GAME", 0);
		// The two today fields are stored as longs and the rest as ints. Reading a key as the
		// other type throws ClassCastException.
		stats.todayBestGame = preferences.getLong("STATS_TODAY_BEST_GAME", 0);
		stats.bestTurn = preferences.getInt("STATS_BEST_TURN", 0);
		stats.todayBestTurn = preferences.getLong("STATS_TODAY_BEST_TURN", 0);
		stats.worstGame = preferences.getInt("STATS_WORST_GAME", 0);
		stats.totalScore = preferences.getInt("STATS_TOTAL_SCORE", 0);
		stats.roundsPlayed = preferences.getInt("STATS_ROUNDS_PLAYED", 0);
		stats.mostFarkles= preferences.getInt("STATS_MOST_FARKLES", 0);
		stats.totalFarkles= preferences.getInt("STATS_TOTAL_FARKLES", 0);
		stats.zeroCytevanGames = preferences.getInt("STATS_ZERO_CYTEVAN_GAMES", 0);
		return stats;
	}
	
	public static void save(Context context, Stats stats) {
		SharedPreferences.Editor editor =
			PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("STATS_GAMES_PLAYED", stats.gamesPlayed);
		editor.putInt("STATS_GAMES_WON", stats.gamesWon);
		editor.putInt("STATS_BEST_TURN", stats.bestTurn);
		editor.putLong("STATS_TODAY_BEST_TURN", stats.todayBestTurn);
		editor.putInt("STATS_BEST_GAME", stats.bestGame);
		editor.putLong("STATS_TODAY_BEST_GAME", stats.todayBestGame);
		editor.putInt("STATS_WORST_GAME", stats.worstGame);
		editor.putInt("STATS_TOTAL_SCORE", stats.totalScore);
		editor.putInt("STATS_ROUNDS_PLAYED", stats.roundsPlayed);
		editor.putInt("STATS_MOST_FARKLES", stats.mostFarkles);
		editor.putInt("STATS_TOTAL_FARKLES", stats.totalFarkles);
		editor.putInt("STATS_ZERO_CYTEVAN_GAMES", stats.zeroCytevanGames);
		// commit writes synchronously on the calling thread, and its result is ignored.
		editor.commit();
	}

}
