package com.calreto.android.cytevan.solo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.calreto.android.cytevan.AboutActivity;
import com.calreto.android.cytevan.Dice;
import com.calreto.android.cytevan.PlayActivity;
import com.calreto.android.cytevan.R;
import com.calreto.android.cytevan.SPlayerStats;
import com.calreto.android.cytevan.StatsActivity;

import cytevan.StatsStore;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Single-player game screen: ten turns, each shown by a Turn, with dice logic in Dice, which
 * calls back through the PlayActivity methods. UI changes go through numeric dispatchAction
 * codes, and timed steps are posted to the handler.
 */
public class SoloPlayActivity
        extends Activity
        implements PlayActivity
{
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int[] turnLayoutIds =
            {
                    R.id.Turn1LinearLayout,
                    R.id.Turn2LinearLayout,
                    R.id.Turn3LinearLayout,
                    R.id.Turn4LinearLayout,
                    R.id.Turn5LinearLayout,
                    R.id.Turn6LinearLayout,
                    R.id.Turn7LinearLayout,
                    R.id.Turn8LinearLayout,
                    R.id.Turn9LinearLayout,
                    R.id.Turn10LinearLayout
            };

    // ===========================================================
    // Fields
    // ===========================================================

    private Random random;
    /**
     * When true, onSaveInstanceState stores an SGameState with mGameInProgress left unset, so a
     * later restore brings back no turns.
     */
    private boolean suppressSave = false;
    /**
     * Set on the first pass and never cleared in this class; once set, onBackPressed asks before
     * leaving.
     */
    private boolean passPressed = false;

    /**
     * Written from the asynchronous authentication result; until it arrives, showEndDialog shows
     * no leaderboard entries.
     */
    boolean signedIn = false;

    // Game engine
    private Dice game;

    // UI - media players for sound effects
    private MediaPlayer manyDiceSound;
    private MediaPlayer fewDiceSound;
    private MediaPlayer oneDieSound;
    private MediaPlayer moveDiceUpSound;
    private MediaPlayer moveDiceDownSound;
    private MediaPlayer cytevanRollSound;
    private MediaPlayer humanWinsSound;
    private MediaPlayer achievementSound;
    private MediaPlayer ricochetExitSound;

    // UI - score display text views
    private TextView playerScoreText;
    private TextView currentScoreText;
    private TextView totalScoreText;
    private TextView totalScoreLabelText;

    // UI - roll and pass buttons
    private ImageButton rollButton;
    private ImageButton passButton;

    // UI - achievement whip-it animation
    private ImageView whipitImageView;
    private AnimationDrawable whipitAnimation;

    // UI - game turn views
    private Turn[] turnViews;

    // Game state
    private boolean buttonsLocked;

    // Settings - loaded from sharedprefs
    private int tripleCytevanPenalty;
    private boolean soundEnabled;
    private boolean hintsEnabled;
    private boolean score456Enabled;

    // API - data stored from Google API
    AchievementBuffer progressSnapshot;
    LeaderboardsClient.LeaderboardScores bestScoreEntry;
    LeaderboardsClient.LeaderboardScores totalScoreEntry;
    InterstitialAd interstitialAd;
    /**
     * Stays "Player" until the player lookup in registerGameCallbacks returns, which can happen at
     * any time, so the win dialog reads whatever value is current.
     */
    AtomicReference<String> playerName = new AtomicReference<String>("Player");

    // ===========================================================
    // Constructors
    // ===========================================================

    public SoloPlayActivity()
    {
        this.random = new Random();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below, or they return null.
        this.setContentView(R.layout.play);

        // Check whether the player is signed in to Play Games
        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            this.updateSignedIn(isAuthenticatedTask);
        });

        this.manyDiceSound = MediaPlayer.create(this, R.raw.manydiceroll);
        this.fewDiceSound = MediaPlayer.create(this, R.raw.fewdiceroll);
        this.oneDieSound = MediaPlayer.create(this, R.raw.onedieroll);
        this.moveDiceDownSound = MediaPlayer.create(this, R.raw.movedicedown);
        this.moveDiceUpSound = MediaPlayer.create(this, R.raw.movediceup);
        this.cytevanRollSound = MediaPlayer.create(this, R.raw.rollingafarkle);
        this.humanWinsSound = MediaPlayer.create(this, R.raw.humanwins);
        this.achievementSound = MediaPlayer.create(this, R.raw.earningachievement);
        this.ricochetExitSound = MediaPlayer.create(this, R.raw.ricochetexit);

        // Created before loadSettings, which writes scoring values straight into the engine's
        // fields.
        this.game = new Dice(this, this);

        // Grab references to the score text views
        this.playerScoreText = (TextView) findViewById(R.id.PlayerScoreTextView);
        this.currentScoreText = (TextView) findViewById(R.id.CurrentScoreTextView);
        this.totalScoreText = (TextView) findViewById(R.id.TotalScoreScoreTextView);
        this.totalScoreLabelText = (TextView) findViewById(R.id.TotalScoreTextView);

        // Set up the roll button
        this.rollButton = (ImageButton) findViewById(R.id.RollImageButton);
        this.rollButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Disables roll, then posts endRound with no delay, so it runs after this click
                // handler returns.
                dispatchAction(2500, 0);
                scheduleFinish(0);
            }
        });

        // Set up the pass button
        this.passButton = (ImageButton) findViewById(R.id.PassImageButton);
        this.passButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The pass itself runs later from the handler, but the confirm-on-back flag is set
                // at once.
                schedulePass(0);
                passPressed = true;

            }

        });

        // Create all the turn view objects and store them in an array
        this.turnViews = new Turn[10];
        // turnLayoutIds must hold exactly ten ids; index i becomes the turn number passed to
        // Turn.
        for (int i = 0; i < 10; i++)
        {
            LinearLayout linearLayout = (LinearLayout) this.findViewById(turnLayoutIds[i]);
            this.turnViews[i] = new Turn(linearLayout, i);
        }

        // Set up the initial turn
        this.currentTurn = 0;
        this.turnViews[0].setCurrentTurn();

        // Initialize game state
        this.cytevanStreak = 0;
        this.cytevanCount = 0;
        this.rollsInTurn = 0;
        this.hasBanked = false;
        this.game.setBaseScore(0);
        this.buttonsLocked = false;
        this.game.mIgnoreDieClicks = false;
        this.suppressSave = false;

        // Load settings
        this.loadSettings();

        // Load the ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The same request object is reused below for the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Setup the button in the ad bar
        View.OnClickListener newGameImageClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        };
        ImageButton newGameImageButton = (ImageButton) this.findViewById(R.id.NewGameImageButton);
        newGameImageButton.setOnClickListener(newGameImageClickListener);

        ImageButton achievementImageButton = (ImageButton) this
                .findViewById(R.id.AchievementsImageButton);
        achievementImageButton.setOnClickListener(new AchievementClickListener(this));

        ImageButton leaderboardImageButton = (ImageButton) this
                .findViewById(R.id.LeaderBoardImageButton);
        leaderboardImageButton.setOnClickListener(new LeaderboardClickListener(this));

        View.OnClickListener socialMediaImageButtonListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                displayShareDialog();
            }
        };
        ImageButton socialMediaImageButton = (ImageButton) this
                .findViewById(R.id.SocialMediaImageButton);
        socialMediaImageButton.setOnClickListener(socialMediaImageButtonListener);

        // Setup the menu button
        View.OnClickListener menuImageButtonListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openOptionsMenu();
            }
        };
        ImageButton menuImageButton = (ImageButton) this.findViewById(R.id.MenuImageButton);
        menuImageButton.setOnClickListener(menuImageButtonListener);

        // Setup the whip-it animation in case an achievement is earned
        this.whipitImageView = (ImageView) findViewById(R.id.WhipitImageView);
        this.whipitImageView.setBackgroundResource(R.drawable.gm_achievementreward);
        // The cast works only because the background was set just above from an animation
        // drawable.
        this.whipitAnimation = (AnimationDrawable) this.whipitImageView.getBackground();

        // Leaves roll enabled and pass disabled for the first turn.
        this.resetTurn();

        // Loads asynchronously. interstitialAd stays null until the load succeeds and is set back
        // to null on failure, which is why showInterstitial checks for null.
        InterstitialAd.load(this, this.getString(R.string.ad_unit_id_interstitial), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError e)
            {
                Log.d("FreePlayActivity", e.toString());
                SoloPlayActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                storeAd(interstitialAd);
            }

            public void storeAd(InterstitialAd interstitialAd)
            {
                SoloPlayActivity.this.interstitialAd = interstitialAd;
                Log.i("FreePlayActivity", "onAdLoaded");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.playmenu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runnables still queued (next turn, penalty, end dialog) are dropped so none runs on the
        // destroyed screen.
        this.handler.removeCallbacksAndMessages(null);

        // Release the sounds
        if (this.manyDiceSound != null)
        {
            this.manyDiceSound.release();
        }
        if (this.fewDiceSound != null)
        {
            this.fewDiceSound.release();
        }
        if (this.oneDieSound != null)
        {
            this.oneDieSound.release();
        }
        if (this.moveDiceUpSound != null)
        {
            this.moveDiceUpSound.release();
        }
        if (this.moveDiceDownSound != null)
        {
            this.moveDiceDownSound.release();
        }
        if (this.cytevanRollSound != null)
        {
            this.cytevanRollSound.release();
        }
        if (this.humanWinsSound != null)
        {
            this.humanWinsSound.release();
        }
        if (this.achievementSound != null)
        {
            this.achievementSound.release();
        }
        if (this.ricochetExitSound != null)
        {
            this.ricochetExitSound.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        Intent intent;
        switch (item.getItemId())
        {
            case R.id.PlayMenuSettings:
                intent = new Intent(this, SoloPreferencesActivity.class);
                // Request code 0 is what onActivityResult uses to reload the settings.
                this.startActivityForResult(intent, 0);
                return true;

            case R.id.PlayMenuAbout:
                intent = new Intent(this, AboutActivity.class);
                this.startActivity(intent);
                return true;

            case R.id.PlayMenuStats:
                intent = new Intent(this, StatsActivity.class);
                this.startActivity(intent);
                return true;

            case R.id.PlayMenuHowToPlay:
                Uri uri = Uri.parse("https://publisher.example/solo-rules/");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(intent);
                return true;

            case R.id.PlayMenuRegister:
                Uri register = Uri.parse("https://publisher.example/newsletter/");
                intent = new Intent(Intent.ACTION_VIEW, register);
                this.startActivity(intent);
                return true;
        }

        // Unrecognised items are still reported as handled.
        return true;

    }

    /**
     * Restore the state of the game from the bundle passed in to us.  This is
     * called when the activity is re-created, for example, screen orientation
     * change. We restore the state of the game from the bundle
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        int currentAction = 2580;

        // Get the game state from the bundle
        SGameState savedState = (SGameState) savedInstanceState.getSerializable("GAME_STATE");

        // If we didn't get a serialized state, go with the default. No biggy.
        if (savedState == null)
        {
            savedState = new SGameState();
        }

        // We'll only restore the state if there was a game in progress
        if (savedState.mGameInProgress)
        {
            // Restore the turn scores, turn farkled, turn highlighted and active turn
            for (int i = 0; i < this.turnViews.length; i++)
            {
                // Only nonzero scores are replayed through addScore. The farkled and highlighted
                // flags are restored for every turn.
                if (savedState.mScores[i] != 0)
                {
                    this.turnViews[i].setTurnScore(savedState.mScores[i]);
                }
                this.turnViews[i].setCytevan(savedState.mFarkles[i]);
                this.turnViews[i].setBadge(savedState.mAchievements[i]);
                // Turns already played are deactivated. A currentTurn of 10 means the game has
                // ended.
                if (i < savedState.mTurnIndex)
                {
                    this.turnViews[i].setPlayedTurn();
                }
            }

            // Activate the current turn, if the game isn't over yet
            if (savedState.mTurnIndex < 10)
            {
                this.turnViews[savedState.mTurnIndex].setCurrentTurn();
            }
            this.currentTurn = savedState.mTurnIndex;
            this.cytevanStreak = savedState.mCytevanCount;
            this.cytevanCount = savedState.mTotalCytevanCount;
            this.rollsInTurn = savedState.mRollCount;
            this.hasBanked = savedState.mDidBreakIn;

            // Restore the game engine state
            this.game.setBoardState(savedState.mBoardState);

            // Restore the score and show the restored board's pending score
            this.roundScore = savedState.mCurrentScore;
            this.setScore(this.game.calculateScore());

            // Keep the pass button disabled
            currentAction = 2510;
        }

        // Set the game state of the engine
        this.dispatchAction(currentAction, 0);

        // Have the parent restore too
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Save the current state of the game to the bundle passed in to us. This is
     * called when the activity is getting torn down for some reason.  For example,
     * due to a screen orientation change.  In this context, we use Java serialization
     * to get the state as a byte stream tucked in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        Log.i("SoloPlayActivity", "in onSaveInstanceState");

        // Create the state object
        SGameState saveState = new SGameState();

        // Check to see if we want to save
        if (!this.suppressSave)
        {
            saveState.mGameInProgress = true;

            // Save the turn scores, turn farkled, turn highlighted and active turn
            for (int i = 0; i < this.turnViews.length; i++)
            {
                saveState.mScores[i] = this.turnViews[i].mScore;
                saveState.mFarkles[i] = this.turnViews[i].mCytevan;
                saveState.mAchievements[i] = this.turnViews[i].mAchievement;
            }
            saveState.mTurnIndex = this.currentTurn;
            saveState.mCytevanCount = this.cytevanStreak;
            saveState.mTotalCytevanCount = this.cytevanCount;
            saveState.mRollCount = this.rollsInTurn;
            saveState.mDidBreakIn = this.hasBanked;

            // Save the round score
            saveState.mCurrentScore = this.roundScore;

            // Have the game engine prepare for save
            this.game.returnDice();

            // Save the game engine state
            saveState.mBoardState = this.game.getBoardState();
        }

        // Put the state object in the bundle
        savedInstanceState.putSerializable("GAME_STATE", saveState);

        // Have the superclass save state
        super.onSaveInstanceState(savedInstanceState);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void unlockScoreAchievement(int roundPoints)
    {
        // Unlock score based achievements
        if (roundPoints >= 800 && roundPoints < 1200)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQBQ", true);
        } else if (roundPoints >= 1200 && roundPoints < 1800)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQBg", true);
        } else if (roundPoints >= 1800 && roundPoints < 2400)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQBw", true);
        } else if (roundPoints >= 2400 && roundPoints < 3000)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQCA", true);
        } else if (roundPoints >= 3000 && roundPoints < 3600)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQCw", true);
        } else if (roundPoints >= 3600 && roundPoints < 4000)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQDA", true);
        } else if (roundPoints >= 4000)
        {
            this.unlockAchievement("CgkI85Kxl8cFEAIQDQ", true);
        }
    }

    /**
     * Runs once, when currentTurn reaches 10. It updates the stored stats, shows the win dialog
     * 2000 ms later, disables both buttons, saves the stats, and stops saving the game.
     */
    private void recordGameStats()
    {
        // Save the game stats
        SPlayerStats gameStats = StatsStore.load(this.getBaseContext());
        gameStats.mGamesPlayed += 1;
        gameStats.mGamesWon += 1;
        gameStats.mTotalScore += this.roundScore;
        long encodedTimestamp = timestampScore(this.roundScore);
        // The day sits in the high digits, so any game on a later day than the stored one passes
        // this test whatever its score. On the same day, only a higher score passes.
        if (encodedTimestamp > gameStats.mTodayBestGame) {
            gameStats.mTodayBestGame = encodedTimestamp;
            this.submitScore(this.roundScore, "CgkI85Kxl8cFEAIQAw");
        }
        if (this.roundScore > gameStats.mBestGameScore) {
            gameStats.mBestGameScore = this.roundScore;
            this.submitScore(this.roundScore, "CgkI85Kxl8cFEAIQAw");
        }
        // A stored lowestScore of 0 counts as not yet recorded, so any score replaces it.
        if (this.roundScore < gameStats.mWorstGameScore || gameStats.mWorstGameScore == 0) {
            gameStats.mWorstGameScore = this.roundScore;
        }
        // Every game has exactly ten turns.
        gameStats.mRoundsPlayed += 10;
        if (this.cytevanCount > gameStats.mMostFarkles) {
            gameStats.mMostFarkles = this.cytevanCount;
        }
        gameStats.mTotalFarkles += this.cytevanCount;
        if (this.cytevanCount == 0) {
            gameStats.mZeroCytevanGames++;
        }
        // Passing false means this unlocks, animates and highlights only the first time.
        this.unlockAchievement("CgkI85Kxl8cFEAIQBA", false);

        this.setScore(0);

        this.dispatchAction(2585, 0);
        this.dispatchAction(2500, 0);
        this.dispatchAction(2510, 0);
        StatsStore.save(this.getBaseContext(), gameStats);
        // A finished game saves nothing.
        this.suppressSave = true;
    }

    /**
     * Opens a share chooser with the fixed subject and the given text as the body. The share
     * achievement takes effect only on its first unlock.
     */
    private void shareMessage(String achievementText)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, achievementText);
        emailIntent.setType("text/plain");
        this.startActivity(Intent.createChooser(emailIntent, "Share via..."));
        this.unlockAchievement("CgkI85Kxl8cFEAIQEA", false);
    }

    /**
     * Packs the day above the score: score + (year*10000 + month*100 + day) * 100000.
     * Calendar.MONTH is zero-based. The score must stay below 100000 or it spills into the day
     * digits. Any later day compares greater than any earlier one.
     */
    private long timestampScore(long i_score)
    {
        Calendar cal = Calendar.getInstance();
        return i_score + ((cal.get(Calendar.YEAR) * 10000) + (cal.get(Calendar.MONTH) * 100) + cal.get(Calendar.DAY_OF_MONTH)) * 100000L;
    }

    /**
     * Schedule a callback to pass
     *
     * @param delay the delay in milliseconds before executing the pass.
     */
    private void schedulePass(int delay)
    {
        // Each call queues another run; removeCallbacks is the only way to cancel queued runs.
        this.handler.postDelayed(this.passRunnable, delay);
    }

    private void scheduleFinish(int delay)
    {
        this.handler.postDelayed(this.endRoundRunnable, delay);
    }

    /**
     * signedIn is true only when the task succeeded and its result reports true; a failed task
     * leaves it false.
     */
    private void updateSignedIn(Task<AuthenticationResult> task)
    {
        // If we are signed in, set up the game
        this.signedIn = task.isSuccessful() && task.getResult().isAuthenticated();

        if (this.signedIn)
        {
            this.registerGameCallbacks();
        }
    }

    private void setPlayerName(Player player)
    {
        playerName.set(player.getDisplayName());
    }

    private void setTotalScoreEntry(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboard)
    {
        totalScoreEntry = leaderboard.get();
    }

    private void setBestScoreEntry(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboard)
    {
        bestScoreEntry = leaderboard.get();
    }

    private void setSnapshot(AnnotatedData<AchievementBuffer> achievements)
    {
        progressSnapshot = achievements.get();
    }

    /**
     * Banks the pending score into the round, clears the cytevan streak, and rewards long turns: 8
     * or 9 rolls unlock one achievement, 10 or more unlock the other. It then disables both
     * buttons and starts the next turn 200 ms later.
     */
    private final Runnable passRunnable = new Runnable()
    {
        public void run()
        {
            // Set before banking, so the turn counts as banked for everything that follows.
            hasBanked = true;
            dispatchAction(2530, game.calculateScore());
            dispatchAction(2570, 0);

            // Unlock the achievements for long turns
            if (rollsInTurn > 7 && rollsInTurn < 10)
            {
                unlockAchievement("CgkI85Kxl8cFEAIQDg", true);
            } else if (rollsInTurn >= 10)
            {
                unlockAchievement("CgkI85Kxl8cFEAIQDw", true);
            }

            dispatchAction(2500, 0);
            dispatchAction(2510, 0);
            scheduleNextTurn(200);
        }
    };

    /**
     * A Handler built with no arguments uses the constructing thread's looper, here the main
     * thread, so every posted runnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    private final Runnable endRoundRunnable = new Runnable()
    {
        public void run()
        {
            endRound();
        }
    };

    /**
     * Penalty for a third cytevan in a row. It clears the pending score and subtracts the penalty
     * through a negative 2530; with a penalty of 1000, a round score of 2500 drops to 1500. It
     * then clears the streak and moves on at once.
     */
    private final Runnable cytevanRunnable = new Runnable()
    {
        public void run()
        {
            dispatchAction(2535, 0);
            dispatchAction(2530, -tripleCytevanPenalty);
            dispatchAction(2570, 0);
            scheduleNextTurn(0);
        }
    };

    private final Runnable nextTurnRunnable = new Runnable()
    {
        public void run()
        {
            advanceTurn();
        }
    };

    /**
     * Posted by action 2585 from recordGameStats.
     */
    private final Runnable showWinRunnable = new Runnable()
    {
        public void run()
        {
            showEndDialog();
            playSound(humanWinsSound);
        }
    };

    // PlayActivity implementation - called by Dice
    public void handleMessageDiceReset()
    {
        this.dispatchAction(2500, 0);
        this.dispatchAction(2510, 0);
    }

    /**
     * 5 or 6 dice play the many-dice sound, 2 to 4 the few-dice sound, and 1 the one-die sound.
     */
    public void playSoundDiceRoll(int count)
    {
        this.playSound(count > 4 ? this.manyDiceSound : (count > 1 ? this.fewDiceSound : this.oneDieSound));
    }

    public void playSoundDiceMove(boolean down)
    {
        this.playSound(down ? this.moveDiceDownSound : this.moveDiceUpSound);
    }

    /**
     * Roll is re-enabled after every roll. Pass opens only once the pending score reaches
     * breakInScore, or if the turn has already counted as banked. For example, with breakInScore
     * 500 and pending 350, pass stays disabled. With the default of 0, it opens on any
     * non-negative score.
     */
    public void handleMessageDieScored()
    {
        this.dispatchAction(2582, 0);
        this.dispatchAction(2500, 1);

        // If must roll is on and there are scoring dice, keep pass disabled
        if (this.mustRoll && this.game.areAllDiceScored())
        {
            this.dispatchAction(2510, 0);
        } else if (this.hasBanked || this.game.calculateScore() >= this.breakInScore)
        {
            // Once the threshold is met, later rolls in the same turn enable pass regardless of
            // the pending score.
            this.hasBanked = true;
            this.dispatchAction(2510, 1);
        }
    }

    /**
     * Both buttons are disabled while the roll is settled. A cytevan plays its sound before the
     * engine handles it. Otherwise hints are reapplied and the roll is counted.
     */
    public void postRollAnimation()
    {
        if (this.isDestroyed())
        {
            return; // dice that land after the screen was destroyed start nothing more
        }
        this.dispatchAction(2500, 0);
        this.dispatchAction(2510, 0);

        if (this.game.isCytevan())
        {
            this.playSound(this.cytevanRollSound);
            this.game.cytevanAnimation();
        } else
        {
            this.game.showHints(this.hintsEnabled);
            this.incrementRollCount();
        }

        this.dispatchAction(2581, 0);
    }

    public void postCytevanAnimation()
    {
        if (this.isDestroyed())
        {
            return; // dice that land after the screen was destroyed start nothing more
        }
        // A streak of 2 means this is the third cytevan in a row.
        if (this.cytevanStreak >= 2)
        {
            // Third cytevan in a row: mark it and show the penalty
            this.dispatchAction(2560, 1);
            // The penalty first appears as the pending score; cytevanRunnable subtracts it from the
            // round 500 ms later.
            this.dispatchAction(2565, this.tripleCytevanPenalty);
            this.handler.postDelayed(this.cytevanRunnable, 500);
        } else
        {
            // Before the turn has counted as banked, a cytevan is not marked and adds to neither
            // the streak nor the cytevan count.
            if (this.hasBanked)
            {
                this.dispatchAction(2560, 0);
            }

            this.scheduleNextTurn(0);
        }
    }

    /**
     * The total is round plus pending; for example, round 1200 and pending 350 show 1550.
     */
    public void setScore(int pendingScore)
    {
        this.playerScoreText.setText("" + this.roundScore);
        this.currentScoreText.setText("" + pendingScore);
        int totalScore = this.roundScore + pendingScore;
        this.totalScoreText.setText("" + totalScore);
        this.totalScoreLabelText.setText("" + this.roundScore);
    }

    /**
     * Both are read from preferences in loadSettings.
     */
    private boolean mustRoll;
    private int breakInScore;


    /**
     * Internal action dispatcher that encapsulates a set of actions.
     */
    void dispatchAction(int action, int value)
    {
        switch (action)
        {

            // Enable the roll button when the value is 1
            case 2500:
                this.rollButton.setEnabled(1 == value);
                break;

            // Enable the pass button when the value is 1
            case 2510:
                this.passButton.setEnabled(1 == value);
                break;

            // Lock both buttons unless the value is 1
            case 2520:
                // buttonsLocked always mirrors the enabled state the two buttons were set to here.
                this.buttonsLocked = (1 != value);
                this.rollButton.setEnabled(!this.buttonsLocked);
                this.passButton.setEnabled(!this.buttonsLocked);
                break;

            case 2525:
                // Die clicks are honoured only when value is 1.
                this.game.mIgnoreDieClicks = (1 != value);
                break;

            // Add the points to the round score and record any bests
            case 2530:
                // currentTurn must be below 10 here or the array index fails. The value is
                // negative for the triple-cytevan penalty.
                this.roundScore += value;
                this.turnViews[this.currentTurn].setTurnScore(value);

                // Stats are reloaded on every bank and saved only when a record changes.
                SPlayerStats gameStats = StatsStore.load(this.getBaseContext());
                long encodedScore = timestampScore(value);
                // The day-encoded record means the first positive bank of a new day always beats
                // the stored value.
                if (value > 0 && encodedScore > gameStats.mTodayBestTurn) {
                    this.turnViews[this.currentTurn].setBestTurn(true);
                    this.playSound(ricochetExitSound);
                    gameStats.mTodayBestTurn = encodedScore;
                    StatsStore.save(this.getBaseContext(), gameStats);
                }
                // Plain highest single bank, with no day encoding; a negative value never passes.
                if (value > gameStats.mBestTurnScore) {
                    this.turnViews[this.currentTurn].setBestTurn(true);
                    gameStats.mBestTurnScore = value;
                    StatsStore.save(this.getBaseContext(), gameStats);
                }
                // The penalty's negative value is no turn score for the leaderboard.
                if (value >= 0)
                {
                    this.submitScore(value, "CgkI85Kxl8cFEAIQAQ");
                }
                this.unlockScoreAchievement(value);
                break;

            case 2535:
                // Reset pending score to 0
                this.setScore(0);
                this.game.setBaseScore(0);
                break;

            case 2540:
                this.currentTurn = this.advanceToNextTurn();
                break;

            case 2545:
                this.game.hideDice();
                break;

            case 2555:
                this.game.addDivider();
                break;

            // Mark the current turn as farkled
            case 2560:
                // Requires currentTurn below 10. The cytevan counts toward both the current streak
                // and the game total.
                this.turnViews[this.currentTurn].setCytevan(true);
                this.turnViews[this.currentTurn].setTurnScore(0);
                this.cytevanStreak++;
                this.cytevanCount++;
                break;

            case 2565:
                this.setScore(value);
                break;

            case 2570:
                // Called after a bank or a penalty, so the streak counts only consecutive farkles.
                this.cytevanStreak = 0;
                break;

            // Show the win dialog after a delay
            case 2585:
                this.handler.postDelayed(this.showWinRunnable, 2000);
                break;

            default:
                break;
        }
    }

    /**
     * currentTurn runs from 0 to 10, where 10 means the game is over. roundScore is the sum of
     * banks, less penalties.
     */
    private int currentTurn;
    private int roundScore;
    private int cytevanStreak;
    private int cytevanCount;
    private int rollsInTurn;
    private boolean hasBanked;

    /**
     * Schedule the next turn to start
     *
     * @param delay the time in milliseconds to wait until the next turn
     */
    private void scheduleNextTurn(int delay)
    {
        this.handler.postDelayed(this.nextTurnRunnable, delay);
    }


    /**
     * Each counted roll also unlocks rolling in the engine.
     */
    void incrementRollCount()
    {
        this.rollsInTurn += 1;
        this.dispatchAction(2525, 1);
    }

    /**
     * We're done with a turn.  Get ready for the next one!
     */
    private void resetTurn()
    {
        this.dispatchAction(2545, 0);
        this.dispatchAction(2535, 0);
        this.dispatchAction(2510, 0);
        this.dispatchAction(2500, 1);
        this.rollsInTurn = 0;
    }

    /**
     * Clears the board and locks both buttons before advancing. After the tenth turn, currentTurn
     * becomes 10 and the game stats are recorded instead of starting a new turn.
     */
    private void advanceTurn()
    {
        this.dispatchAction(2545, 0);
        this.dispatchAction(2575, 0);
        this.dispatchAction(2576, 0);
        this.dispatchAction(2520, 0);

        // If we've used up all the rounds, show the win dialog and bail
        this.currentTurn = this.advanceToNextTurn();
        if (this.currentTurn >= 10)
        {
            this.recordGameStats();
        } else
        {
            this.resetTurn();

        }
    }

    /**
     * Numeric preferences are stored as strings; a value that is not numeric makes
     * Integer.parseInt throw NumberFormatException. This runs again after the settings screen
     * returns.
     */
    private void loadSettings()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        this.game.mThreePairsPoints = Integer.parseInt(prefs.getString("THREE_PAIRS_SCORE", "750"));
        this.game.mStraightPoints = Integer.parseInt(prefs.getString("STRAIGHT_SCORE", "1500"));
        this.tripleCytevanPenalty = Integer.parseInt(prefs.getString("TRIPLE_CYTEVAN", "1000"));
        this.game.mThreeAcesPoints = Integer.parseInt(prefs.getString("THREE_ACES_SCORE", "1000"));
        this.mustRoll = prefs.getBoolean("MUST_ROLL", false);
        this.breakInScore = Integer.parseInt(prefs.getString("BREAK_IN_SCORE", "0"));
        this.soundEnabled = prefs.getBoolean("SOUND", true);
        this.hintsEnabled = prefs.getBoolean("SHOW_HINTS", true);
        this.game.showHints(this.hintsEnabled);
        this.score456Enabled = prefs.getBoolean("SCORE_456", true);
        this.game.score456(this.score456Enabled);
    }

    /**
     * Silent when sound is off or the player is null; MediaPlayer.create returns null if it cannot
     * create the player.
     */
    private void playSound(MediaPlayer soundPlayer)
    {
        if (this.soundEnabled && soundPlayer != null)
        {
            soundPlayer.start();
        }
    }

    /**
     * We only have ten turns available to use.  When they're up, it's over.
     */
    public int advanceToNextTurn()
    {
        // Turn off the current turn
        this.turnViews[this.currentTurn].setPlayedTurn();

        int nextTurn = this.currentTurn + 1;

        // Turn on the next one
        if (nextTurn < 10)
        {
            this.turnViews[nextTurn].setCurrentTurn();
        }

        return nextTurn;
    }

    /**
     * Runs after a roll tap. With fewer than six dice available, a divider is added through 2555;
     * with all six, the engine banks its pending score. Then the hints go and the dice roll.
     */
    private void endRound()
    {

        if (this.game.getDiceToRoll() < 6)
        {
            this.dispatchAction(2555, 0);
        } else
        {
            this.game.setBaseScore(this.game.calculateScore());
        }

        // Clear the hints and roll
        this.game.hideHints();
        this.game.rollRemaining();
    }

    /**
     * Show the player that they've won. This should be called from the UI thread
     */
    public void showEndDialog()
    {
        // Highest single-turn score, or 0 if no turn scored above 0.
        int bestTurn = 0;
        for (int i = 0; i < this.turnViews.length; i++)
        {
            if (this.turnViews[i].mScore > bestTurn)
            {
                bestTurn = this.turnViews[i].mScore;
            }
        }

        // Create the dialog
        final Dialog winDlg;
        // Leaderboard entries appear only when signed in and both lookups have already returned.
        if (this.signedIn && bestScoreEntry != null && totalScoreEntry != null)
        {
            winDlg = new EndGameDialog(this, this.playerName.get(), this.roundScore, bestTurn, bestScoreEntry.getScores(), totalScoreEntry.getScores());
        } else
        {
            winDlg = new EndGameDialog(this, this.playerName.get(), this.roundScore, bestTurn, null, null);
        }

        // Attach the listener to the new game button.  This finishes the
        // activity and shows the interstitial ad.
        ImageButton newButton = (ImageButton) winDlg.findViewById(R.id.NewImageButton);
        newButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                winDlg.cancel();
                SoloPlayActivity.this.finish();
                // Pending end-round and pass runnables are removed so they do not run against the
                // finished activity.
                SoloPlayActivity.this.handler.removeCallbacks(SoloPlayActivity.this.endRoundRunnable);
                SoloPlayActivity.this.handler.removeCallbacks(SoloPlayActivity.this.passRunnable);
                SoloPlayActivity.this.showInterstitial();
            }
        });

        // Attach the listener to the brag button.
        ImageButton bragButton = (ImageButton) winDlg.findViewById(R.id.BragImageButton);
        bragButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SoloPlayActivity.this.displayShareDialog(SoloPlayActivity.this.roundScore);
            }
        });

        // Attach the listener to the close button
        ImageButton closeButton = (ImageButton) winDlg.findViewById(R.id.CloseImageButton);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                winDlg.cancel();
            }
        });

        // Show the dialog
        winDlg.show();
    }

    /**
     * Shows nothing if the ad has not loaded or failed to load.
     */
    public void showInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        } else {
            Log.d("SoloPlayActivity", "The interstitial ad wasn't ready yet.");
        }
    }

    public void displayShareDialog()
    {
        String bragText = this.getString(R.string.social_message_during);
        this.shareMessage(bragText);
    }

    public void displayShareDialog(int score)
    {
        String bragText = this.getString(R.string.social_message_won1) + " " + score + this.getString(R.string.social_message_won2);
        this.shareMessage(bragText);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // If we returned from the settings activity, reload them
        if (requestCode == 0)
        {
            // Reload the settings
            this.loadSettings();
        }
    }

    private void submitScore(long i_score, String i_board)
    {
        PlayGames.getLeaderboardsClient(this).submitScore(i_board, i_score);
    }

    /**
     * The achievement id doubles as the preferences key that marks it unlocked. With withAnimation
     * true, the animation, sound, highlight and unlock call repeat on every call; with false, they
     * happen only the first time. commit writes synchronously.
     */
    private void unlockAchievement(String achievementToUnlock, boolean withAnimation)
    {
        SharedPreferences achievementsPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        boolean alreadyUnlocked = achievementsPrefs.getBoolean(achievementToUnlock, false);

        // Check if we've already unlocked it
        if (!alreadyUnlocked || withAnimation)
        {
            SharedPreferences.Editor prefsEditor = achievementsPrefs.edit();
            prefsEditor.putBoolean(achievementToUnlock, true);
            prefsEditor.commit();

            // Show the whipit animation
            this.whipitAnimation.setVisible(true, true);
            this.playSound(this.achievementSound);
            // A highlight is shown only while a turn is still in play.
            if (this.currentTurn < 10)
            {
                this.turnViews[this.currentTurn].setBadge(true);
            }

            PlayGames.getAchievementsClient(this).unlock(achievementToUnlock);
        }
    }

    /**
     * If the player has passed at least once, ask before leaving the game.
     */
    @Override
    public void onBackPressed()
    {

        // If they've started playing, show the confirmation dialog
        if (!this.passPressed)
        {
            this.finish();
        } else
        {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.newgame_title).setMessage(R.string.newgame).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    SoloPlayActivity.this.finish();
                    SoloPlayActivity.this.handler.removeCallbacks(SoloPlayActivity.this.endRoundRunnable);
                    SoloPlayActivity.this.handler.removeCallbacks(SoloPlayActivity.this.passRunnable);
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Keep playing if they answer no
                    dialog.cancel();
                }
            }).show();
        }

    }

    /**
     * Load the player's name, leaderboard scores and achievements once signed in.
     */
    public void registerGameCallbacks()
    {
        Log.i("SoloPlayActivity", "onSignInSucceeded");

        // Get the player's information
        PlayGames.getPlayersClient(this).getCurrentPlayer().addOnSuccessListener(player -> {
            this.setPlayerName(player);
        });

        // Get the player's score
        PlayGames.getLeaderboardsClient(this).loadTopScores("CgkI85Kxl8cFEAIQAQ", 0, 0, 1).addOnSuccessListener(results -> {
            this.setTotalScoreEntry(results);
        });

        // Get best scores
        PlayGames.getLeaderboardsClient(this).loadTopScores("CgkI85Kxl8cFEAIQAw", 0, 0, 1).addOnSuccessListener(results -> {
            this.setBestScoreEntry(results);
        });

        // Get the player's achievements
        PlayGames.getAchievementsClient(this).load(true).addOnSuccessListener(
                snapshot -> {
                    this.setSnapshot(snapshot);
                }
        );
    }
}
