/*
 * Builds a title-less end-of-game dialog from the endgame layout and fills it in one constructor
 * pass. The winner's name, this game's score and this game's best round come from the caller, the
 * all-time best game and best turn come from the stats loaded through Prefs, and today's leaders
 * come from the first entry of each optional score list. Every text view gets the same Baskerville
 * typeface, and a null list hides its row of three views. Last, the button strip is pinned to the
 * bottom of its parent.
 */
package com.calreto.android.cytevan.solo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.openfeint.api.resource.Score;
import com.calreto.android.cytevan.Prefs;
import com.calreto.android.cytevan.R;
import com.calreto.android.cytevan.SPlayerStats;

import java.util.Calendar;
import java.util.List;

public class EndGameDialog extends Dialog {
	/**
	 * Either score list may be null, but a non-null list must hold at least one entry, because
	 * only get(0) is read and an empty list throws IndexOutOfBoundsException.
	 */
	public EndGameDialog(Context context, String winnerName, int currentScore, int bestRoundScore, List<Score> todayHighScores, List<Score> todayBestTurnScores) {
		super(context);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.endgame);
		
		// The typeface is created once and shared by all the text views below, and the font file
		// must be present in the app's assets.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "Berthold Baskerville Regular.ttf");

		TextView playerLabelTextView = (TextView)findViewById(R.id.PlayerLabelTextView);
		playerLabelTextView.setTypeface(tf);
		
        TextView playerTextView = (TextView)findViewById(R.id.PlayerTextView);
        playerTextView.setText(winnerName);
        playerTextView.setTypeface(tf);
        
        TextView scoreThisGameLabelTextView = (TextView)findViewById(R.id.ScoreThisGameLabelTextView);
        scoreThisGameLabelTextView.setTypeface(tf);
        
        TextView scoreThisGameTextView = (TextView)findViewById(R.id.ScoreThisGameTextView);
        // Concatenating with an empty string passes a CharSequence to setText, because an int
        // alone would select the overload that reads it as a string resource id.
        scoreThisGameTextView.setText(""+currentScore);
        scoreThisGameTextView.setTypeface(tf);
                
        SPlayerStats stats = Prefs.getAllStats(context);
        TextView scoreBestGameLabelTextView = (TextView)findViewById(R.id.ScoreBestGameLabelTextView);
        scoreBestGameLabelTextView.setTypeface(tf);
        
        TextView scoreBestGameTextView = (TextView)findViewById(R.id.ScoreBestGameTextView);
        scoreBestGameTextView.setText(""+stats.mBestGameScore);
        scoreBestGameTextView.setTypeface(tf);
        
        
        TextView scoreTodayBestGameTextView = (TextView)this.findViewById(R.id.ScoreTodayBestGameTextView);
        TextView scoreTodayBestGameNameTextView = (TextView)this.findViewById(R.id.ScoreTodayBestGameNameTextView);
        TextView scoreTodayBestGameScoreTextView = (TextView)this.findViewById(R.id.ScoreTodayBestGameScoreTextView);

		if(todayHighScores!=null){
		    scoreTodayBestGameTextView.setVisibility(TextView.VISIBLE);
	        scoreTodayBestGameNameTextView.setVisibility(TextView.VISIBLE);
	        scoreTodayBestGameScoreTextView.setVisibility(TextView.VISIBLE);

			scoreTodayBestGameTextView.setTypeface(tf);
			scoreTodayBestGameNameTextView.setTypeface(tf);
			scoreTodayBestGameScoreTextView.setTypeface(tf);
			
			
			// Only the first entry is shown, with its name taken from the score's user and its
			// value from its preformatted display text.
			scoreTodayBestGameNameTextView.setText(todayHighScores.get(0).user.name);
			scoreTodayBestGameScoreTextView.setText(todayHighScores.get(0).displayText);
		}
		else{
            // INVISIBLE, unlike GONE, keeps the row's space, so the rows below do not move up.
            scoreTodayBestGameTextView.setVisibility(TextView.INVISIBLE);
	        scoreTodayBestGameNameTextView.setVisibility(TextView.INVISIBLE);
	        scoreTodayBestGameScoreTextView.setVisibility(TextView.INVISIBLE);

		}

        TextView roundThisGameLabelTextView = (TextView)findViewById(R.id.RoundThisGameLabelTextView);
        roundThisGameLabelTextView.setTypeface(tf);
		
        TextView roundThisGameTextView = (TextView)findViewById(R.id.RoundThisGameTextView);
        roundThisGameTextView.setText(""+bestRoundScore);
        roundThisGameTextView.setTypeface(tf);
        
        TextView roundBestGameLabelTextView = (TextView)findViewById(R.id.RoundBestGameLabelTextView);
        roundBestGameLabelTextView.setTypeface(tf);
        
        TextView roundBestGameTextView = (TextView)findViewById(R.id.RoundBestGameTextView);
        roundBestGameTextView.setText(""+stats.mBestTurnScore);
        roundBestGameTextView.setTypeface(tf);
        
        TextView roundTodayBestGameTextView = (TextView)findViewById(R.id.RoundTodayBestGameTextView);
	    TextView roundTodayBestGameNameTextView = (TextView)findViewById(R.id.RoundTodayBestGameNameTextView);
	    TextView roundTodayBestGameScoreTextView = (TextView)findViewById(R.id.RoundTodayBestGameScoreTextView);
		
		if(todayBestTurnScores!=null){
		    roundTodayBestGameTextView.setVisibility(TextView.VISIBLE);
		    roundTodayBestGameTextView.setTypeface(tf);

		    roundTodayBestGameNameTextView.setVisibility(TextView.VISIBLE);
		    roundTodayBestGameNameTextView.setTypeface(tf);

		    roundTodayBestGameScoreTextView.setVisibility(TextView.VISIBLE);
		    roundTodayBestGameScoreTextView.setTypeface(tf);

			
			roundTodayBestGameNameTextView.setText(todayBestTurnScores.get(0).user.name);
			roundTodayBestGameScoreTextView.setText(todayBestTurnScores.get(0).displayText);
		}
		else{
		    roundTodayBestGameTextView.setVisibility(TextView.INVISIBLE);
		    roundTodayBestGameNameTextView.setVisibility(TextView.INVISIBLE);
		    roundTodayBestGameScoreTextView.setVisibility(TextView.INVISIBLE);
		}
		

		TextView scoreTextView = (TextView)findViewById(R.id.BragTextView);
		scoreTextView.setTypeface(tf);
		
        LinearLayout endGameButtons = (LinearLayout)this.findViewById(R.id.EndGameButtonsLinearLayout);
        // The cast assumes the button strip's parent in the endgame layout is a RelativeLayout,
        // and any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endGameButtons.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Setting the params back is what applies the new rule on the next layout pass.
        endGameButtons.setLayoutParams(layoutParams);
		
	}
	
	// Prefixes the score with a number built from the current year, month and day
	private long getTodayScore(long score) {
    	Calendar c = Calendar.getInstance();
    	// Calendar.MONTH counts from 0, so for year Y, month index m and day d the value is
    	// Y*10000 + m*100 + d, with the month term running from 0 to 1100.
    	long value = ((c.get(Calendar.YEAR) * 10000) + (c.get(Calendar.MONTH) * 100) + c.get(Calendar.DAY_OF_MONTH));
    	Log.i("date",""+value);
    	// The score takes the low five digits, so date and score stay apart only while the score
    	// is below 100000; for a score of 4250 the result is value*100000 + 4250.
    	return (value * 100000) + score;
    }

    
}
