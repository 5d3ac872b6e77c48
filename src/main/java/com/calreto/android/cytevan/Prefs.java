/*
 * Reads and writes the player statistics as twelve separate keys in the app's default shared
 * preferences, moving them to and from an SPlayerStats. clearAllStats reuses setAllStats with a
 * fresh object, so clearing writes zeros under every key rather than removing them.
 */
package com.calreto.android.cytevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    /**
     * Keys that were never written come back as 0.
     */
    public static SPlayerStats getAllStats(Context context) {
		SharedPreferences settings = 
			PreferenceManager.getDefaultSharedPreferences(context);
		
		SPlayerStats lPlayerStats = new SPlayerStats();

		lPlayerStats.mGamesPlayed = settings.getInt(SPlayerStats.STATS_GAMES_PLAYED, 0);  
		lPlayerStats.mGamesWon = settings.getInt(SPlayerStats.STATS_GAMES_WON, 0);
		lPlayerStats.mBestGameScore = settings.getInt(SPlayerStats.STATS_BEST_GAME, 0);
		// The two today fields are stored as longs. Each key must be read with the same type it
		// was written with, or the preferences getter throws ClassCastException.
		lPlayerStats.mTodayBestGame = settings.getLong(SPlayerStats.STATS_TODAY_BEST_GAME, 0);
		lPlayerStats.mBestTurnScore = settings.getInt(SPlayerStats.STATS_BEST_TURN, 0);
		lPlayerStats.mTodayBestTurn = settings.getLong(SPlayerStats.STATS_TODAY_BEST_TURN, 0);
		lPlayerStats.mWorstGameScore = settings.getInt(SPlayerStats.STATS_WORST_GAME, 0);
		lPlayerStats.mTotalScore = settings.getInt(SPlayerStats.STATS_TOTAL_SCORE, 0);
		lPlayerStats.mRoundsPlayed = settings.getInt(SPlayerStats.STATS_ROUNDS_PLAYED, 0);
		lPlayerStats.mMostFarkles = settings.getInt(SPlayerStats.STATS_MOST_FARKLES, 0);
		lPlayerStats.mTotalFarkles = settings.getInt(SPlayerStats.STATS_TOTAL_FARKLES, 0);
		lPlayerStats.mZeroCytevanGames = settings.getInt(SPlayerStats.STATS_ZERO_CYTEVAN_GAMES, 0);

		return lPlayerStats;
	}
	
    public static void setAllStats(Context context, SPlayerStats lPlayerStats) {
		SharedPreferences settings = 
			PreferenceManager.getDefaultSharedPreferences(context);

		// All twelve values go into one editor so they are saved together.
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(SPlayerStats.STATS_GAMES_PLAYED, lPlayerStats.mGamesPlayed);
		editor.putInt(SPlayerStats.STATS_GAMES_WON, lPlayerStats.mGamesWon);
		editor.putInt(SPlayerStats.STATS_BEST_TURN, lPlayerStats.mBestTurnScore);
		editor.putLong(SPlayerStats.STATS_TODAY_BEST_TURN, lPlayerStats.mTodayBestTurn);		
		editor.putInt(SPlayerStats.STATS_BEST_GAME, lPlayerStats.mBestGameScore);
		editor.putLong(SPlayerStats.STATS_TODAY_BEST_GAME, lPlayerStats.mTodayBestGame);		
		editor.putInt(SPlayerStats.STATS_WORST_GAME, lPlayerStats.mWorstGameScore);
		editor.putInt(SPlayerStats.STATS_TOTAL_SCORE, lPlayerStats.mTotalScore);
		editor.putInt(SPlayerStats.STATS_ROUNDS_PLAYED, lPlayerStats.mRoundsPlayed);
		editor.putInt(SPlayerStats.STATS_MOST_FARKLES, lPlayerStats.mMostFarkles);		
		editor.putInt(SPlayerStats.STATS_TOTAL_FARKLES, lPlayerStats.mTotalFarkles);
		editor.putInt(SPlayerStats.STATS_ZERO_CYTEVAN_GAMES, lPlayerStats.mZeroCytevanGames);

		// commit writes to storage before returning.
		editor.commit();
	}
	
    public static void clearAllStats(Context context) {
		// Every field of a new SPlayerStats is zero, so this stores zeros for all twelve stats.
		SPlayerStats lPlayerStats = new SPlayerStats();
		setAllStats(context, lPlayerStats);
	}

}
