/*
 * Tracks a six-dice round on screen: an upper row of rolled dice, a lower row of dice set aside
 * for points, a hint marker per upper slot and divider images that close off each scored group.
 * rollRemaining rolls the visible upper dice, or all six once none remain, sorts them and marks
 * the ones that can score. A click on an upper die runs moveDie, which animates dice into the next
 * free lower slots, and a click on the lower row sends back what lies right of the last divider.
 * That divider list is shared state: lower dice right of its last entry are the current turn, and
 * calculateScore scores each divider-bounded group on its own.
 */
package com.calreto.android.cytevan;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Public methods take 1-based die numbers from 1 to 6 and map them to 0-based slots; the id
 * arrays, the letter drawables and the die and hint arrays all share that slot order.
 */
public class Dice {
    /**
     * One layout id per upper slot; the constructor gives slot i die number i + 1.
     */
    private static final int[] upperResId = { R.id.UpperD1ImageView, R.id.UpperD2ImageView,  
        R.id.UpperD3ImageView, R.id.UpperD4ImageView,  
        R.id.UpperD5ImageView, R.id.UpperD6ImageView };
        
    private static final int[] lowerResId = { R.id.LowerD1ImageView, R.id.LowerD2ImageView,
        R.id.LowerD3ImageView, R.id.LowerD4ImageView, 
        R.id.LowerD5ImageView,R.id.LowerD6ImageView };

    /**
     * Hint views line up with the upper slots, so hint i marks upper die i.
     */
    private static final int[] hintResId = { R.id.Hint1ImageView, R.id.Hint2ImageView, R.id.Hint3ImageView,
        R.id.Hint4ImageView, R.id.Hint5ImageView, R.id.Hint6ImageView };

    private Die[] mUpperDice = null;
    private Die[] mLowerDice = null;
    private Hint[] mHints = null;
    /**
     * Dividers in the order they were added; the last one's left edge separates earlier scored
     * groups from dice scored this turn. hideDice only makes them invisible, and only
     * rollRemaining empties the list, when no upper die is left.
     */
    private Vector<ImageView> mRollDividers = null;
    private RelativeLayout rolledRelativeLayout = null;
    
    private Random random = new Random();

    /**
     * When true, both click listeners return without doing anything; it is set directly from
     * outside.
     */
    public boolean mIgnoreDieClicks = false;
    private boolean mShowHints = true;
    private boolean mScore456 = true;
    /**
     * Points added for a 1-2-3-4-5-6 lower row; stays 0 unless set from outside.
     */
    public int mStraightPoints = 0;
    /**
     * Points for three pairs; a value of 0 also turns the three-pairs rule off through
     * allowThreePairs, for scoring, for moveDie and for hints.
     */
    public int mThreePairsPoints = 0;
    /**
     * Value of a triple of 1s inside a scored group; other triples score face value times 100.
     */
    public int mThreeAcesPoints = 1000;
    /**
     * Starting total that calculateScore adds lower-row points to; saved and restored with the
     * board state.
     */
    private int mBaseScore = 0;
    /**
     * Pixel multiplier for divider margins, also handed to each Die; set once in the constructor.
     */
    private float scale;
    
    private PlayActivity playActivity;
    
    public Dice(PlayActivity playActivity, Activity inActivity) {
        this.playActivity = playActivity;
        
        // Work out the display density, with fixed scale values for wide screens.
        scale = inActivity.getBaseContext().getResources().getDisplayMetrics().density;
        int width = inActivity.getBaseContext().getResources().getDisplayMetrics().widthPixels;
        // Screens at least 768 pixels wide use 2.4 and those from 600 to 767 use 1.875 in place of
        // the device density; narrower screens keep the density.
        if (width >= 768) {
            scale = (float) 2.4;
        }
        else if (width >= 600) {
            scale = (float) 1.875;
        }
        Log.i("Dice", "scale=" + scale
                + " width=" + width);
        mUpperDice = new Die[6];
        mLowerDice = new Die[6];
        mHints = new Hint[6];
        // Both rows get die number i + 1 for slot i, and each listener captures that number, so
        // clicks report a 1-based die.
        for (int i = 0; i < 6; i++) {
            ImageView lView = (ImageView) inActivity.findViewById(upperResId[i]);
            lView.setOnClickListener(createUpperOnClickListener(i + 1));
            mUpperDice[i] = new Die(playActivity, inActivity, lView, i + 1, scale);
            lView = (ImageView) inActivity.findViewById(lowerResId[i]);
            lView.setOnClickListener(createLowerOnClickListener(i + 1));
            mLowerDice[i] = new Die(playActivity, inActivity, lView, i + 1, scale);
            mHints[i] = new Hint((ImageView) inActivity.findViewById(hintResId[i]));
        }
        mRollDividers = new Vector<ImageView>();
        rolledRelativeLayout = (RelativeLayout) inActivity.findViewById(R.id.RolledRelativeLayout);
    }
    
