/*
 * Keeps one scorecard row's state in public fields and mirrors each change onto that row's views.
 * Each setter stores the value and then updates the text or the visibility, and the marker
 * switches between rolling and rolled images chosen by turn number.
 */
package com.calreto.android.cytevan.solo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreto.android.cytevan.R;

/**
 * One row of the turn scorecard, bound to that row's marker, score, cytevan and badge views.
 */
public class Turn {
	
	private ImageView mMarker;
	private TextView mTurnScoreTextView;
	private ImageView mCytevanImageView;
	private int mTurnNumber;

	public int mScore;
	public boolean mCytevan;
	public boolean mAchievement;
	public boolean isStar;
	private ImageView mBadge;
	
	/**
	 * turnNumber indexes the ten-entry marker arrays, so it must be between 0 and 9 for
	 * setCurrentTurn and setPlayedTurn to work.
	 */
	public Turn(LinearLayout row, int turnNumber){
		mTurnNumber = turnNumber;
		
		mScore = 0;
		mCytevan = false;
		mAchievement = false;
		
		mMarker = (ImageView)row.findViewById(R.id.MarkerImageView);
		mBadge = (ImageView)row.findViewById(R.id.BadgeImageView);
		mBadge.setVisibility(ImageView.INVISIBLE);
		mTurnScoreTextView = (TextView)row.findViewById(R.id.TurnScoreTextView);
		mTurnScoreTextView.setText("");

		mCytevanImageView = (ImageView)row.findViewById(R.id.CytevanImageView);
		// This call must come after the cytevan view is looked up, because setCytevan writes to
		// that view; the row starts with the mark hidden.
		setCytevan(false);
	}
	
	public void setTurnScore(int score){
		mScore = score;
		// Concatenating with an empty string stops the int from being read as a string resource
		// id.
		mTurnScoreTextView.setText(""+score);
	}
	
	public void setCytevan(boolean cytevan){
		mCytevan = cytevan;
		mCytevanImageView.setVisibility(cytevan?ImageView.VISIBLE:ImageView.INVISIBLE);
	}
	
	public void setBadge(boolean achievement){
		mAchievement = achievement;
		mBadge.setVisibility(achievement?ImageView.VISIBLE:ImageView.INVISIBLE);
		
	}
	
	private static final int [] rolled = 
		{R.drawable.gm_indicator_1_rolled,
		 R.drawable.gm_indicator_2_rolled,
		 R.drawable.gm_indicator_3_rolled,
		 R.drawable.gm_indicator_4_rolled,
		 R.drawable.gm_indicator_5_rolled,
		 R.drawable.gm_indicator_6_rolled,
		 R.drawable.gm_indicator_7_rolled,
		 R.drawable.gm_indicator_8_rolled,
		 R.drawable.gm_indicator_9_rolled,
		 R.drawable.gm_indicator_10_rolled};

	private static final int [] rolling = 
		{R.drawable.gm_indicator_1_rolling,
		 R.drawable.gm_indicator_2_rolling,
		 R.drawable.gm_indicator_3_rolling,
		 R.drawable.gm_indicator_4_rolling,
		 R.drawable.gm_indicator_5_rolling,
		 R.drawable.gm_indicator_6_rolling,
		 R.drawable.gm_indicator_7_rolling,
		 R.drawable.gm_indicator_8_rolling,
		 R.drawable.gm_indicator_9_rolling,
		 R.drawable.gm_indicator_10_rolling};

	public void setCurrentTurn() {
		// mTurnNumber counts from 0, so turn 0 shows the indicator 1 image.
		mMarker.setImageResource(rolling[mTurnNumber]);
		
	}
	
	public void setPlayedTurn(){
		mMarker.setImageResource(rolled[mTurnNumber]);
	}

	/**
	 * Shares the cytevan image view, so showing or hiding the best-turn mark also shows or hides
	 * the cytevan mark.
	 */
	public void setBestTurn(boolean b) {
		// The background stays in place even when b is false, so any later setCytevan(true) shows
		// the view with the best-round background.
		mCytevanImageView.setBackgroundResource(R.drawable.gm_bestroundachieved);
		mCytevanImageView.setVisibility(b?ImageView.VISIBLE:ImageView.INVISIBLE);
		
	}
}
