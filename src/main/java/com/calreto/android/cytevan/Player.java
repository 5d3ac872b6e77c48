package com.calreto.android.cytevan;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Encapsulation of a Cytevan game player. The activity layout must
 * have exactly four players entries (i.e. must contain TextViews for
 * player names and player scores and ImageViews for player markers).
 * 
 * If fewer than four players are playing, then this class just
 * does not display some of the information.
 */
public class Player {
	/**
	 * All seven id arrays are indexed by playerNum, so it must be 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] markerResid = new int[] {
			R.id.Marker1ImageView, R.id.Marker2ImageView,
			R.id.Marker3ImageView, R.id.Marker4ImageView};
	private int[] badgeResid = new int[] {
			R.id.Badge1ImageView, R.id.Badge2ImageView,
			R.id.Badge3ImageView, R.id.Badge4ImageView};
	private int[] playerNameResid = new int[] {
			R.id.Player1NameTextView, R.id.Player2NameTextView,
			R.id.Player3NameTextView, R.id.Player4NameTextView};
	private int[] scoreResid = new int[] {
			R.id.Player1ScoreTextView, R.id.Player2ScoreTextView,
			R.id.Player3ScoreTextView, R.id.Player4ScoreTextView};
	
	private int[] cytevan1Resid = new int[] {
			R.id.Cytevan1_1ImageView, R.id.Cytevan2_1ImageView,
			R.id.Cytevan3_1ImageView, R.id.Cytevan4_1ImageView};
	private int[] cytevan2Resid = new int[] {
			R.id.Cytevan1_2ImageView, R.id.Cytevan2_2ImageView,
			R.id.Cytevan3_2ImageView, R.id.Cytevan4_2ImageView};
	private int[] cytevan3Resid = new int[] {
			R.id.Cytevan1_3ImageView, R.id.Cytevan2_3ImageView,
			R.id.Cytevan3_3ImageView, R.id.Cytevan4_3ImageView};
	
	private boolean isStar = false;
	private String   playerName;
	private boolean  mAIPlayer;
	private boolean  mBrokeIn;
	private ImageView mMarker;
	private ImageView mBadge;
	private ImageView[] mFarkles;
	private TextView playerNameTextView;
	private TextView playerScoreTextView;
	private int      mScore;
	private int      aiPlayerIndex;
	private int      inactive;
	
	public Player(Activity activity, int playerNum) {
		LinearLayout playersLinearLayout =
				(LinearLayout)activity.findViewById(R.id.PlayersLinearLayout);
		FrameLayout playersFrameLayout =
				(FrameLayout)activity.findViewById(R.id.PlayersFrameLayout);
		
		// Marker, cytevan, name and score views are looked up in PlayersLinearLayout, but the badge
		// in PlayersFrameLayout. A missing id makes findViewById return null and the next line
		// throws.
		mMarker = (ImageView)playersLinearLayout.findViewById(markerResid[playerNum]);
		mMarker.setVisibility(View.INVISIBLE);
		
		mBadge = (ImageView)playersFrameLayout.findViewById(badgeResid[playerNum]);
		mBadge.setVisibility(View.INVISIBLE);
		
		
		mFarkles = new ImageView[3];
		
		mFarkles[0] = (ImageView)playersLinearLayout.findViewById(cytevan1Resid[playerNum]);
		mFarkles[0].setVisibility(View.INVISIBLE);
		
		mFarkles[1] = (ImageView)playersLinearLayout.findViewById(cytevan2Resid[playerNum]);
		mFarkles[1].setVisibility(View.INVISIBLE);
		
		mFarkles[2] = (ImageView)playersLinearLayout.findViewById(cytevan3Resid[playerNum]);
		mFarkles[2].setVisibility(View.INVISIBLE);
		
		playerNameTextView = 
				(TextView)playersLinearLayout.findViewById(playerNameResid[playerNum]);
		playerNameTextView.setTypeface(Typeface.DEFAULT);
		playerScoreTextView = 
				(TextView)playersLinearLayout.findViewById(scoreResid[playerNum]);
		playerScoreTextView.setTypeface(Typeface.DEFAULT);
		mAIPlayer = false;
		// -1 means no AI index has been assigned.
		aiPlayerIndex = -1;
		mBrokeIn = false;
		// Must follow the lookup of playerScoreTextView, which setPlayerScore writes to.
		setPlayerScore(0);
		
		// Pre-compute some colors
		inactive = activity.getResources().getColor(R.color.Player_Inactive);
	}
	
	public void setPlayerName(String name) {
		playerName = name;
		playerNameTextView.setText(name);
	}
	
	public String getName() {
		return playerName;
	}
	
	public void setAIPlayer(boolean ai) {
		mAIPlayer = ai;
	}
	
	public boolean isAIPlayer() {
		return mAIPlayer;
	}
	
	/**
	 * Records that this player has "broken in".
	 */
	public void playerBrokeIn() {
		mBrokeIn = true;
	}
	
