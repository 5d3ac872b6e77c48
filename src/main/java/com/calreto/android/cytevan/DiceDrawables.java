/*
 * Aliases the generated R.drawable ids under names grouped by face value so that Die can fill its
 * FRAMES table by name. In each table row the A and B spin ids alternate three times, and the FACE
 * id closes the row at index 9. Only the names are referenced, so reordering these lines changes
 * nothing. Renaming or dropping one breaks Die at compile time.
 */
package com.calreto.android.cytevan;

/**
 * Drawable ids of the roll animation frames that Die plays: for each face value a start frame,
 * two spin frames, two settle frames and the resting face.
 */
public final class DiceDrawables {
	/**
	 * Die picks a row with mValue-1, so the ONE group fills row 0 and the SIX group fills row 5.
	 */
	public static final int ONE_START = R.drawable.die_1_start;
	public static final int ONE_SPIN_A = R.drawable.die_1_spin_a;
	public static final int ONE_SPIN_B = R.drawable.die_1_spin_b;
	public static final int ONE_SETTLE_A = R.drawable.die_1_settle_a;
	public static final int ONE_SETTLE_B = R.drawable.die_1_settle_b;
	/**
	 * Each FACE id ends its row at index 9. It is also what Die.setValue shows directly when a
	 * value is set without a roll.
	 */
	public static final int ONE_FACE = R.drawable.die_1_face;

	/**
	 * The TWO group feeds row 1. For a value of 2, Die reads FRAMES[1][0] as the start frame and
	 * FRAMES[1][9] as the face.
	 */
	public static final int TWO_START = R.drawable.die_2_start;
	public static final int TWO_SPIN_A = R.drawable.die_2_spin_a;
	public static final int TWO_SPIN_B = R.drawable.die_2_spin_b;
	public static final int TWO_SETTLE_A = R.drawable.die_2_settle_a;
	public static final int TWO_SETTLE_B = R.drawable.die_2_settle_b;
	public static final int TWO_FACE = R.drawable.die_2_face;

	public static final int THREE_START = R.drawable.die_3_start;
	public static final int THREE_SPIN_A = R.drawable.die_3_spin_a;
	public static final int THREE_SPIN_B = R.drawable.die_3_spin_b;
	public static final int THREE_SETTLE_A = R.drawable.die_3_settle_a;
	public static final int THREE_SETTLE_B = R.drawable.die_3_settle_b;
	public static final int THREE_FACE = R.drawable.die_3_face;

	public static final int FOUR_START = R.drawable.die_4_start;
	public static final int FOUR_SPIN_A = R.drawable.die_4_spin_a;
	public static final int FOUR_SPIN_B = R.drawable.die_4_spin_b;
	public static final int FOUR_SETTLE_A = R.drawable.die_4_settle_a;
	public static final int FOUR_SETTLE_B = R.drawable.die_4_settle_b;
	public static final int FOUR_FACE = R.drawable.die_4_face;

	public static final int FIVE_START = R.drawable.die_5_start;
	public static final int FIVE_SPIN_A = R.drawable.die_5_spin_a;
	public static final int FIVE_SPIN_B = R.drawable.die_5_spin_b;
	public static final int FIVE_SETTLE_A = R.drawable.die_5_settle_a;
	public static final int FIVE_SETTLE_B = R.drawable.die_5_settle_b;
	public static final int FIVE_FACE = R.drawable.die_5_face;

	public static final int SIX_START = R.drawable.die_6_start;
	public static final int SIX_SPIN_A = R.drawable.die_6_spin_a;
	public static final int SIX_SPIN_B = R.drawable.die_6_spin_b;
	public static final int SIX_SETTLE_A = R.drawable.die_6_settle_a;
	public static final int SIX_SETTLE_B = R.drawable.die_6_settle_b;
	/**
	 * Die.setValue refuses values above six, so row 5, built from this group, is the last one Die
	 * can read.
	 */
	public static final int SIX_FACE = R.drawable.die_6_face;
}
