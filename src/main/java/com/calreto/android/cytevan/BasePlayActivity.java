package com.calreto.android.cytevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * Runs one game as a state machine: each state sends Broadcast messages, and delayed steps run as
 * runnables on myHandler. Player 0 is treated as the human throughout.
 */
public abstract class BasePlayActivity extends Activity implements PlayActivity {
	static final public int PREFS_REQUEST_CODE = 0;
	public static final String URL_EXTRA = "URL_EXTRA";

	private static final int kAINormalActionDelay = 250;    // 0.25 seconds
	private static final int kNumAIPlayers = 7;
	private static final int kMaxPlayers = 6;
	private static final String GAME_STATE = "GAME_STATE";

	// message IDs handled by Broadcast()
	private static final int kFSMEnableRollButton = 0x09C4;		//2500	BROADCAST
	private static final int kFSMEnablePassButton = 0x09CE;		//2510	BROADCAST
	private static final int kFSMHonorAllClicks = 0x09D8;		//2520	BROADCAST
	private static final int kFSMHonorDieClicks = 0x09DD;		//2525	BROADCAST
	private static final int kFSMAdjustScore = 0x09E2;			//2530	BROADCAST
	private static final int kFSMResetRoundScore = 0x09E7;		//2535	BROADCAST
	private static final int kFSMNextPlayer = 0x09EC;			//2540	BROADCAST
	private static final int kFSMHideDice = 0x09F1;				//2545	BROADCAST
	private static final int kFSMAddDivider = 0x09FB;			//2555	BROADCAST
	private static final int kFSMAddCytevan = 0x0A00;			//2560	BROADCAST
	private static final int kFSMShowCytevanDeduct = 0x0A05;		//2565	BROADCAST
	private static final int kFSMClearFarkles = 0x0A0A;			//2570	BROADCAST
	private static final int kFSMShowStar = 0x0A0B;				//2571	BROADCAST
	private static final int kFSMDisplayLastRoundNotice = 0x0A0F;			//2575	BROADCAST
	private static final int kFSMDisplayGoneOutNotice = 0x0A10;			//2576	BROADCAST
	private static final int kFSMDisplayWinnerData = 0x0A19;						//2585	BROADCAST
	private static final int kFSMReturnToStart = 0x0A1E;						//2590	BROADCAST
	private static final int kFSMShowStartTip = 0x0A14;			//2580	BROADCAST
	private static final int kFSMShowPostRollTip = 0x0A15;		//2581	BROADCAST
	private static final int kFSMShowPostDieScoredTip = 0x0A16;	//2582	BROADCAST

	private static final int kPlayerStartStateID = 0x07DF;		//2015
	private static final int kScoringStateID = 0x07EE;			//2030

	private Dice mDice;
	private Players mPlayers;
	private ImageButton mRollButton;
	private ImageButton mPassButton;
	private boolean mIgnoreAllClicks;	// ignore both p/r button clicks AND screen clicks

	private int mScoreToBeat;
	private int mTripleCytevan;
	private boolean mMustRollAfterScoringAll;
	private int mGoalScore;
	private int mBreakInScore;
	private boolean mShowHints;
	private boolean mScore456;	
	private boolean mPlaySound;
	private int lAIIndex;
	private int lRandomFactor;
	private Random random = new Random();
	private TextView playerScoreTextView;
	private TextView currentScoreTextView;
	private TextView totalScoreTextView;

	private MediaPlayer rollManyDice;
	private MediaPlayer rollFewDice;
	private MediaPlayer rollOneDice;
	private MediaPlayer moveDiceDown;
	private MediaPlayer moveDiceUp;
	private MediaPlayer cytevanSound;
	private MediaPlayer winsSound;
	private MediaPlayer losesSound;
	
	private boolean mGameOver = false;
	private boolean mHumanHasPlayed = false;
	
    private Runnable passClickedRunnable = new Runnable() {
        public void run() {
    		// "Broadcasts" for passClicked state
    		mPlayers.playerBrokeIn(mPlayers.getPlayerIndex());
    		// Break-in is marked first, then the round score is banked to the current player. The
    		// index has not advanced yet, so this must run before the next-player step, which is
    		// posted 200 ms later.
    		Broadcast(kFSMAdjustScore, mDice.calculateScore());	// bank the round score
    		Broadcast(kFSMClearFarkles, 0);
    		Broadcast(kFSMEnableRollButton, 0);
    		Broadcast(kFSMEnablePassButton, 0);
    		nextPlayerStateHandler(200);						// post next player state
        }
    };
	
	// custom handler for all event timing
	private Handler myHandler = new Handler();

/**  State functions */
	
    private Runnable rollClickedRunnable = new Runnable() {
        public void run() {
        	rollRemainingState();
        }
    };
		
	private void playerStartState() {
		// "Broadcasts" for playerStart state
		Broadcast(kFSMHideDice, 0);
		Broadcast(kFSMResetRoundScore, 0);
		if (mPlayers.isAIPlayer(mPlayers.getPlayerIndex())) {		// AI player is rolling
			Broadcast(kFSMEnablePassButton, 0);						// disable p/r buttons
			Broadcast(kFSMEnableRollButton, 0);
		} else {													// non-AI player is rolling
			Broadcast(kFSMEnablePassButton, 0);						// disable Pass p/r buttons
			Broadcast(kFSMEnableRollButton, 1);						// enable Roll p/r button
		}
	}