	public boolean didBreakIn() {
		return mBrokeIn;
	}
	
	public void setPlayerScore(int inScore) {
		mScore = inScore;
		// Concatenating with "" passes a String; TextView.setText(int) would treat the number as a
		// string resource id.
		playerScoreTextView.setText("" + mScore);
	}
	public int getPlayerScore() {
		return mScore;
	}
	
	/**
	 * Adds one cytevan to player display.
	 */
	public void addCytevan() {
		// Fills the first hidden slot in order. Once all three are visible, further calls change
		// nothing.
		if (mFarkles[0].getVisibility() != View.VISIBLE) {
			mFarkles[0].setVisibility(View.VISIBLE);
		} else if (mFarkles[1].getVisibility() != View.VISIBLE) {
			mFarkles[1].setVisibility(View.VISIBLE);
		} else {
			mFarkles[2].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Slot 1 counts only when slot 0 is visible, and slot 2 is never counted, so the result is 0,
	 * 1 or 2.
	 */
	public int getFarkles() {
		int farkles = 0;
		if (mFarkles[0].getVisibility() == View.VISIBLE) {
			farkles++;
			if (mFarkles[1].getVisibility() == View.VISIBLE) {
				farkles++;
			}
		}
		return farkles;
	}
	
	/**
	 * Called to hide all cytevan display icons for this player.
	 */
	public void clearFarkles() {
		mFarkles[0].setVisibility(View.INVISIBLE);
		mFarkles[1].setVisibility(View.INVISIBLE);
		mFarkles[2].setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Affects only name and score; marker, badge and cytevan icons keep their visibility.
	 */
	public void show(boolean show) {
		playerNameTextView.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
		playerScoreTextView.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Shows (or hides) the current player marker (or star badge for winner).
	 */
	public void showMarker(boolean show) {
		// Once showBadge(true) has set isStar, the show argument is ignored and the badge stays up
		// until showBadge(false).
		if (isStar) {
			// Display the star marker for the winner.
			mMarker.setVisibility(View.INVISIBLE);
			mBadge.setVisibility(View.VISIBLE);
		} else {
			mMarker.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Adjusts player name and score text to be bold and black (or not)
	 */
	public void boldText(boolean bold) {
		if (bold) {
			playerNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
			playerScoreTextView.setTypeface(Typeface.DEFAULT_BOLD);
			playerNameTextView.setTextColor(Color.BLACK);
			playerScoreTextView.setTextColor(Color.BLACK);
		} else {
			playerNameTextView.setTypeface(Typeface.DEFAULT);
			playerScoreTextView.setTypeface(Typeface.DEFAULT);
			// Colour read once in the constructor from R.color.Player_Inactive.
			playerNameTextView.setTextColor(inactive);
			playerScoreTextView.setTextColor(inactive);
		}
	}
	
	/**
	 * Used to show a 'star' badge next to the winning player. Winning
	 * player's normal marker is hidden.
	 */
	public void showBadge(boolean show) {
		isStar = show;
		mMarker.setVisibility(View.INVISIBLE);
		mBadge.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Makes the star badge 'pulse' and hides the normal marker.
	 */
	public void badgePulse() {
		mMarker.setVisibility(View.INVISIBLE);
		mBadge.setVisibility(View.VISIBLE);
		// The cast below only works while star_pulse is an animation-list resource, which yields
		// an AnimationDrawable background.
		mBadge.setBackgroundResource(R.anim.star_pulse);
		AnimationDrawable pulseAnimation = (AnimationDrawable)
				mBadge.getBackground();
		pulseAnimation.start();
	}
	
	public void setAIPlayerIndex(int aiPlayerIndex) {
		this.aiPlayerIndex = aiPlayerIndex;
	}
	
	public int getAIPlayerIndex() {
		return aiPlayerIndex;
	}
}