    /**
     * Takes a 1-based die number; values outside 1 to 6 index past the array and throw, unlike the
     * range-checked getters below.
     */
    public boolean hasHint(int inIndex) {
        return mHints[inIndex - 1].isSet();
    }

    /**
     * moveDie returns true when it moved dice, so the activity is told and the move sound plays
     * only then; a click on a die that cannot score does nothing.
     */
    private View.OnClickListener createUpperOnClickListener(final int lDieClicked) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (!mIgnoreDieClicks) {
                    if (moveDie(lDieClicked)) {
                        playActivity.handleMessageDieScored();
                        playActivity.playSoundDiceMove(true);
                    }
                }
            }
        };
    }

    /**
     * A click on any lower die returns the whole current turn through returnDice; the score is set
     * at once here and again as each return animation ends.
     */
    private View.OnClickListener createLowerOnClickListener(final int lDieClicked) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (!mIgnoreDieClicks) {
                    playActivity.playSoundDiceMove(false);
                    returnDice();
                    playActivity.handleMessageDiceReset();
                    playActivity.setScore(calculateScore());
                }
            }
        };
    }
    
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object, and the letter steps run there.
     */
    private Handler myHandler = new Handler();
    
    /**
     * Sets one letter image per upper die every 250 ms, then calls postCytevanAnimation about 1750
     * ms after the start.
     */
    public void cytevanAnimation() {
        myHandler.postDelayed(cytevanAnimation, 250);
    }
    
    /**
     * Next upper slot to receive a letter; back to 0 once all six are placed.
     */
    int diceCount = 0;
    private Runnable cytevanAnimation = new Runnable() {
        public void run() {
            // Each run fills one slot and reposts itself; the run after the sixth letter finds the
            // count at 6 and hands over to the activity.
            if (diceCount < 6) {
                mUpperDice[diceCount].setImageResource(cytevanLetters[diceCount]);
                mUpperDice[diceCount].show();
                diceCount++;
                myHandler.postDelayed(this, 250);
            }
            else {
                // Reset before the callback, so a restart triggered from inside
                // postCytevanAnimation begins again at slot 0.
                diceCount  = 0;
                playActivity.postCytevanAnimation();
            }
        }
    };
    
    /**
     * One letter image per upper slot, in slot order.
     */
    private static final int[] cytevanLetters = new int[] {
        R.drawable.dc_f_red00_h16,
        R.drawable.dc_a_red00_h16,
        R.drawable.dc_r_red00_h16,
        R.drawable.dc_k_red00_h16,
        R.drawable.dc_l_red00_h16,
        R.drawable.dc_e_red00_h16
    };

    public void setBaseScore(int inBaseScore) {
        mBaseScore = inBaseScore;
    }
    
    public int getBaseScore() {
        return mBaseScore;
    }

    /**
     * Hidden dice read as 0 through the getters, so the snapshot holds 0 for every empty slot in
     * either row.
     */
    public SBoardState getBoardState() {
        SBoardState lBoardState = new SBoardState();
        lBoardState.mBaseScore = getBaseScore();
        for (int i = 0; i < 6; i++) {
            lBoardState.mScoredDice[i] = getLowerDieValue(i + 1);
            lBoardState.mRolledDice[i] = getUpperDieValue(i + 1);
        }
        // Dividers hidden by hideDice stay in the list, so only visible ones are recorded, each
        // under the slot it was added at, which is where setBoardState puts it back.
        Iterator<ImageView> lIter = mRollDividers.iterator();
        while (lIter.hasNext() ) {
            ImageView lDivider = lIter.next();
            if (lDivider.getVisibility() == View.VISIBLE) {
                lBoardState.mDividers[(Integer) lDivider.getTag()] = true;
            }
        }
        return lBoardState;
    }
    
    public void setBoardState(SBoardState inBoardState) {
        setBaseScore(inBoardState.mBaseScore);
        for (int i = 0; i < 6; i++) {
            // A 0 value hides that die, matching how getBoardState records empty slots.
            setLowerDieValue(i + 1, inBoardState.mScoredDice[i]);
            setUpperDieValue(i + 1, inBoardState.mRolledDice[i]);
        }
        // Only slots 0 to 4 are read, and each divider is appended to whatever is already in the
        // divider list, which is not cleared here.
        for (int i = 0; i < 5; i++) {
            if (inBoardState.mDividers[i]) {
                addDividerAtSlot(i);
            }
        }
        // The 255 overload counts the dice to roll from the restored upper row.
        doHints();
    }
    
    /**
     * Returns 0 both for numbers outside 1 to 6 and for a hidden die, so 0 means no die in that
     * slot.
     */
    public int getUpperDieValue(int inIndex) {
        int lReturn = 0;
        if ((inIndex >= 1) && (inIndex <= 6)) {
            if (mUpperDice[inIndex - 1].visible) {
                lReturn = mUpperDice[inIndex - 1].mValue;
            }
        }
        return lReturn;
    }
    
    /**
     * Out-of-range numbers are ignored; a value of 0 is stored and hides the die, any other value
     * shows it.
     */
    public void setUpperDieValue(int inIndex, int inValue) {
        if ((inIndex >= 1) && (inIndex <= 6)) {
            mUpperDice[inIndex - 1].setValue(inValue);
            mUpperDice[inIndex - 1].show(inValue == 0 ? false : true);
        }
    }

    /**
     * Same rules as getUpperDieValue, read from the lower row.
     */
    public int getLowerDieValue(int inIndex) {
        int lReturn = 0;
        if ((inIndex >= 1) && (inIndex <= 6)) {
            if (mLowerDice[inIndex - 1].visible) {
                lReturn = mLowerDice[inIndex - 1].mValue;
            }
        }
        return lReturn;
    }

    public void setLowerDieValue(int inIndex, int inValue) {
        if ((inIndex >= 1) && (inIndex <= 6)) {
            mLowerDice[inIndex - 1].setValue(inValue);
            mLowerDice[inIndex - 1].show(inValue == 0 ? false : true);
        }
    }

    /**
     * Adds lower-row points to the base score in two stages: fixed six-dice patterns, tried only
     * when all six lower dice are scored and no divider exists, and otherwise a greedy pass over
     * each divider-bounded group. Patterns are compared slot by slot, so they depend on the order
     * in which moveDie placed the dice.
     */
    public int calculateScore() {
        int lScore = getBaseScore();
        boolean lDone = false;
        int lScored = 0;
        // lScored counts the leading visible lower dice, stopping at the first hidden one, and
        // marks the end of the scored row.
        for (lScored = 0; lScored < 6; lScored++)
            if (!mLowerDice[lScored].visible)
                break;

        // Check combinations that use all six dice
        if ((lScored == 6) && (mRollDividers.size() == 0)) {
            // Six of a kind is tried before three pairs, so six 2s give 800 rather than
            // mThreePairsPoints.
            if ((mLowerDice[0].mValue == 1) && (mLowerDice[1].mValue == 1) && (mLowerDice[2].mValue == 1)
                    && (mLowerDice[3].mValue == 1) && (mLowerDice[4].mValue == 1) && (mLowerDice[5].mValue == 1)) {
                lScore += 4000;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 6) && (mLowerDice[1].mValue == 6) && (mLowerDice[2].mValue == 6)
                    && (mLowerDice[3].mValue == 6) && (mLowerDice[4].mValue == 6) && (mLowerDice[5].mValue == 6)) {
                lScore += 2400;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 5) && (mLowerDice[1].mValue == 5) && (mLowerDice[2].mValue == 5)
                    && (mLowerDice[3].mValue == 5) && (mLowerDice[4].mValue == 5) && (mLowerDice[5].mValue == 5)) {
                lScore += 2000;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 4) && (mLowerDice[1].mValue == 4) && (mLowerDice[2].mValue == 4)
                    && (mLowerDice[3].mValue == 4) && (mLowerDice[4].mValue == 4) && (mLowerDice[5].mValue == 4)) {
                lScore += 1600;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 3) && (mLowerDice[1].mValue == 3) && (mLowerDice[2].mValue == 3)
                    && (mLowerDice[3].mValue == 3) && (mLowerDice[4].mValue == 3) && (mLowerDice[5].mValue == 3)) {
                lScore += 1200;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 2) && (mLowerDice[1].mValue == 2) && (mLowerDice[2].mValue == 2)
                    && (mLowerDice[3].mValue == 2) && (mLowerDice[4].mValue == 2) && (mLowerDice[5].mValue == 2)) {
                lScore += 800;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 1) && (mLowerDice[1].mValue == 1) && (mLowerDice[2].mValue == 1)
                    && (mLowerDice[3].mValue == 1) && (mLowerDice[4].mValue == 5) && (mLowerDice[5].mValue == 5)) {
                lScore += 2100;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 1) && (mLowerDice[1].mValue == 1) && (mLowerDice[2].mValue == 5)
                    && (mLowerDice[3].mValue == 5) && (mLowerDice[4].mValue == 5) && (mLowerDice[5].mValue == 5)) {
                lScore += 1200;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == mLowerDice[1].mValue) && (mLowerDice[2].mValue == mLowerDice[3].mValue)
                    && (mLowerDice[4].mValue == mLowerDice[5].mValue) && allowThreePairs()
                    && (mLowerDice[1].mValue != mLowerDice[2].mValue) && (mLowerDice[3].mValue != mLowerDice[4].mValue)) {
                    /* neighbouring pairs must have different numbers */
                lScore += mThreePairsPoints;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == mLowerDice[1].mValue) && (mLowerDice[1].mValue == mLowerDice[2].mValue) && (mLowerDice[2].mValue == mLowerDice[3].mValue)
                    && allowThreePairs()
                    && (mLowerDice[4].mValue != 5) && (mLowerDice[5].mValue != 5)) {
                lScore += mThreePairsPoints;
                lDone = true;
            }
            else if ((mLowerDice[2].mValue == mLowerDice[3].mValue) && (mLowerDice[3].mValue == mLowerDice[4].mValue) && (mLowerDice[4].mValue == mLowerDice[5].mValue)
                    && allowThreePairs()
                    && (mLowerDice[0].mValue != 1) && (mLowerDice[1].mValue != 1)) {
                lScore += mThreePairsPoints;
                lDone = true;
            }
            else if ((mLowerDice[0].mValue == 1) && (mLowerDice[1].mValue == 2) && (mLowerDice[2].mValue == 3)
                    && (mLowerDice[3].mValue == 4) && (mLowerDice[4].mValue == 5) && (mLowerDice[5].mValue == 6)) {
                lScore += mStraightPoints;
                lDone = true;
            }
        }

        if (!lDone) {
            // Check dice
            // Have to check the dice between dividers
            int lStartIndex = 0;
            // Each pass scores the group that ends at divider lDivider; the pass where lDivider
            // equals the list size takes the dice after the last divider, and passes stop once
            // lScored dice are used.
            for (int lDivider = 0; (lStartIndex < lScored)
                    && (lDivider <= mRollDividers.size()); lDivider++) {
                int lEndIndex = lStartIndex;
                // The group grows while the next die is visible, inside lScored, and its left edge
                // is at or left of the current divider's left edge, or no divider is left.
                for (; (lEndIndex < lScored - 1)
                        && (mLowerDice[lEndIndex + 1].visible)
                        && ( (lDivider >= mRollDividers.size())
                            || (mLowerDice[lEndIndex + 1].getLeft() <= mRollDividers.get(lDivider).getLeft())
                            ); lEndIndex++);

                // Greedy from the left of the group, largest run first, so only equal neighbours
                // combine: 1-5-1-1 scores 100 + 50 + 100 + 100 = 350 instead of a triple of 1s
                // plus 50.
                for (; lStartIndex <= lEndIndex;) {
                    if (mScore456 && lEndIndex - lStartIndex >= 4 &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 1].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 2].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 3].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 4].mValue) {
                        // Five of a kind scores value x 300 with a 1 counted as 10: five 1s give
                        // 3000, five 4s give 1200.
                        int value = mLowerDice[lStartIndex].mValue;
                        if (value == 1)
                            value = 10;
                        lScore += value * 300;
                        lStartIndex += 5;
                    }
                    else if (mScore456 && lEndIndex - lStartIndex >= 3 &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 1].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 2].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 3].mValue) {
                        // Four of a kind scores value x 200 under the same rule for 1: four 1s
                        // give 2000, four 3s give 600.
                        int value = mLowerDice[lStartIndex].mValue;
                        if (value == 1)
                            value = 10;
                        lScore += value * 200;
                        lStartIndex += 4;
                    }
                    else if (lEndIndex - lStartIndex >= 2 &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 1].mValue &&
                        mLowerDice[lStartIndex].mValue == mLowerDice[lStartIndex + 2].mValue) {
                        // Three 1s give mThreeAcesPoints (1000 unless set) and other triples
                        // value x 100. For example, a group 2-2-2-5 scores 200 + 50.
                        lScore += (mLowerDice[lStartIndex].mValue == 1 ? mThreeAcesPoints
                                : mLowerDice[lStartIndex].mValue * 100);
                        lStartIndex += 3;
                    }
                    else if (mLowerDice[lStartIndex].mValue == 1) {
                        lScore += 100;
                        lStartIndex += 1;
                    }
                    else if (mLowerDice[lStartIndex].mValue == 5) {
                        lScore += 50;
                        lStartIndex += 1;
                    }
                    else {
                        lStartIndex += 1;
                    }
                }
            }
        }
        return lScore;
    }

    /**
     * Only acts when areDiceReset is false, meaning some lower die was scored this turn. i becomes
     * one less than the count of leading visible lower dice, the slot of the last scored die, so
     * the divider sits just right of it: with three dice scored it takes slot 2.
     */
    public void addDivider() {
        if (!areDiceReset()) {
            int i;
            for (i = 0; i < 6; i++) {
                if (!mLowerDice[i].visible) break;
            }
            i--;
                
            addDividerAtSlot(i);
        }
    }

    /**
     * No animation: each lower die right of the last divider, or every lower die when there are no
     * dividers, is hidden and the upper die in the same slot is shown, whatever slot it came from.
     * Set hints are shown again according to mShowHints.
     */
    public void resetDice() {
        // Update dice, swap back everything that was scored this turn
        for (int lDie = 0; lDie < 6; lDie++) {
            if ((mRollDividers.size() == 0) || (mLowerDice[lDie].getLeft() > mRollDividers.lastElement().getLeft())) {
                // swap back the visible state of the lower and upper die
                mLowerDice[lDie].hide();
                mUpperDice[lDie].show();
            }
            if (mHints[lDie].isSet()) {
                 mHints[lDie].show(mShowHints);
             }
        }
    }

    /**
     * Unlike resetDice, only visible lower dice move, and each animates back to the upper slot
     * stored when it was scored; a stored index outside 0 to 5 is logged and that die stays where
     * it is.
     */
    public void returnDice() {
        // Update dice, swap back everything that was saved this turn
        for (int lDie = 0; lDie < 6; lDie++) {
            if (((mRollDividers.size() == 0) || (mLowerDice[lDie].getLeft() > mRollDividers.lastElement().getLeft()))
                 && mLowerDice[lDie].visible) {
                // Return the die to the upper die. Use origIndex to ensure that
                // the die returns to the same position in the upper die row as
                // in the lower die row
                int lUpperIndex = mLowerDice[lDie].getOrigIndex();
                if ((lUpperIndex >= 0) && (lUpperIndex < 6)) {
                    animateMove(mLowerDice[lDie], mUpperDice[lUpperIndex]);
                }
                else {
                    Log.e("CytevanDice", "OrigIndex=" + lUpperIndex);
                }
            }
            if (mHints[lDie].isSet()) {
                 mHints[lDie].show(mShowHints);
             }
        }
    }
    
    /**
     * True when no visible lower die lies right of the last divider, so nothing has been scored
     * since it; with no dividers this is true only when the lower row is empty.
     */
    public boolean areDiceReset() {
        boolean lReturn = true;
        for (int i = 0; i < 6; i++) {
            if (mLowerDice[i].visible) {
                 if ((mRollDividers.size() == 0)
                     || (mLowerDice[i].getLeft() > mRollDividers.lastElement().getLeft())) {
                     lReturn = false;
                     break;
                 }
            }
        }
        return lReturn;
    }
    
    /**
     * True only when every lower slot holds a visible die.
     */
    public boolean areAllDiceScored() {
        boolean lReturn = true;
        for (int i = 0; i < 6; i++) {
            if (!mLowerDice[i].visible) {
                lReturn = false;
                break;
            }
        }
        return lReturn;
    }
    
    /**
     * Dividers become invisible but stay in the list, so getBoardState skips them while the
     * boundary checks still use the last one's position; hints are deleted, not just hidden.
     */
    public void hideDice() {
        for (int i = 0; i < 6; i++) {
            mUpperDice[i].hide();
            mLowerDice[i].hide();
        }
        // Hide all dividers
        Iterator<ImageView> lIter = mRollDividers.iterator();
        while (lIter.hasNext()) {
            lIter.next().setVisibility(View.INVISIBLE);
        }

        clearHints();
    }

    /**
     * Needs six dice to roll, all upper dice visible or none, and pairs in slots 0-1, 2-3 and 4-5;
     * after rollRemaining's sort any three pairs land in those positions.
     */
    public boolean canScoreThreePairs() {
        return (allowThreePairs() && (getDiceToRoll() == 6)
                && isThreePairs(mUpperDice));
    }
    
    /**
     * Relies on the sorted upper row: a roll of 1 to 6 lands in slots 0 to 5 in order.
     */
    public boolean canScoreStraight() {
        return ((getDiceToRoll() == 6)
                && isStraight(mUpperDice));
    }

    public void hideHints() {
        showHints(false);
    }
    
    /**
     * Only a change of setting does anything; hints over hidden upper dice keep their display
     * state, and the new flag is stored for later show calls.
     */
    public void showHints(boolean inShow) {
        if (inShow != mShowHints) {
            for (int i = 0; i < 6; i++) {
                if (mHints[i].isSet()) {
                     if (mUpperDice[i].visible) {
                        mHints[i].show(inShow);
                     }
                }
            }
            mShowHints = inShow;
        }
    }
    
    public void score456(boolean inScore456) {
        mScore456 = inScore456;
    }
    
    /**
     * An empty upper row counts as 6 because the next roll then uses all six dice, as
     * rollRemaining does; for example, two visible upper dice give 2.
     */
    public int getDiceToRoll() {
        // Count how much has been rolled
        int lRemainingDice = 0;
        for (int i = 0; i < 6; i++) {
            if (mUpperDice[i].visible) {
                lRemainingDice++;
            }
        }
        if (lRemainingDice == 0) {
            lRemainingDice = 6;
        }
        
        return lRemainingDice;
    }
    
    
    /**
     * True when the rolled dice offer nothing to score. Only the rightmost lRemainingDice slots
     * are checked, where rollRemaining puts the rolled dice, and the triple test compares
     * neighbours, relying on the sort. For example, 2-3-3 in slots 3 to 5 has no 1 or 5 and no
     * triple, so the result is true.
     */
    public boolean isCytevan() {
        boolean lReturn = true;
        // Count how much has been rolled
        int lRemainingDice = getDiceToRoll();
                    
        // Check if they have rolled three pairs or a straight
        if ((lRemainingDice == 6) && allowThreePairs() && isThreePairs(mUpperDice)) {
            lReturn = false;
        } else if ((lRemainingDice == 6) && isStraight(mUpperDice)) {
            lReturn = false;
        } else {
            // check 1s and 5s
            for (int i = 6 - lRemainingDice; i < 6; i++) {
                if ((mUpperDice[i].mValue == 1) || (mUpperDice[i].mValue == 5)) {
                    lReturn = false;
                    break;
                }
            }
            // check three of a kind
            if (lReturn) {
                // Start slots stop at 3 so i + 2 stays in the row; any four or five of a kind
                // contains a triple, so no separate check is needed.
                for (int i = 6 - lRemainingDice; i < 4; i++) {
                    if ((mUpperDice[i].mValue == mUpperDice[i+1].mValue) &&
                        (mUpperDice[i].mValue == mUpperDice[i+2].mValue)) {
                        lReturn = false;
                        break;                          
                    }
                }
            }
        }
            
        return lReturn;
    }
            
    /**
     * Takes a 1-based upper die number and moves it, with any dice that must score alongside it,
     * into the lower row starting at the first free slot lScored. Returns false and moves nothing
     * for an out-of-range number, a hidden die or a die that cannot score.
     */
    public boolean moveDie(int inIndex) {
        boolean lReturn = false;
        if ((inIndex > 0) && (inIndex <= 6) && mUpperDice[inIndex-1].visible) {
            int lScored = 0;
            // Count how much has been scored
            for (lScored = 0; lScored < 6; lScored++)
                if (!mLowerDice[lScored].visible)
                    break;
            if (lScored >= 6) {
                Log.d("Cytevan moveDie", "ERROR lScored=6");
            }
            // Check for three of a kind
            int lValue = mUpperDice[inIndex-1].mValue;
            // lStart is the first slot holding the clicked value and lCount the number of matches.
            // With four and five of a kind off, counting stops at three and skips dice already
            // moved down, so a triple is never taken twice.
            int lCount = 0;
            int lStart = -1;
            for (int i = 0; i < 6; i++) {
                if ( ((mRollDividers.size() == 0) || (mLowerDice[i].getLeft() > mRollDividers.lastElement().getLeft())) &&
                     (mScore456 || mUpperDice[i].visible) &&
                     (mUpperDice[i].mValue == lValue)) {
                     if (lStart < 0)
                         lStart = i;
                     lCount++;
               }
               if (!mScore456 && (lCount >= 3)) {
                   break; // we only need 3 dice
               }
            }                               
            // For a 1 or 5, with four and five of a kind on, clicking the third or later matching
            // die takes every visible matching die from lStart up to it; otherwise only the
            // clicked die moves. With upper 1-1-1-1-3-6, a click on die 4 moves all four 1s, a
            // click on die 1 moves one.
            if ((mUpperDice[inIndex-1].mValue == 1) || (mUpperDice[inIndex-1].mValue == 5)) {
                // Score either the clicked 1 or 5 alone, or the run of equal
                // dice up to the clicked one
                if (mScore456 && (inIndex > lStart+2) && (lCount > 2)) {
                    // score everything up to the index we clicked
                    for (int i = 0; i < inIndex - lStart; i++) {
                        if (mUpperDice[lStart+i].visible) {
                            mLowerDice[lScored].setValue(mUpperDice[lStart+i].mValue);
                            animateMove(mUpperDice[lStart+i], mLowerDice[lScored]);
                            mLowerDice[lScored].setOrigIndex(lStart+i);
                            mHints[lStart+i].hide();
                            lScored++;
                        }
                    }
                }
                else {
                    mLowerDice[lScored].setValue(mUpperDice[inIndex-1].mValue);
                    animateMove(mUpperDice[inIndex-1], mLowerDice[lScored]);
                    mLowerDice[lScored].setOrigIndex(inIndex - 1);
                    mHints[inIndex-1].hide();
                }
                lReturn = true;
            } else if (mScore456 && (lCount > 3)) {
                // score everything from lStart to lMoveCount
                int lMoveCount = inIndex - lStart;
                if (lMoveCount < 3) // less than minimum to score?
                    lMoveCount = lCount; // score all of them
                for (int i = 0; i < lMoveCount; i++) {
                    if (mUpperDice[lStart+i].visible) {
                        mLowerDice[lScored].setValue(mUpperDice[lStart+i].mValue);
                        animateMove(mUpperDice[lStart+i], mLowerDice[lScored]);
                        mLowerDice[lScored].setOrigIndex(lStart+i);
                        mHints[lStart+i].hide();
                        lScored++;
                    }
                }
                lReturn = true;
            } else if ((mRollDividers.size() == 0) && (isStraight(mUpperDice) || (allowThreePairs() && isThreePairs(mUpperDice)))) {
                resetDice();
                
                // Score and clear the straight or three pairs
                for (int i = 0; i < 6; i++) {
                    mLowerDice[i].setValue(mUpperDice[i].mValue);
                    animateMove(mUpperDice[i], mLowerDice[i]);
                    mLowerDice[i].setOrigIndex(i);
                    mHints[i].hide();
                }
                lReturn = true;
            } else if (lCount == 3) {
                // score all between divider
                for (int i = 0; i < lCount; i++) {
                    mLowerDice[i+lScored].setValue(mUpperDice[lStart+i].mValue);
                    animateMove(mUpperDice[i+lStart], mLowerDice[i+lScored]);
                    mLowerDice[i+lScored].setOrigIndex(i+lStart);
                    mHints[i+lStart].hide();
                }
                lReturn = true;
            }               
        }
        return lReturn;
    }
    
    /**
     * Animate a moving Die.
     * @param fromDie the die the move starts at
     * @param toDie the die the move ends at
     */
    private void animateMove(final Die fromDie, final Die toDie) {
        // The source is hidden and the target marked visible before the animation starts; the end
        // listener hides the source again, shows the target and recomputes the score once the 200
        // ms linear move finishes.
        fromDie.hide();
        
        toDie.setVisible(true);
        final int fromLeft = fromDie.getLeft();
        final int toLeft = toDie.getLeft();

        final int fromTop = fromDie.getTop();
        final int toTop = toDie.getTop();

        // Offsets are the gap between the two dice: from left 100, top 20 to left 40, top 200 the
        // die travels -60 across and +180 down.
        Animation animation = new TranslateAnimation(0, toLeft - fromLeft, 0, toTop - fromTop);
        animation.setDuration(200);
        animation.setInterpolator(rolledRelativeLayout.getContext(), android.R.anim.linear_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fromDie.hide();
                toDie.show();
                fromDie.clearAnimation();
                playActivity.setScore(calculateScore());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        fromDie.startAnimation(animation);
    }

    /**
     * Rolls the dice still in the upper row. When none remain, the dividers are hidden and
     * discarded, resetDice then hides the whole lower row and shows every upper die, and all six
     * are rolled.
     */
    public void rollRemaining() {
        // Count how much has been rolled
        int lRemainingDice = 0;
        for (int i = 0; i < 6; i++) {
            if (mUpperDice[i].visible) {
                lRemainingDice++;
            }
        }
        if (lRemainingDice == 0) {
            // remove all dividers
            Iterator<ImageView> lIter = mRollDividers.iterator();
            while (lIter.hasNext() ) {
                lIter.next().setVisibility(View.INVISIBLE);
            }
            mRollDividers.clear();
            resetDice();
            lRemainingDice = 6;
        } 
        
        // lRemainingDice is the number of dice to play
        playActivity.playSoundDiceRoll(lRemainingDice);
        
        // Roll the values and sort them in descending order; the highest
        // value goes to the rightmost die.
        Vector<Integer> lValues = new Vector<Integer>();
        for (int i = 0; i < lRemainingDice; i++) {
            // nextInt(6) yields 0 to 5, so each value is 1 to 6.
            lValues.add(Integer.valueOf(random.nextInt(6) + 1));
        }
        // Descending sort placed from slot 5 leftward leaves the upper row ascending left to
        // right, with hidden dice in the leftmost 6 - n slots. isCytevan, doHints and moveDie rely
        // on equal values sitting side by side. For example, rolls 5, 2, 5 fill slots 3 to 5 with
        // 2, 5, 5.
        Comparator<Integer> comparator = Collections.reverseOrder();
        Collections.sort(lValues, comparator);
        for (int i = 0; i < lRemainingDice; i++) {
            mUpperDice[5 - i].setValue(lValues.get(i));
            // Only the last die placed, in the leftmost rolled slot, gets true, and the second
            // argument grows by 80 per die.
            mUpperDice[5 - i].rollTo(i == lRemainingDice-1, i*80);
        }
        // The leftmost 6 - n slots hold no rolled die and are hidden.
        for (int i = 0; i < 6 - lRemainingDice; i++) {
            mUpperDice[i].hide();
        }
        // Hints use the count just rolled instead of recounting visible dice.
        doHints(lRemainingDice);
    }
    
    /**
     * True while any upper die reports that it is rolling; lower dice are not checked.
     */
    public boolean areRolling() {
        boolean lRolling = false;
        for (int i = 0; i < 6; i++) {
            if (mUpperDice[i].isRolling()) {
                lRolling = true;
                break;
            }
        }
        return lRolling;
    }

    /**
     * Reads every slot's value whether or not the die is visible.
     */
    public boolean isStraight(Die[] inDieArray) {
        boolean lReturn = true;
        for (int i = 0; i < 6; i++) {
            if (inDieArray[i].mValue != (i + 1)) {
                lReturn = false;
                break;
            }
        }
        return lReturn;
    }

    /**
     * Compares fixed slot pairs 0-1, 2-3 and 4-5, so 2-2-2-2-5-5 also counts; visibility is not
     * checked.
     */
    public boolean isThreePairs(Die[] inDieArray) {
        return ((inDieArray[0].mValue == inDieArray[1].mValue) 
                && (inDieArray[2].mValue == inDieArray[3].mValue)
                && (inDieArray[4].mValue == inDieArray[5].mValue));
    }
    
    /**
     * A three-pairs value of 0 turns that combination off wherever it is checked.
     */
    public boolean allowThreePairs() {
        return (mThreePairsPoints != 0);
    }

    /**
     * Deletes only hints that are set.
     */
    public void clearHints() {
        for (int i = 0; i < mHints.length; i++) {
            if (mHints[i].isSet()) {
                 mHints[i].delete();
            }
        }
    }
    
    /**
     * 255 tells the overload to count the dice to roll itself.
     */
    public void doHints() {
        doHints(255);
    }

    /**
     * Rebuilds hints from scratch for the rightmost inRemaining upper slots: all six for three
     * pairs or a straight, otherwise runs of five, four and three equal neighbours plus every 1
     * and 5.
     */
    public void doHints(int inRemaining) {
        boolean[] lHints = new boolean[6];
        clearHints();
        int lRemaining;
        if (inRemaining == 255) {
            lRemaining = getDiceToRoll();
        }
        else {
            lRemaining = inRemaining;
        }
        
        // check combinations that use all six dice
        if ((lRemaining == 6) && (canScoreThreePairs() || canScoreStraight())) {
            for (int i = 0; i < 6; i++) {
                lHints[i] = true;
            }
        } else {
            // Each run loop stops its start slot where the run would leave the row and jumps past
            // a match. For example, 1-3-3-3-5-6 marks the triple in slots 1 to 3, the 1 in slot 0
            // and the 5 in slot 4.
            for (int i = 6 - lRemaining; i < 2; i++) {
                if (mScore456 &&
                    (mUpperDice[i].mValue == mUpperDice[i+1].mValue) &&
                    (mUpperDice[i].mValue == mUpperDice[i+2].mValue) &&
                    (mUpperDice[i].mValue == mUpperDice[i+3].mValue) &&
                    (mUpperDice[i].mValue == mUpperDice[i+4].mValue)) {
                    lHints[i+4] = true;
                    lHints[i+3] = true;
                    lHints[i+2] = true;
                    lHints[i+1] = true;
                    lHints[i] = true;
                    i += 4;
                }
            }
            for (int i = 6 - lRemaining; i < 3; i++) {
                if (mScore456 &&
                    (mUpperDice[i].mValue == mUpperDice[i+1].mValue) &&
                    (mUpperDice[i].mValue == mUpperDice[i+2].mValue) &&
                    (mUpperDice[i].mValue == mUpperDice[i+3].mValue)) {
                    lHints[i+3] = true;
                    lHints[i+2] = true;
                    lHints[i+1] = true;
                    lHints[i] = true;
                    i += 3;
                }
            }
            for (int i = 6 - lRemaining; i < 4; i++) {
                if ((mUpperDice[i].mValue == mUpperDice[i+1].mValue) &&
                (mUpperDice[i].mValue == mUpperDice[i+2].mValue)) {
                    lHints[i+2] = true;
                    lHints[i+1] = true;
                    lHints[i] = true;
                    i += 2;
                }
            }
            for (int i = 6 - lRemaining; i < 6; i++) {
                if ((mUpperDice[i].mValue == 1) || (mUpperDice[i].mValue == 5)) {
                    lHints[i] = true;
                }
            }
        }
        // Marked hints are shown or kept hidden according to mShowHints.
        for (int i = 0; i < 6; i++) {
            if (lHints[i]) {
                mHints[i].show(mShowHints);
            }
        }
    }
    
    /**
     * The slot is kept as the view's tag so getBoardState can record it. Slots step 42 units right
     * from 32: slot 2 gives 158 and, with scale 2.4, a left margin of 379 after the compound
     * assignment truncates the float product, and a top of 184.
     */
    public void addDividerAtSlot(int i) {
        // add divider image
        ImageView lDivider = new ImageView(rolledRelativeLayout.getContext());
        lDivider.setBackgroundResource(R.drawable.gm_divider00_h16);
        lDivider.setTag(i);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // Position at desired slot
        int left = 32 + ((i + 1) * 42);
        int top = 77;
        // Adjust position according to display scaling
        left *= scale;
        top *= scale;
        params.setMargins(left, top, 0, 0);
        lDivider.setLayoutParams(params);
        
        rolledRelativeLayout.addView(lDivider);
        // Appended last, so this divider becomes the boundary that the current-turn checks compare
        // against.
        mRollDividers.add(lDivider);
    }
}
