/*
 * Serializable snapshot of the dice board: a base score, six scored and six rolled dice values,
 * and five divider flags.
 */
package com.calreto.android.cytevan;

import java.io.Serializable;

public class SBoardState implements Serializable {

	private static final long serialVersionUID = 5884418065517470095L;
	int mBaseScore = 0;
    int mScoredDice[];
    int mRolledDice[];
    boolean mDividers[];
    
    public SBoardState() {
    	super();
    	mBaseScore = 0;
    	
    	mScoredDice = new int[6];
    	mRolledDice = new int[6];
    	
    	for (int i = 0; i < 6; ++i) {
	    	mScoredDice[i] = 0;
	    	// A new board shows the rolled dice as 1 to 6, with nothing scored.
	    	mRolledDice[i] = i + 1;
        }
    	
    	mDividers = new boolean[5];
    	for (int i = 0; i < 5; ++i)
    		mDividers[i] = false;
    }
}