	private void handleMessageRollClicked(int lWaitDelay) {
        myHandler.postDelayed(rollClickedRunnable, lWaitDelay);
	}

	private void rollRemainingState() {							// roll the remaining dice	
		// "Broadcasts" for rollRemaining state
		if (mDice.getDiceToRoll() < 6) {
			// don't show divider below full roll
			Broadcast(kFSMAddDivider, 0);	// add divider before 1st die in play
		} else {
			// A full six-dice roll carries the points so far as the base score. On a turn's first
			// roll the round-score reset has already set the base to 0. Fewer than six dice get a
			// divider instead.
			mDice.setBaseScore(mDice.calculateScore());		//remember this score if all re-rolled
		}
		mDice.hideHints();
		mDice.rollRemaining();				// does the actual rolling
    }

	@Override
	public void postRollAnimation() {
		if (isDestroyed()) {
			return;		// dice that land after the screen was destroyed start nothing more
		}
		// "Broadcasts" for postRollAnimation state
		Broadcast(kFSMEnableRollButton, 0);		// no action until dice settled
		Broadcast(kFSMEnablePassButton, 0);		// no action until dice settled
		if (mDice.isCytevan()) {
			playSound(cytevanSound);
			mDice.cytevanAnimation();
		} else {					// non-cytevan
			mDice.showHints(mShowHints);
			scoringStateEnterState();
		}
		Broadcast(kFSMShowPostRollTip, 0);
	}
	
	void scoringStateEnterState() {
		// if current player is human, just cede control
		if (mPlayers.isAIPlayer(mPlayers.getPlayerIndex())) {
			Broadcast(kFSMHonorDieClicks, 0);		//ignore touches to individual dice
			makeAIDecision(kScoringStateID);	
		} else {
			Broadcast(kFSMHonorDieClicks, 1);
		}	
	}

	void scoringStateExitState() {
		Broadcast(kFSMHonorDieClicks, 0);		//ignore touches to individual dice
	}

	@Override
	public void postCytevanAnimation() {
		if (isDestroyed()) {
			return;		// dice that land after the screen was destroyed start nothing more
		}
		// A count of 2 before this cytevan makes it the third. The cytevan is added and the penalty
		// is shown as the round score. 500 ms later the round is wiped, the penalty is subtracted
		// and the count is cleared.
		if (mPlayers.getFarkles(mPlayers.getPlayerIndex()) == 2) {
			// "Broadcasts" for cytevan state
			Broadcast(kFSMAddCytevan, 1);					// one more!
			Broadcast(kFSMShowCytevanDeduct, mTripleCytevan);	// show the triple cytevan penalty
			myHandler.postDelayed(thirdCytevanRunnable, 500);

		} else {	// no triple cytevan - drop into next player state logic
			// Short of a third cytevan, a cytevan is counted only for a player who has already
			// broken in.
			if (mPlayers.didBreakIn(mPlayers.getPlayerIndex())) {
				Broadcast(kFSMAddCytevan, 0);	// count this cytevan
			}
			nextPlayerStateHandler(0);
		}
	}

	private Runnable thirdCytevanRunnable = new Runnable() {
        public void run() {
    		// "Broadcasts" for cytevanHandler state
    		Broadcast(kFSMResetRoundScore, 0);
    		Broadcast(kFSMAdjustScore, -mTripleCytevan);
    		Broadcast(kFSMClearFarkles, 0);
    		nextPlayerStateHandler(0);					// post next player state
        }
    };	
		
	private void nextPlayerStateHandler(int lWaitDelay) {
        myHandler.postDelayed(nextPlayerStateRunnable, lWaitDelay);
	}
	
    private Runnable nextPlayerStateRunnable = new Runnable() {
        public void run() {
    		// "Broadcasts" for nextPlayer state
			int lPlayerScore = mPlayers.getPlayerScore(mPlayers.getPlayerIndex());
			// An mScoreToBeat of 0 means no one has reached the goal yet. In the first two
			// branches the turn does not advance here; the notice's OK button calls
			// nextPlayerState. A player who reaches the goal without beating the score to beat
			// moves on at once.
			if (lPlayerScore >= mGoalScore) {	// score is in goal range>
				Broadcast(kFSMEnableRollButton, 0);		// lock down rolls & passes
				Broadcast(kFSMEnablePassButton, 0);		
				if (mScoreToBeat == 0) {	// is somebody target?
					Broadcast(kFSMDisplayLastRoundNotice, 1);	// notify player that round is LAST >
					Broadcast(kFSMHonorAllClicks, 1);	// honor clicks again
					Broadcast(kFSMShowStar, mPlayers.getPlayerIndex());	// set score star
					mScoreToBeat = lPlayerScore;		// and since it's the 1st, score to beat
				} else if (lPlayerScore > mScoreToBeat) {	
					Broadcast(kFSMDisplayGoneOutNotice, 1);
					Broadcast(kFSMHonorAllClicks, 1);
					Broadcast(kFSMShowStar, mPlayers.getPlayerIndex());	// move score star
					mScoreToBeat = lPlayerScore;		// new score to beat
				} else {
					nextPlayerState();			// drop into next player
				}
			} else {
				nextPlayerState();				// drop into next player
			}
        }
    };	
	
