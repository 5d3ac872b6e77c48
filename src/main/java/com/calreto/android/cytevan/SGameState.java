/*
 * Serializable snapshot of a game in progress, holding per-player arrays and the current board so
 * one object carries both.
 */
package com.calreto.android.cytevan;

import java.io.Serializable;

public class SGameState implements Serializable {

	private static final long serialVersionUID = 3694611918057100L;

	public boolean mGameInProgress = false;
	/**
	 * Each per-player array has six entries, while Players uses four slots.
	 */
	public int mScores[] = new int[6];
	public int mFarkles[] = new int[6];
	public boolean mBrokeIn[] = new boolean[6];
	public boolean mHumanHasPlayed;
	public int mCurrentPlayer;
	public int mCurrentNode;
	public int mScoreToBeat;
    public SBoardState mBoardState;
    
    public SGameState() {
    	super();
    	for (int i = 0; i < 6; ++i) {
    		mScores[i] = 0;
    		mFarkles[i] = 0;
    		mBrokeIn[i] = false;
        }
    	mHumanHasPlayed = false;
    	mCurrentPlayer = 0;
    	mCurrentNode = 0;
    	mScoreToBeat = 0;
    	// SBoardState must stay Serializable for this object to serialize.
    	mBoardState = new SBoardState();
    }
}
