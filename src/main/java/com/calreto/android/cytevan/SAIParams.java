/*
 * Holds one computer player's tuning values as public fields, filled once by the constructor;
 * Players.kAIStats builds six of them.
 */
package com.calreto.android.cytevan;

public class SAIParams {
	public int mAheadBy30Pct;
	public int mAheadBy15Pct;
	public int mBehindBy15Pct;
	public int mBehindBy30Pct;
	
	public boolean mPassAfterBreakIn;
	public boolean mPassAfterGoingOut;
	public boolean mAlwaysScoreAvailableDice;
	public boolean mScore333;
	public boolean mSafeWith1Cytevan;
	public boolean mSafeWith2Cytevan;
	public boolean mSafeGoingOut;
	public boolean mSafeWith4Dice;
	public int mSafePoints;
	public int mDiceToRoll[];
	public int mPointsRisked[];
	public int mNumFarkles[];
	public int mNegativeRandomFactor;
	public int mPositiveRandomFactor;

	/**
	 * Arguments come in a different order from the field declarations. The order is the four
	 * ahead/behind values, the three arrays, the two random factors, eight flags, and finally the
	 * points value, which is 350 for the fourth profile in Players.
	 */
	public SAIParams(int inAheadBy30Pct,
					 int inAheadBy15Pct,
					 int inBehindBy15Pct, 
					 int inBehindBy30Pct,
					 int inDiceToRoll[], 
					 int inPointsRisked[], 
					 int inNumFarkles[], 
			    	 int inNegativeRandomFactor,
			    	 int inPositiveRandomFactor,
			    	 boolean inPassAfterBreakIn,
			    	 boolean inPassAfterGoingOut,
			    	 boolean inAlwaysScoreAvailableDice,
			    	 boolean inScore333,
			    	 boolean inSafeWith1Cytevan,
			    	 boolean inSafeWith2Cytevan,
			    	 boolean inSafeGoingOut,
			    	 boolean inSafeWith4Dice,
			    	 int inSafePoints) {
	    	mAheadBy30Pct = inAheadBy30Pct;
	    	mAheadBy15Pct = inAheadBy15Pct;
	    	mBehindBy15Pct = inBehindBy15Pct;
	    	mBehindBy30Pct = inBehindBy30Pct;
	    	// The arrays are kept by reference, so changing an element afterwards changes the
	    	// profile.
	    	mDiceToRoll = inDiceToRoll;
	    	mPointsRisked = inPointsRisked;
	    	mNumFarkles = inNumFarkles;
	    	mNegativeRandomFactor = inNegativeRandomFactor;
	    	mPositiveRandomFactor = inPositiveRandomFactor;
	    	mPassAfterBreakIn = inPassAfterBreakIn;
	    	mPassAfterGoingOut = inPassAfterGoingOut;
	    	mAlwaysScoreAvailableDice	= inAlwaysScoreAvailableDice;
	    	mScore333 = inScore333;
	    	mSafeWith1Cytevan = inSafeWith1Cytevan;
	    	mSafeWith2Cytevan = inSafeWith2Cytevan; 
	    	mSafeGoingOut = inSafeGoingOut;
	    	mSafeWith4Dice = inSafeWith4Dice;
	    	mSafePoints = inSafePoints;
	    }
	}
