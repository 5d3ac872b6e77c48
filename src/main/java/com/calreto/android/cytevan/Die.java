/*
 * Animates one die image through a roll across a row of the screen. rollTo resets the image to its
 * first frame and starting spot, hides it, and posts frameRunnable after a delay. frameRunnable
 * then draws one frame every 40 ms, moving the image by the offsets in POSITIONS, until it lands
 * on the resting face and can notify the listener. mValue picks which face's images are used and
 * die picks the path, so setValue must have set a value of 1 to 6 before rollTo.
 */
package com.calreto.android.cytevan;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Die {

	/**
	 * One row per face value, indexed by mValue-1: column 0 is the starting image, 1 to 6
	 * alternate two spin images, 7 and 8 settle, and 9 is the resting face.
	 */
	private static final int[][] FRAMES = {
		{DiceDrawables.ONE_START, 
			DiceDrawables.ONE_SPIN_A, DiceDrawables.ONE_SPIN_B, DiceDrawables.ONE_SPIN_A, DiceDrawables.ONE_SPIN_B, DiceDrawables.ONE_SPIN_A, DiceDrawables.ONE_SPIN_B,
			DiceDrawables.ONE_SETTLE_A, DiceDrawables.ONE_SETTLE_B, DiceDrawables.ONE_FACE},
		{DiceDrawables.TWO_START, 
			DiceDrawables.TWO_SPIN_A, DiceDrawables.TWO_SPIN_B, DiceDrawables.TWO_SPIN_A, DiceDrawables.TWO_SPIN_B, DiceDrawables.TWO_SPIN_A, DiceDrawables.TWO_SPIN_B,
			DiceDrawables.TWO_SETTLE_A, DiceDrawables.TWO_SETTLE_B, DiceDrawables.TWO_FACE},
		{DiceDrawables.THREE_START, 
			DiceDrawables.THREE_SPIN_A, DiceDrawables.THREE_SPIN_B, DiceDrawables.THREE_SPIN_A, DiceDrawables.THREE_SPIN_B, DiceDrawables.THREE_SPIN_A, DiceDrawables.THREE_SPIN_B,
			DiceDrawables.THREE_SETTLE_A, DiceDrawables.THREE_SETTLE_B, DiceDrawables.THREE_FACE},
		{DiceDrawables.FOUR_START, 
			DiceDrawables.FOUR_SPIN_A, DiceDrawables.FOUR_SPIN_B, DiceDrawables.FOUR_SPIN_A, DiceDrawables.FOUR_SPIN_B, DiceDrawables.FOUR_SPIN_A, DiceDrawables.FOUR_SPIN_B,
			DiceDrawables.FOUR_SETTLE_A, DiceDrawables.FOUR_SETTLE_B, DiceDrawables.FOUR_FACE},
		{DiceDrawables.FIVE_START, 
			DiceDrawables.FIVE_SPIN_A, DiceDrawables.FIVE_SPIN_B, DiceDrawables.FIVE_SPIN_A, DiceDrawables.FIVE_SPIN_B, DiceDrawables.FIVE_SPIN_A, DiceDrawables.FIVE_SPIN_B,
			DiceDrawables.FIVE_SETTLE_A, DiceDrawables.FIVE_SETTLE_B, DiceDrawables.FIVE_FACE},
		{DiceDrawables.SIX_START, 
			DiceDrawables.SIX_SPIN_A, DiceDrawables.SIX_SPIN_B, DiceDrawables.SIX_SPIN_A, DiceDrawables.SIX_SPIN_B, DiceDrawables.SIX_SPIN_A, DiceDrawables.SIX_SPIN_B,
			DiceDrawables.SIX_SETTLE_A, DiceDrawables.SIX_SETTLE_B, DiceDrawables.SIX_FACE}
	};
	/**
	 * Frame each die number starts its roll from, indexed by die-1: die 1 starts at 5 and shows
	 * four moving frames, while die 6 starts at 0 and shows all nine.
	 */
	private static final int[] START_FRAME = {5,4,3,2,1,0};
	/**
	 * Unscaled left offsets, with the row chosen by die-1 and the column by frame; die 6 travels
	 * from 0 to 245 while die 1 only moves from 0 to 35.
	 */
	private static final int[][] POSITIONS = {
		{ 0,  0, 0,  0, 0, 0, 23, 27, 31, 35},
		{ 0,  0, 0,  0, 0,39, 59, 71, 73, 77},
		{ 0,  0, 0,  0,39,83,107,113,115,119},
		{ 0,  0, 0, 39,83,119,145,155,157,161},
		{ 0,  0,39, 83,119,155,193,197,199,203},
		{ 0,39,83, 119,155,199,227,239,241,245}
	};
	private static int rowTop = 28;
	private ImageView imageView;
	private PlayActivity listener;
	public boolean visible;
	/**
	 * Stays 0 until setValue accepts a value from 1 to 6; rollTo needs it set because it indexes
	 * FRAMES with mValue-1.
	 */
	protected int mValue;
	private float scale;
	/**
	 * 1-based die number that picks the rows of START_FRAME and POSITIONS, so it must be 1 to 6.
	 */
	private int die;
	/**
	 * Index of the next frame to draw; 9 means the resting face is showing.
	 */
	private int frame;
	private boolean finishNotify;
	/**
	 * Stays -1 until setOrigIndex assigns a slot.
	 */
	private int slot = -1;
	/**
	 * Bound to the looper of the thread that builds the Die, so the frames run on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			// Draws one frame per pass and reposts itself; die 6 lands 360 ms after the rollTo
			// delay and die 1 lands 160 ms after it.
			if (frame < 9) {
				imageView.setImageResource(FRAMES[mValue-1][frame]);
				placeAt(rowTop, POSITIONS[die-1][frame]);
				// rollTo hid the image, so the first frame is what reveals it.
				show();
				frame++;
				handler.postDelayed(this, 40);
			} else {
				// Not reposting ends the chain, which is what makes isRolling false.
				frame = START_FRAME[die-1];
				imageView.setImageResource(FRAMES[mValue-1][9]);
				placeAt(rowTop, POSITIONS[die-1][9]);
				if (finishNotify) {
					listener.postRollAnimation();
				}
			}
		}
	};

	public Die(PlayActivity listener,Activity activity, ImageView imageView, int die, float scale) {
		this.listener = listener;
		this.die = die;
		mValue = 0;
		this.imageView = imageView;
		visible = false;
		imageView.setVisibility(ImageView.INVISIBLE);
		this.scale = scale;
	}
	
	/**
	 * Offsets are scaled and truncated, so left 245 at scale 1.5 gives a 367 px margin. The cast
	 * requires the image to sit in a RelativeLayout, and top-left alignment makes the margins
	 * offsets from the parent's corner.
	 */
	private void placeAt(int top, int left) {
		RelativeLayout.LayoutParams params =
			(RelativeLayout.LayoutParams)imageView.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins((int)(left * scale), (int)(top * scale), 0, 0);
		imageView.setLayoutParams(params);
	}

	public void startAnimation(Animation animation) {
		imageView.startAnimation(animation);
	}
	
	public void clearAnimation() {
		imageView.clearAnimation();
	}
	
	public int getLeft() {
		return imageView.getLeft();
	}
	
	/**
	 * True while the frame runnable is still posted, that is until the die has landed.
	 */
	public boolean isRolling() {
		return handler.hasCallbacks(frameRunnable);
	}

	public int getOrigIndex() {
		return slot;
	}
	
	public int getTop() {
		return imageView.getTop();
	}

	public void hide() {
		visible = false;
		imageView.setVisibility(ImageView.INVISIBLE);
	}
	
	/**
	 * skip is the delay in ms before the first frame; until then the die stays hidden at its start
	 * spot.
	 */
	public void rollTo(boolean finishNotify, int skip) {
		placeAt(rowTop, POSITIONS[die-1][0]);
		frame = START_FRAME[die-1];
		imageView.setImageResource(FRAMES[mValue-1][0]);
		hide();
		this.finishNotify = finishNotify;
		handler.postDelayed(frameRunnable, skip);
	}
	
	public void setImageResource(int id) {
		imageView.setImageResource(id);
		// Resource 0 removes any background, leaving only the new image.
		imageView.setBackgroundResource(0);
	}

	public void setOrigIndex(int slot) {
		this.slot = slot;
	}

	void setValue(int newValue) {
		// The current value and anything outside 1 to 6 are ignored, so setValue(3) on a die
		// already at 3 changes nothing.
		if ((newValue == mValue) || (newValue <= 0) || (newValue > 6)) {
			return;
		}
		mValue = newValue;
		// Draws the face in place without moving or revealing the image.
		frame = 9;
		imageView.setImageResource(FRAMES[newValue-1][9]);
	}

	public void setVisible(boolean visible) {
		// Only the flag changes; the view's visibility stays as it is.
		this.visible = visible;
	}

	public void show() {
		visible = true;
		imageView.setVisibility(ImageView.VISIBLE);
	}

	public void show(boolean shownflag) {
		if(shownflag)
        {
            this.show();
        }
        else
        {
            this.hide();
        }
	}
	
}