	private void nextPlayerState() {
		Broadcast(kFSMHideDice, 0);
		Broadcast(kFSMDisplayLastRoundNotice, 0);
		Broadcast(kFSMDisplayGoneOutNotice, 0);
		Broadcast(kFSMHonorAllClicks, 0);
		mPlayers.bumpPlayerIndex();			//move to next player
		// The turn coming back to a player already at or above the goal ends the game, so every
		// other player gets one more turn after the goal is first reached.
		if (mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) >= mGoalScore) {
			declareWinnerState();	
		} else {
			playerStartState();
			if (mPlayers.isAIPlayer(mPlayers.getPlayerIndex())) {		// get AI player to roll
				makeAIDecision(kPlayerStartStateID);
			}
		}
	}

	private void declareWinnerState() {
		// "Broadcasts" for declareWinner state
		int lWinnerIndex = mPlayers.getPlayerIndex();
		// The search starts from the current player and replaces only on a strictly higher score.
		// A tie with the current player therefore goes to the current player; any other tie goes
		// to the lowest index.
		for (int i = 0; i < mPlayers.getNumPlayers(); i++) {
			if (mPlayers.getPlayerScore(i) > mPlayers.getPlayerScore(lWinnerIndex)) {
				lWinnerIndex = i;
			}
		}
		// update stats
		SPlayerStats lAllStats = Prefs.getAllStats(getBaseContext());
		lAllStats.mGamesPlayed++;
		if (lWinnerIndex == 0) {	// assume human is player 0
			lAllStats.mGamesWon++;
		}
		if (mPlayers.getPlayerScore(0) > lAllStats.mBestGameScore) {
			lAllStats.mBestGameScore = mPlayers.getPlayerScore(0);
		}
		Broadcast(kFSMDisplayWinnerData, lWinnerIndex);
		Broadcast(kFSMEnableRollButton, 0);	// lock down rolls & passes
		Broadcast(kFSMEnablePassButton, 0);
		Prefs.setAllStats(getBaseContext(), lAllStats);
	}
	
/** Interface functions and responses */	
	
	@Override
	public void handleMessageDieScored() {
		Broadcast(kFSMShowPostDieScoredTip, 0);	// message complete 1st time player scores in game
		if (mPlayers.isAIPlayer(mPlayers.getPlayerIndex())) {
			Broadcast(kFSMEnableRollButton, 0);				//enable roll button if human 
		} else {
			Broadcast(kFSMEnableRollButton, 1);				//enable roll button if human 
		}
		if (mMustRollAfterScoringAll && mDice.areAllDiceScored()) {
			Broadcast(kFSMEnablePassButton, 0);		// AI obey any prefs
		} else if (mPlayers.didBreakIn(mPlayers.getPlayerIndex()) || mDice.calculateScore() >= mBreakInScore) {	// score big enough to break in>
			// The player is marked as broken in as soon as the round score reaches the break-in
			// score, before anything is banked, so a cytevan later in this turn is counted.
			mPlayers.playerBrokeIn(mPlayers.getPlayerIndex());
			if (mScoreToBeat == 0  || mDice.calculateScore() + 
					mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) > mScoreToBeat) {
				if (mPlayers.isAIPlayer(mPlayers.getPlayerIndex())) {		// pass button stays disabled for AI
					Broadcast(kFSMEnablePassButton, 0);
				} else {
					Broadcast(kFSMEnablePassButton, 1);
				}
			}
		}
	}

	@Override
	public void handleMessageDiceReset() {
		Broadcast(kFSMEnableRollButton, 0);	// make sure no pass/roll occurs until all dice reset
		Broadcast(kFSMEnablePassButton, 0);
	}

	@Override
	public void setScore(int inScore) {
		//Update the player, round and total score TextViews
		playerScoreTextView.setText("" + mPlayers.getPlayerScore(mPlayers.getPlayerIndex()));
		currentScoreTextView.setText("" + inScore);
		// Shows banked plus round score; with 2500 banked and 350 in the round, the total reads
		// 2850.
		int totalScore = mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) + inScore;		
		totalScoreTextView.setText("" + totalScore);
	}

