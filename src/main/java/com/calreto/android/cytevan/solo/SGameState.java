/*
 * Holds a solo game's saved progress in public fields for Java serialization: flags, turn index,
 * board state, scores and counts, plus three ten-entry per-turn arrays that the constructor sets
 * to zero or false.
 */
package com.calreto.android.cytevan.solo;

import com.calreto.android.cytevan.SBoardState;

import java.io.Serializable;

public class SGameState implements Serializable{
	private static final long serialVersionUID = -2185505879243154126L;
	public boolean mGameInProgress = false;
	 public boolean mDidBreakIn = false;
	 public int mTurnIndex;
	 public SBoardState mBoardState;
	 public int mCurrentScore;
	 public int mRollCount;
	 public int [] mScores = new int[10];
	 public boolean [] mFarkles = new boolean[10];
	 public int mCytevanCount;
	 public int mTotalCytevanCount;
	 public boolean [] mAchievements = new boolean[10];

	 
	 public SGameState(){
	 	for(int i=0; i<10; i++){
	 		mScores[i]=0;
	 		mFarkles[i] = false;
	 		mAchievements[i] = false;
	 	}
	 	mTurnIndex = 0;
	 	
	 	mBoardState = new SBoardState();
	 }
}
