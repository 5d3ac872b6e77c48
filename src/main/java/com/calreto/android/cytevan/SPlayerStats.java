/*
 * Plain holder of a player's statistics, with the preference key for each field; Prefs copies the
 * fields to and from those keys one by one.
 */
package com.calreto.android.cytevan;

public class SPlayerStats {
	public static final String STATS_GAMES_PLAYED = "STATS_GAMES_PLAYED";
	public static final String STATS_GAMES_WON = "STATS_GAMES_WON";
	public static final String STATS_BEST_GAME = "STATS_BEST_GAME";
	public static final String STATS_BEST_TURN = "STATS_BEST_TURN";
	/**
	 * The two today keys hold long values, matching the long fields below.
	 */
	public static final String STATS_TODAY_BEST_GAME = "STATS_TODAY_BEST_GAME";
	public static final String STATS_TODAY_BEST_TURN = "STATS_TODAY_BEST_TURN";
	public static final String STATS_WORST_GAME = "STATS_WORST_GAME";
	public static final String STATS_TOTAL_SCORE = "STATS_TOTAL_SCORE";
	public static final String STATS_ROUNDS_PLAYED = "STATS_ROUNDS_PLAYED";
	public static final String STATS_MOST_FARKLES = "STATS_MOST_FARKLES";
	public static final String STATS_TOTAL_FARKLES = "STATS_TOTAL_FARKLES";
	public static final String STATS_ZERO_CYTEVAN_GAMES = "STATS_ZERO_CYTEVAN_GAMES";
	
	/**
	 * All fields start at zero, so a new instance stands for cleared statistics, which
	 * Prefs.clearAllStats relies on.
	 */
	public int mGamesPlayed = 0;
	public int mGamesWon = 0;
	public int mBestTurnScore = 0;
	public long mTodayBestTurn = 0;
	public int mBestGameScore = 0;
	public long mTodayBestGame = 0;
	public int mWorstGameScore = 0;
	public int mTotalScore = 0;
	public int mRoundsPlayed = 0;
	public int mMostFarkles = 0;
	public int mTotalFarkles = 0;
	public int mZeroCytevanGames = 0;
}
