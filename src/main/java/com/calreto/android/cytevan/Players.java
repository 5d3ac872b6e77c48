/*
 * Holds the four player slots of a game, sets them up from saved preferences, and tracks whose
 * turn it is. The constructor builds every Player, applies the stored names and computer-player
 * choices, then calls setNumPlayers and setIndex. Those two calls show only the chosen slots and
 * put the turn marker on the first one. Turn changes go through setIndex, which moves the marker
 * and bold text from the old slot to the new one. The per-index accessors pass straight through to
 * the Player in that slot, and mIndex and mPlayersPlaying are the shared state every turn method
 * reads.
 */
package com.calreto.android.cytevan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Players {
	/**
	 * Six AI profiles. Each one passes arrays of 6, 9 and 3 entries for dice to roll, points
	 * risked and cytevan count, and ends with a safe-points value; keep those lengths when adding a
	 * profile.
	 */
	public final SAIParams kAIStats[] = {

			new SAIParams (0, 0, 0, 0,
		    			   new int[] {-600,  -400, -200,    0,    200, 400},  
		    			   new int[] {400, 200, 100, 0, 0, 0, 0, 0, 0},
		    			   new int[] {0, -100, -600},
		    			   -200, 150,
		    			   true, true, true, true, true, true, true, true, 0),
			
	    	new SAIParams (400, 100, 0, 0,
	    				   new int[] {-300,  -300, -300, -350,    200, 400},  
	    				   new int[] {200, 100, -300, -300, -300, -300, -400, -500, -500},
	    				   new int[] {0, 0, -400},
	    				   -250, 300,
	    				   true, true, false, true, false, true, false, true, 200),
			
			new SAIParams (-500, -250, 200, 400,
						   new int[] {-1000, -800, -400, -100,    200,  500},  
						   new int[] {500, 300, 0, -100, -250, -500, -750, -950,-1100},
						   new int[] {0, -300, -1000},
						   -600, 400,
						   true, true, true, true, true, true, true, true, 0),
						   
			new SAIParams (0, 0, 0, 100,
					       new int[] {-250,  -200, -75, 50,   250, 400},  
					       new int[] {400, 300, 200, 100, -125, -125, -300, -450, -650},
					       new int[] {0, -100, -400},
					       -200, 300,
					       false, false, false, true, true, true, true, true, 350),

			new SAIParams (-500, -250, 200, 350,
						   new int[] {-600, -400, -50, 350,   650, 1000},  
						   new int[] {750, 600, 500, 250, 50, -200, -400, -650, -900},
						   new int[] {0, -300, -800},
						   -500, 500,
						   false, false, false, true, true, true, true, true, 300),
			
			new SAIParams (-300, -150, 250, 400,
						   new int[] {-150, -300, 100, 500,  800, 1200},  
						   new int[] {1000, 800, 600, 300, 100, -100, -250, -500, -850},
						   new int[] {0, 0, -750},
						   -300, 700,
						   false, false, false, false, false, true, true, true, 400)
	    };
	
	/**
	 * mPlayers always has this many entries, even when fewer people play. The methods that take an
	 * index do no bounds check, so callers must stay within 0 to 3.
	 */
	private static final int kMaxPlayers = 4;
    private Player mPlayers[];
    /**
     * Slot of the player whose turn it is; it starts at 0 and only changes inside setIndex.
     */
    private int mIndex;
    /**
     * How many slots are in play. It starts at 0, which lets the constructor's first setNumPlayers
     * call pass its changed-count test for any count from 1 to 4.
     */
    private int mPlayersPlaying;

	public Players(Activity playActivity) {
    	super();
    
    	mPlayers = new Player[kMaxPlayers];
    	mPlayers[0] = new Player(playActivity, 0);
    	mPlayers[1] = new Player(playActivity, 1);
    	mPlayers[2] = new Player(playActivity, 2);
    	mPlayers[3] = new Player(playActivity, 3);
    	
    	// first get preferences
    	SharedPreferences settings = 
			PreferenceManager.getDefaultSharedPreferences(playActivity.getBaseContext());

    	// The count is stored as a string, so a non-numeric value makes parseInt throw here.
    	int playerNum = Integer.parseInt(settings.getString("PLAYER_NUM", "2"));
    	mPlayers[0].setPlayerName(settings.getString("PLAYER_1_NAME", "Player 1"));
    	mPlayers[1].setPlayerName(settings.getString("PLAYER_2_NAME", "Player 2"));
    	mPlayers[2].setPlayerName(settings.getString("PLAYER_3_NAME", "Player 3"));
    	mPlayers[3].setPlayerName(settings.getString("PLAYER_4_NAME", "Player 4"));
	
        // A computer player takes its display name from this resource array, replacing any stored
        // name. The stored AI index picks the entry, so it must lie within the array.
        String computerPlayerNames[] = playActivity.getResources().getStringArray(R.array.computer_player_names_array_entries);

	    // Only slots 2 to 4 can be computer players here; slot 2 defaults to computer, the others
	    // default to human, and the first slot is always human.
	    boolean player2AI = settings.getBoolean("PLAYER_2_AI", true);
    	if (player2AI) {
    		mPlayers[1].setAIPlayer(true);
	    	int lAIIndex = Integer.parseInt(settings.getString("PLAYER_2_AI_NAME", "0"));
	    	mPlayers[1].setAIPlayerIndex(lAIIndex);
	    	mPlayers[1].setPlayerName(computerPlayerNames[lAIIndex]);
	    }

	    boolean player3AI = settings.getBoolean("PLAYER_3_AI", false);
    	if (player3AI) {
    		mPlayers[2].setAIPlayer(true);
	    	int lAIIndex = Integer.parseInt(settings.getString("PLAYER_3_AI_NAME", "0"));
	    	mPlayers[2].setAIPlayerIndex(lAIIndex);
	    	mPlayers[2].setPlayerName(computerPlayerNames[lAIIndex]);
	    }
	    
    	boolean player4AI = settings.getBoolean("PLAYER_4_AI", false);
    	if (player4AI) {
    		mPlayers[3].setAIPlayer(true);
	    	int lAIIndex = Integer.parseInt(settings.getString("PLAYER_4_AI_NAME", "0"));
	    	mPlayers[3].setAIPlayerIndex(lAIIndex);
	    	mPlayers[3].setPlayerName(computerPlayerNames[lAIIndex]);
	    }

	    // A count of 0 or above 4 fails setNumPlayers' guard, which leaves mPlayersPlaying at 0
	    // and shows or hides no slot.
	    setNumPlayers(playerNum);
	    
	    // mIndex is already 0, so this only marks and bolds the first slot without clearing
	    // another; it is what makes the starting player visible.
	    setIndex(0);
	}

	public int getNumPlayers() {
		return mPlayersPlaying;
	}

	public int getPlayerIndex() {
		return getIndex();
	}
	
	private int getIndex() {
		return mIndex;
	}

	/**
	 * Acts on the current player only.
	 */
	public void showMarker(boolean inShow) {
		mPlayers[getPlayerIndex()].showMarker(inShow);
	}

	public void hideMarker() {
		showMarker(false);
	}

	public int getFarkles(int inIndex) {		
		return mPlayers[inIndex].getFarkles();
	}
	
	public void clearFarkles(int inIndex) {
		mPlayers[inIndex].clearFarkles();
	}

	/**
	 * Shows the new marker before hiding the old one, and skips the hide when the index is
	 * unchanged, so calling it with the current index just re-applies the highlight. The only
	 * check is against the slot count, not against how many are playing.
	 */
	void setIndex(int inIndex) {
		if (inIndex < kMaxPlayers) {
			mPlayers[inIndex].showMarker(true);
			mPlayers[inIndex].boldText(true);
	
			if (mIndex != inIndex) {
				mPlayers[mIndex].showMarker(false);
				mPlayers[mIndex].boldText(false);
				mIndex = inIndex;
			}
		}
	}

	/**
	 * Shows the slots below the new count and hides the rest, then moves the turn to slot 0 if the
	 * current slot was hidden. For example, dropping from 4 to 2 players while slot 3 has the turn
	 * hands it to slot 0. A call with the current count does nothing.
	 */
	void setNumPlayers(int inNumPlayers) {
		if ((inNumPlayers != getNumPlayers()) &&
			(inNumPlayers <= kMaxPlayers)) {
			mPlayersPlaying = inNumPlayers;
			
			for(int i=0; i < kMaxPlayers; ++i)
				mPlayers[i].show(i < inNumPlayers);

			if (getIndex() >= inNumPlayers)
				setIndex(0);
		}
	}

	/**
	 * Public route to change the turn; it ignores slots not in play and the current slot.
	 */
	public void setPlayerIndex(int inIndex) {
		if ((inIndex < getNumPlayers()) &&
			(inIndex != getPlayerIndex())) {
			setIndex(inIndex);
		}
	}

	public void bumpPlayerIndex() {
		setIndex(getNextPlayerIndex());
	}

	/**
	 * Wraps to the first slot after the last one in play. With 3 players, current slot 2 gives
	 * 2+1=3, which is not below 3, so the result is 0; current slot 0 gives 1.
	 */
	public int getNextPlayerIndex() {
		int lIndex = 0;
		if (getPlayerIndex() + 1 < getNumPlayers())
			lIndex = getPlayerIndex() + 1;
		return lIndex;
	}
	
	/**
	 * Clears all four slots, including hidden ones, so a later change of player count starts them
	 * at zero.
	 */
	public void resetScores() {
		for (int i=0; i<kMaxPlayers; ++i) {
			mPlayers[i].setPlayerScore(0);
			mPlayers[i].clearFarkles();
		}
    }
    
	public void addCytevan(int inIndex) {
		mPlayers[inIndex].addCytevan();
    }
    
    public boolean didBreakIn(int inIndex) {
    	return mPlayers[inIndex].didBreakIn();
    }
    
    public void playerBrokeIn(int inIndex) {
    	mPlayers[inIndex].playerBrokeIn();
    }
    
    public int getPlayerScore(int inIndex) {
    	return mPlayers[inIndex].getPlayerScore();
    }
    
    public void setPlayerScore(int inIndex, int inScore) {
    	mPlayers[inIndex].setPlayerScore(inScore);
    }
    
    public String getName(int inIndex) {
    	return mPlayers[inIndex].getName();
    }
    
    /**
     * Hides the badge on every slot, so showStar leaves exactly one slot badged.
     */
    private void clearStars() {
    	for (int i=0; i< mPlayers.length; ++i)
    		mPlayers[i].showBadge(false);
    }
    
    public void showStar(int inIndex) {
    	clearStars();
    	mPlayers[inIndex].showBadge(true);
    }
    
    public void starPulse(int inIndex) {
    	mPlayers[inIndex].badgePulse();
    }

    /**
     * Returns the same value as getAIPlayerIndex.
     */
    public int mAIPlayer(int inIndex) {
    	return mPlayers[inIndex].getAIPlayerIndex();
    }
    
    public boolean isAIPlayer(int inIndex) {
    	return mPlayers[inIndex].isAIPlayer();
    }
    
	public int getAIPlayerIndex(int inIndex) {
		return mPlayers[inIndex].getAIPlayerIndex();
	}

}
