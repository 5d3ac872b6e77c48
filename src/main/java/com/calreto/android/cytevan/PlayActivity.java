package com.calreto.android.cytevan;

/**
 * Interface providing common methods for a "Play" type of activity
 * when playing the Cytevan game.
 */
public interface PlayActivity {
	
	/**
	 * Callbacks the shared game code makes on the activity currently playing.
	 */
	public void handleMessageDiceReset();
	public void handleMessageDieScored();
	public void postRollAnimation();
	public void postCytevanAnimation();
	public void playSoundDiceRoll(int diceRoll);
	public void playSoundDiceMove(boolean mustMove);
	public void setScore(int diceScore);
	public void displayShareDialog();
	public void displayShareDialog(int score);
}
