/*
 * Serializable turn snapshot: a score, six die values starting at 0, display order starting at 1
 * to 6, and five held flags.
 */
package cytevan;

import java.io.Serializable;

public class DiceState implements Serializable {
	
	int score;
	int[] values;
	boolean[] held;
	int[] order;

	public DiceState() {
		score = 0;
		values = new int[6];
		order = new int[6];
		for (int i = 0;  i < 6; i++) {
			values[i] = 0;
			order[i] = i + 1;
		}
		held = new boolean[5];
		for (int i = 0; i < 5; i++) {
			held[i] = false;
		}
	}

}
