/*
 * Shows the stored statistics under the first player's name and lets the user wipe them. refresh
 * reads four counters straight from the default preferences and fills the text views. The clear
 * button zeroes all stats through Prefs and then calls refresh so the screen shows the new values.
 */
package com.calreto.android.cytevan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StatsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats);
		setTitle(getString(R.string.app_name) + " " + getString(R.string.stats));
		
		refresh();
		
		Button clearStats = (Button) findViewById(R.id.StatsClearButton);
		clearStats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.clearAllStats(getBaseContext());
				refresh();
			}
		});

   	}
	
	private void refresh() {
		SharedPreferences settings = 
		PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		SPlayerStats lPlayerStats = new SPlayerStats();

		// Only these four stats are shown, so refresh reads them directly rather than loading all
		// twelve.
		lPlayerStats.mGamesPlayed = settings.getInt(SPlayerStats.STATS_GAMES_PLAYED, 0);  
		lPlayerStats.mGamesWon = settings.getInt(SPlayerStats.STATS_GAMES_WON, 0);
		lPlayerStats.mBestGameScore = settings.getInt(SPlayerStats.STATS_BEST_GAME, 0);
		lPlayerStats.mBestTurnScore = settings.getInt(SPlayerStats.STATS_BEST_TURN, 0);

		TextView name = (TextView) findViewById(R.id.StatsName);
		name.setText(settings.getString("PLAYER_1_NAME", "Player 1"));
	
		TextView gamesWon = (TextView) findViewById(R.id.StatsGamesWon);
		gamesWon.setText("" + lPlayerStats.mGamesWon);
		
		TextView gamesPlayed = (TextView) findViewById(R.id.StatsGamesPlayed);
		gamesPlayed.setText("" + lPlayerStats.mGamesPlayed);
		
		TextView percentWon = (TextView) findViewById(R.id.StatsPercentWon);
		int val = 0;
		// Both counts must be positive, which avoids dividing by zero. The float result is
		// truncated, so 3 wins in 7 games gives 42.857 and shows 42%.
		if ((lPlayerStats.mGamesPlayed > 0) && (lPlayerStats.mGamesWon > 0))
	        val = (int) ((float)lPlayerStats.mGamesWon / (float)lPlayerStats.mGamesPlayed * 100.0f);
		percentWon.setText(val + "%");
		
		TextView bestTurn = (TextView) findViewById(R.id.StatsBestTurn);
		bestTurn.setText(lPlayerStats.mBestTurnScore + " " + getString(R.string.stats_points));
		
		TextView bestGame = (TextView) findViewById(R.id.StatsBestGameScore);
		bestGame.setText(lPlayerStats.mBestGameScore + " " + getString(R.string.stats_points));
	}

}