/** Util functions */

	void Broadcast(int inMessage, int inValue) {
		// Unknown message IDs fall through and do nothing. inValue is a 1/0 flag for the enable
		// messages, a player index for the star and winner messages, or a point amount.
		switch (inMessage) {
		case kFSMAddDivider:	// value is arg1		
			mDice.addDivider();
			break;
		case kFSMAddCytevan:	// mode is arg1
				mPlayers.addCytevan(mPlayers.getPlayerIndex());
			break;
		case kFSMAdjustScore:	// value is arg1
			mPlayers.setPlayerScore(mPlayers.getPlayerIndex(), mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) + inValue);
			// Only positive banks by player 0 can set the best-turn record. Stats are written back
			// only when the record is beaten.
			if (inValue > 0 && mPlayers.getPlayerIndex() == 0) {	// assume human is player 0
				// if human made a better score on their turn, update their all-time best
				SPlayerStats lStats = Prefs.getAllStats(getBaseContext());
				if (inValue > lStats.mBestTurnScore) {
					lStats.mBestTurnScore = inValue;
					Prefs.setAllStats(getBaseContext(), lStats);
				}
			}
			break;
		case kFSMNextPlayer:	// value is arg1
			mPlayers.bumpPlayerIndex();
			break;
		case kFSMResetRoundScore:	// value is arg1
			setScore(0);
			mDice.setBaseScore(0);
			break;
		case kFSMClearFarkles:	// clear the current player's cytevan count
			mPlayers.clearFarkles(mPlayers.getPlayerIndex());
			break;
		case kFSMDisplayLastRoundNotice:	// value is arg1
			// A value of 0 shows nothing. The turn advances only when OK calls nextPlayerState.
			if (inValue == 1) {
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.goal_reached)
				.setMessage(mPlayers.getName(mPlayers.getPlayerIndex()) + " " + getString(R.string.lastround))
				.setCancelable(false)	// only OK moves the turn on
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							nextPlayerState();
						}
				})
				.show();
			}
			break;
		case kFSMDisplayGoneOutNotice:	// value is arg1
			if (inValue == 1) {
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.goal_reached)
				.setMessage(mPlayers.getName(mPlayers.getPlayerIndex()) + " " + getString(R.string.goneout))
				.setCancelable(false)	// only OK moves the turn on
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						nextPlayerState();
					}
				})
				.show();
			}
			break;
		case kFSMDisplayWinnerData:	// value is arg1
			final String winnerName = mPlayers.getName(inValue);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.winner_title)
            .setMessage(winnerName + " " + getString(R.string.winner))
            .setNeutralButton(R.string.newgame_title, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish(); 
					myHandler.removeCallbacks(rollClickedRunnable);
					myHandler.removeCallbacks(passClickedRunnable);
				}
			});
            
            // Share appears only when player 0 wins, with that player's score captured here.
            if (inValue == 0) { // add a Share button when winner is human
	            final int lValue = mPlayers.getPlayerScore(inValue);
	            builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						displayShareDialog(lValue);
						}
				});
            }

            //Create the alert dialog
            AlertDialog winnerDialog = builder.create();
            
            //Set the location of the dialog
            WindowManager.LayoutParams lLayoutParams = winnerDialog.getWindow().getAttributes();
            // Places the dialog at the top of the screen, offset 50 px down.
            lLayoutParams.y = 50;
            lLayoutParams.gravity = Gravity.TOP;
            winnerDialog.getWindow().setAttributes(lLayoutParams);
            
            //Show the winner dialog
            winnerDialog.show();
            
          	// update star in case it wasn't already
          	mPlayers.starPulse(inValue);
			if (!mPlayers.isAIPlayer(inValue)) {
				playSound(winsSound);
			} else {
				playSound(losesSound);
			}
			// With mGameOver set, onSaveInstanceState stores no scores.
			mGameOver = true;		// nothing more to save			
			break;
		case kFSMEnableRollButton:	// enable flag is in arg1 (1 = enabled, 0 = disabled)
			mRollButton.setEnabled((inValue==1) ? true : false);
			break;
		case kFSMEnablePassButton:	// enable flag is in arg1 (1 = enabled, 0 = disabled)
			mPassButton.setEnabled((inValue==1) ? true : false);
			break;
		case kFSMHideDice:	// hide the dice
			mDice.hideDice();
			break;
		case kFSMHonorAllClicks:	// enable flag is in arg1 (1 = enabled, 0 = disabled)
			// Honouring clicks also re-enables both Roll and Pass; 0 disables both.
			mIgnoreAllClicks = (inValue==1) ? false : true;
			mRollButton.setEnabled(!mIgnoreAllClicks);
			mPassButton.setEnabled(!mIgnoreAllClicks);
			break;
		case kFSMHonorDieClicks:	// enable flag is in arg1 (1 = enabled, 0 = disabled)
			// The flag is stored inverted: 1 means die clicks are honoured.
			mDice.mIgnoreDieClicks = (inValue==1) ? false : true;
			break;
		case kFSMShowCytevanDeduct:	//value is arg1
			setScore(inValue);	// show the penalty as the round score
			break;
		case kFSMShowStar:	// player index is in arg1
			mPlayers.showStar(inValue);	// show a star when the player is above the goal
			break;			
		}
	}
		
	/**	AI-related functions */
    
    private void makeAIDecision(int node) {
           // Only the player-start and scoring nodes are handled; any other node does nothing.
           switch (node) {
           case kPlayerStartStateID: {	// perform player start logic
        	    handleMessageRollClicked(getAIActionDelay());	// toss up a roll
            	break;
           }
           case kScoringStateID: {	// choose which dice to bank
        	    lAIIndex = mPlayers.getAIPlayerIndex(mPlayers.getPlayerIndex());
        	    // The random factor lies in [mNegativeRandomFactor, mNegativeRandomFactor +
        	    // mPositiveRandomFactor + |mNegativeRandomFactor|). With +100 and -50,
        	    // nextInt(150) gives 0..149, so the factor is -50..99. The bound must be positive
        	    // or nextInt throws IllegalArgumentException. It is drawn once per scoring state
        	    // and reused by both the dice choice and the roll-again decision.
        	    lRandomFactor = random.nextInt(mPlayers.kAIStats[lAIIndex].mPositiveRandomFactor +
        	    		Math.abs(mPlayers.kAIStats[lAIIndex].mNegativeRandomFactor)) + 
        	    		mPlayers.kAIStats[lAIIndex].mNegativeRandomFactor;
        	    // lAIIndex and lRandomFactor are fields because the runnables posted from here
        	    // read them later.
        	    myHandler.postDelayed(aiTakeDiceRunnable, getAIActionDelay());
        	   }
            	break;
           }
    }

    Runnable aiTakeDiceRunnable = new Runnable() {
        public void run() {
       	    AITakeDice(mPlayers.kAIStats[lAIIndex], lRandomFactor);
    		setScore(mDice.calculateScore());
    		myHandler.postDelayed(aiRollAgainDecision, getAIActionDelay());
        }
    };
    
    Runnable aiRollAgainDecision = new Runnable() {
        public void run() {
        	// send handleMessageDieScored as a mesaage to decide whether AI must pass
        	handleMessageDieScored();
   	    	if (AIRollAgainDecision(mPlayers.kAIStats[lAIIndex], lRandomFactor)) {
   	    		handleMessageRollClicked(getAIActionDelay());
   	    	} else {
   	    		handleMessagePassClicked(getAIActionDelay());
   	    	}
        }
    };
    
	private void handleMessagePassClicked(int lWaitDelay) {
        myHandler.postDelayed(passClickedRunnable, lWaitDelay);
	}
	
    @Override
    public void playSoundDiceRoll(int diceRollCount) {
		// 5 or 6 dice play the many-dice sound, 2 to 4 the few-dice sound, and anything else the
		// one-die sound.
		if (diceRollCount > 4) {
			playSound(rollManyDice);
		} else if (diceRollCount > 1) {
			playSound(rollFewDice);
		} else {
			playSound(rollOneDice);
		}
    }

    @Override
    public void playSoundDiceMove(boolean down) {
		if (down) {
			playSound(moveDiceDown);
		} else {
			playSound(moveDiceUp);
		}
    }
    
    private void playSound(MediaPlayer mp) {
    	// MediaPlayer.create returns null when a sound cannot be created, so each player is
    	// checked.
    	if (mPlaySound 	&& (mp != null)) {
    		mp.start();
    	}
    }
	
    /**	Activity-related functions */
    
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);		
		
		//Load the sounds
		rollManyDice = MediaPlayer.create(this, R.raw.manydiceroll);
		rollFewDice = MediaPlayer.create(this, R.raw.fewdiceroll);
		rollOneDice = MediaPlayer.create(this, R.raw.onedieroll);
		moveDiceDown = MediaPlayer.create(this, R.raw.movedicedown);
		moveDiceUp = MediaPlayer.create(this, R.raw.movediceup);
		cytevanSound = MediaPlayer.create(this, R.raw.rollingafarkle);
		winsSound = MediaPlayer.create(this, R.raw.humanwins);
		losesSound = MediaPlayer.create(this, R.raw.humanloses);
		
		// provide callback references to Dice object
		mDice = new Dice(this, this);

		//Get Player Score TextView
		playerScoreTextView = (TextView) findViewById(R.id.PlayerScoreTextView);
		currentScoreTextView = (TextView) findViewById(R.id.CurrentScoreTextView);
		totalScoreTextView = (TextView) findViewById(R.id.TotalScoreScoreTextView);

		//Get the roll button from the play layout and take action when the button is pushed
		mRollButton = (ImageButton) findViewById(R.id.RollImageButton);
		mRollButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Roll disables itself before posting, so a second tap cannot queue another roll.
				Broadcast(kFSMEnableRollButton, 0);
				handleMessageRollClicked(0);
			}
		});
		//Get the pass button from the play layout and take action when the button is pushed
		mPassButton = (ImageButton) findViewById(R.id.PassImageButton);
		mPassButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleMessagePassClicked(0);
				// Only a pass by the human makes leaving ask for confirmation.
				mHumanHasPlayed = true;		// prompt before leaving the game from now on
			}
		});  
		 
		// initialize parameters
		mPlayers = new Players(this);
		mDice.setBaseScore(0);		// first roll starts at 0 score
		mScoreToBeat = 0;
		mIgnoreAllClicks = false;
		mDice.mIgnoreDieClicks = false;
		mGameOver = false;

		// Must run after setContentView and Dice creation, since it sets Dice fields and finds the
		// goal image. playerStartState needs the buttons and players set up above.
		updatePreferences();		// establishes game rules
		playerStartState();							
	
		final ImageButton lNewGameButton = (ImageButton) findViewById(R.id.NewGameImageButton);
		lNewGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				onBackPressed();
			}		
		});

		final ImageButton socialMediaButton = (ImageButton) findViewById(R.id.SocialMediaImageButton);
		socialMediaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayShareDialog();
			}
		});

		// wire menu button on the playfield
		ImageButton menuButton = (ImageButton) findViewById(R.id.MenuImageButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        openOptionsMenu();
			}
		});	
	}
	
	private void newGame() {
		Intent lResultIntent = new Intent();
		// Returns player 0's score under "SCORE".
		lResultIntent.putExtra("SCORE", mPlayers.getPlayerScore(0));	// assumes human player is #0
		setResult(RESULT_OK, lResultIntent);
		finish();
		// Pending roll and pass runnables are dropped so no move runs after finish.
		myHandler.removeCallbacks(rollClickedRunnable);
		myHandler.removeCallbacks(passClickedRunnable);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runnables still queued (AI moves, next player, third cytevan) are dropped so none runs
		// on the destroyed screen.
		myHandler.removeCallbacksAndMessages(null);

		//release sound resources
		if (rollManyDice != null) {
			rollManyDice.release();
		}
		if (rollFewDice != null) {
			rollFewDice.release();
		}
		if (rollOneDice != null) {
			rollOneDice.release();
		}
		if (moveDiceUp != null) {
			moveDiceUp.release();
		}
		if (moveDiceDown != null) {
			moveDiceDown.release();
		}
		if (cytevanSound != null) {
			cytevanSound.release();
		}
		if (winsSound != null) {
			winsSound.release();
		}
		if (losesSound != null) {
			losesSound.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		// if human has played, pop up dialog to ask if user is sure they want a new game>
		if (!mHumanHasPlayed) {
			finish();
		} else {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.newgame_title)
			.setMessage(R.string.newgame)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					newGame();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Preferences are re-read whenever the preferences screen returns, whatever its result
		// code.
		if (requestCode == PREFS_REQUEST_CODE) {
			updatePreferences();
		}
	}

	private void updatePreferences() {
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Numeric preferences are stored as strings and parsed; a non-numeric value throws
		// NumberFormatException.
		mDice.mThreePairsPoints = Integer.parseInt(lPrefs.getString("THREE_PAIRS_SCORE", "750"));
		mDice.mStraightPoints = Integer.parseInt(lPrefs.getString("STRAIGHT_SCORE", "1500"));
		mTripleCytevan = Integer.parseInt(lPrefs.getString("TRIPLE_CYTEVAN", "1000"));
		mMustRollAfterScoringAll = lPrefs.getBoolean("MUST_ROLL", false);
		mBreakInScore = Integer.parseInt(lPrefs.getString("BREAK_IN_SCORE", "0"));
		mGoalScore = Integer.parseInt(lPrefs.getString("PLAY_TO", "10000"));
		ImageView lGoalImageView = (ImageView) findViewById(R.id.GoalImageView);
		// Only a goal of exactly 5000 gets the 5000 image; every other goal shows the 10000 image.
		if (mGoalScore == 5000) {
			lGoalImageView.setImageResource(R.drawable.gm_5000);
		} else {
			lGoalImageView.setImageResource(R.drawable.gm_10000);
		}
		mPlaySound = lPrefs.getBoolean("SOUND", true);
		mShowHints = lPrefs.getBoolean("SHOW_HINTS", true);
		mDice.showHints(mShowHints);
		mScore456 = lPrefs.getBoolean("SCORE_456", true);
		mDice.score456(mScore456);
	}
	
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

    	// save current game state to take care of resizing and rotation
    	SGameState lGameState = new SGameState();
    	// A finished game saves only an empty state.
    	if (!mGameOver) {		// unless a game is complete, save scores
	    	lGameState.mGameInProgress = true;
	    	for (int i = 0; i < mPlayers.getNumPlayers(); i++) {
	    		lGameState.mScores[i] = mPlayers.getPlayerScore(i);
	    		lGameState.mFarkles[i] = mPlayers.getFarkles(i);
	    		lGameState.mBrokeIn[i] = mPlayers.didBreakIn(i);
	    		// The saved score to beat is the highest score at or over the goal.
	    		if (lGameState.mScores[i] >= mGoalScore && lGameState.mScores[i] > lGameState.mScoreToBeat) {
	    			lGameState.mScoreToBeat = lGameState.mScores[i];
	    		}
	    	}
	    	lGameState.mCurrentPlayer = mPlayers.getPlayerIndex();
	    	// Always saved as the player-start node, so restore re-enables Roll.
	    	lGameState.mCurrentNode = kPlayerStartStateID;	// save current FSM state
	    	lGameState.mHumanHasPlayed = mHumanHasPlayed;
	    	// store dice data
	    	mDice.returnDice();
	    	lGameState.mBoardState = mDice.getBoardState();
    	}
    	savedInstanceState.putSerializable(GAME_STATE, lGameState);
        // Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(savedInstanceState);
	}

    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
    	SGameState lGameState = (SGameState)savedInstanceState.getSerializable(GAME_STATE);
    	// A missing state falls back to a fresh SGameState.
    	if (lGameState == null) {
    		lGameState = new SGameState();
    	}
    	if (lGameState.mGameInProgress) {
	    	// set up for rotation or resizing
	    	for (int i = 0; i < mPlayers.getNumPlayers(); i++) {
	    		mPlayers.setPlayerScore(i, lGameState.mScores[i]);
	    		// Farkles are restored by adding them one at a time onto the fresh Players counts.
	    		for (int j = 0; j < lGameState.mFarkles[i]; j++) {
	    			mPlayers.addCytevan(i);
	    		}
	    		if (lGameState.mBrokeIn[i]) {
	    			mPlayers.playerBrokeIn(i);
	    		}
	    	}
	    	// find the highest scoring player, starting after the current player, to get the star
	    	int j = lGameState.mCurrentPlayer;		// save player index
	    	int lHighScore = 0;
	    	int i = lGameState.mCurrentPlayer;
	    	// Visits every player once, starting after the current player and ending with them;
	    	// with 4 players and current player 1, the order is 2, 3, 0, 1. Only a strictly higher
	    	// score replaces, so ties go to the first in that order.
	    	do {
	    		i++;
	    		if (i >= mPlayers.getNumPlayers()) {
	    			i = 0;
	    		}
	    		if (lGameState.mScores[i] > lHighScore) {
	    			lHighScore = lGameState.mScores[i];
	    			j = i;
	    		}
	    	} while (i != lGameState.mCurrentPlayer);
	    	// The star is shown only once the top score reaches the goal.
	    	if (lHighScore >= mGoalScore) {
	    		Broadcast(kFSMShowStar, j);
	    	}
	    	mScoreToBeat = lGameState.mScoreToBeat;
	    	mPlayers.setPlayerIndex(lGameState.mCurrentPlayer);
	    	mDice.setBoardState(lGameState.mBoardState);
	    	setScore(mDice.calculateScore());
	    	Broadcast(kFSMEnableRollButton, (lGameState.mCurrentNode == kPlayerStartStateID) ? 1 : 0);
	    	Broadcast(kFSMEnablePassButton, 0);
    	} else {
    		Broadcast(kFSMShowStartTip, 0);		// restart tips when there is no game in progress
    	}
    	// mHumanHasPlayed only ever goes from false to true here.
    	if (lGameState.mGameInProgress && lGameState.mHumanHasPlayed) {
    		mHumanHasPlayed = true;		// this is a one-way flag, try retaining in save state
    	}
	    // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
	}

	/**	Methods called on behalf of AI */
	
	void AITakeDice(SAIParams inParams, int inRandomFactor) {
		if (inParams.mAlwaysScoreAvailableDice) {
			AITakeAllScoringDice();
		} else {
			int lDiceInPlay = mDice.getDiceToRoll();
			boolean lAllCanScore = true;
			// Dice in play sit in the last slots, 7 - lDiceInPlay through 6; with 4 dice in play
			// these are slots 3 to 6. A die counts as scorable only with a hint and a non-zero
			// upper value.
			for (int i = 7 - lDiceInPlay; i < 7 && lAllCanScore; i++) {
				if (!mDice.hasHint(i) || mDice.getUpperDieValue(i) == 0) {
					lAllCanScore = false;
				}
			}
		
			//	When there are three or more dice in play and all of them can score,
			//	take all scoring dice on the board
			if (lDiceInPlay >= 3 && lAllCanScore) {
				// When three pairs are available and slots 1 to 3 all show 1, the triple 1s plus
				// every other 1 and 5 are taken instead of the pairs. Only slots 1 to 3 are
				// checked for the 1s.
				if (mDice.canScoreThreePairs() && mDice.getUpperDieValue(1) == 1 && mDice.getUpperDieValue(2) == 1 &&
					mDice.getUpperDieValue(3) == 1) {
					// take the triplet of ones instead of the three pairs
					mDice.moveDie(1);
					mDice.moveDie(2);
					mDice.moveDie(3);
					for (int i = 4; i < 7; i++) {	// and take all the other ones and fives
						if (mDice.getUpperDieValue(i) == 1 || mDice.getUpperDieValue(i) == 5) {
							mDice.moveDie(i);
						}
					}
				} else {
					AITakeAllScoringDice();
				}		
			} else {
				boolean lSavedSomething = false;
				// try a "safety move" if the situation calls for it
				if (AIShouldTrySafeSave(inParams)) {
					AITakeAllScoringDice();
					if (mDice.calculateScore() >= inParams.mSafePoints) {
						lSavedSomething = true;
					} else {
						mDice.resetDice();
					}
				}
				if (!lSavedSomething &&	lDiceInPlay > 2) {
					//	Take the first three of a kind found, except 2s;
					//	3s only when the AI params allow it.
					for (int i = 7 - lDiceInPlay; i < 5; i++) {
						int lDieValue = mDice.getUpperDieValue(i);
						if (lDieValue != 2 && (inParams.mScore333 || lDieValue != 3) && lDieValue == mDice.getUpperDieValue(i + 1) &&
							lDieValue == mDice.getUpperDieValue(i + 2)) {
							mDice.moveDie(i);
							mDice.moveDie(i + 1);
							mDice.moveDie(i + 2);
							lSavedSomething = true;
							break;
						}
					}
				}
				if (!lSavedSomething) {
					//	Score the first 1 or 5 found.
					for (int i = 7 - lDiceInPlay; i < 7; i++) {
						if (mDice.getUpperDieValue(i) == 1 || mDice.getUpperDieValue(i) == 5) {
							mDice.moveDie(i);
							lSavedSomething = true;
							break;
						}
					}
				}
				if (!lSavedSomething && lDiceInPlay > 2) {
					//	Otherwise take the first die that can score.
					for (int i = 7 - lDiceInPlay; i < 5; i++) {
						if (mDice.hasHint(i)) {
							mDice.moveDie(i);
							break;
						}
					}
				}
				// If the AI is going to pass anyway, every scoring die is taken so the most points
				// get banked. This decision sees the score after the partial take above.
				if (!AIRollAgainDecision(inParams, inRandomFactor)) {
					AITakeAllScoringDice();
				}
			}
		}
	}

	void AITakeAllScoringDice() {
		for (int i = 1; i < 7; i++) {
			// Slots run 1 through 6; only hinted dice with a non-zero upper value are moved.
			if (mDice.hasHint(i) && mDice.getUpperDieValue(i) != 0) {
				mDice.moveDie(i);
			}
		}
	}
	
	// Decide whether the AI rolls again: rules (break-in, chasing a winner, must-roll) force a roll;
	// otherwise a heuristic sums the AI params for standing, dice left, points at risk and farkles.
	boolean AIRollAgainDecision(SAIParams inParams, int inRandomFactor) {	
		boolean lReturn = true;			// by default, roll again
		int lPointsRisked = mDice.calculateScore();
		// lPlayerScore includes the unbanked round points, so every comparison below uses the
		// score the player would have after passing.
		int lPlayerScore = mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) + lPointsRisked;
		int lBestOtherScore = 0;
		for (int i = 0; i < mPlayers.getNumPlayers(); i++) {
			if (i != mPlayers.getPlayerIndex()) {
				if (mPlayers.getPlayerScore(i) > lBestOtherScore) {
					lBestOtherScore = mPlayers.getPlayerScore(i);
				}
			}
		}
		// Forced-roll cases return true: a total that only ties or trails the score to beat, a
		// total below the break-in score, or having to roll after scoring all dice.
		boolean lChasingWinner = (mScoreToBeat != 0 && lPlayerScore <= mScoreToBeat) ? true : false;
		boolean lMustRoll = (mMustRollAfterScoringAll && mDice.areAllDiceScored()) ? true : false;
		if (lPlayerScore >= mBreakInScore && !lChasingWinner && !lMustRoll) {
			// passing is allowed; obey any overriding params first
			if (inParams.mPassAfterBreakIn && mBreakInScore > 0 && lPlayerScore - lPointsRisked == 0 &&
					lPointsRisked >= mBreakInScore) {
				lReturn = false;
			} else if (inParams.mPassAfterGoingOut && lPlayerScore >= mGoalScore) {
				lReturn = false;
			} else {	// calculate my heuristic
				int lSituationScore = 0;
				// With a 10000 goal the gaps are 3000 and 1500; with 5000 they are 1500 and 750.
				// Equal scores take the ahead branch with a gap of 0 and add nothing.
				int l30Percent = mGoalScore * 3 / 10;
				int l15Percent = l30Percent / 2;
				if (lBestOtherScore > lPlayerScore) {		//I'm behind
					if (lBestOtherScore - lPlayerScore >= l30Percent) {
						lSituationScore +=inParams.mBehindBy30Pct;
					} else if (lBestOtherScore - lPlayerScore >= l15Percent) {
						lSituationScore +=inParams.mBehindBy15Pct;
					}
				} else {
					if (lPlayerScore - lBestOtherScore >= l30Percent) {
						lSituationScore +=inParams.mAheadBy30Pct;
					} else if (lPlayerScore - lBestOtherScore >= l15Percent) {
						lSituationScore +=inParams.mAheadBy15Pct;
					}
				}
				int lRemainingDice = mDice.getDiceToRoll();
				int lPointsRiskedIndex = 0;
				// Buckets: up to 150 is 0; exactly 200, 250, 300 and 350 are 1 to 4; any other
				// value under 500 (such as 400 or 450) is 5; 500 to 899 is 6; 900 to 1249 is 7;
				// 1250 and up is 8.
				if (lPointsRisked <= 150) {
					lPointsRiskedIndex = 0;
				} else if (lPointsRisked == 200) {
					lPointsRiskedIndex = 1;
				} else if (lPointsRisked == 250) {
					lPointsRiskedIndex = 2;
				} else if (lPointsRisked == 300) {
					lPointsRiskedIndex = 3;
				} else if (lPointsRisked == 350) {
					lPointsRiskedIndex = 4;
				} else if (lPointsRisked < 500) {
					lPointsRiskedIndex = 5;
				} else if (lPointsRisked < 900) {
					lPointsRiskedIndex = 6;
				} else if (lPointsRisked < 1250) {
					lPointsRiskedIndex = 7;
				} else {
					lPointsRiskedIndex = 8;
				}
				// mDiceToRoll is indexed by dice left minus one, so this needs 1 to 6 dice
				// remaining. mNumFarkles is indexed by the current player's cytevan count.
				lSituationScore += inParams.mDiceToRoll[lRemainingDice - 1];
				lSituationScore += inParams.mPointsRisked[lPointsRiskedIndex];
				lSituationScore += inParams.mNumFarkles[mPlayers.getFarkles(mPlayers.getPlayerIndex())];
				// Close finish: when this player is at the goal or up to 400 over it and the best
				// rival is within 400 below it, the full positive random factor replaces this
				// turn's draw, pushing toward another roll.
				if (lPlayerScore >= mGoalScore && lPlayerScore <= (mGoalScore + 400) &&
						lBestOtherScore >= (mGoalScore - 400)) {
					lSituationScore += inParams.mPositiveRandomFactor;
				} else {
					lSituationScore += inRandomFactor;
				}
				// A sum of exactly zero still rolls.
				lReturn = (lSituationScore >= 0) ? true : false;
			}
		}
		return lReturn;
	}

	private boolean AIShouldTrySafeSave(SAIParams inParams) {
		boolean lReturn = false;
		int lFarkles = mPlayers.getFarkles(mPlayers.getPlayerIndex());
		// The first matching condition wins. With a 10000 goal, the going-out check applies once
		// banked plus round points reach 8800.
		if (lFarkles == 1 && inParams.mSafeWith1Cytevan) {
			lReturn = true;
		} else if (lFarkles == 2 && inParams.mSafeWith2Cytevan) {
			lReturn = true;
		} else if ((mPlayers.getPlayerScore(mPlayers.getPlayerIndex()) + mDice.calculateScore())
				>= (mGoalScore - 1200) && inParams.mSafeGoingOut ) {
			lReturn = true;
		} else if (mDice.getDiceToRoll() <= 4 && inParams.mSafeWith4Dice) {
			lReturn = true;
		}		
		return lReturn;
	}
	
	private int getAIActionDelay() {
		return kAINormalActionDelay;
	}

}
