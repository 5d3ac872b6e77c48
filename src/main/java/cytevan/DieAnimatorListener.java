/*
 * Callbacks for animation end, die selection, enabled changes, and bank, score, hold and roll.
 */
package cytevan;

public interface DieAnimatorListener {
	void onAnimationEnd();
	void onDieSelected(int slot);
	void onEnabledChanged(boolean enabled);
	void onBank();
	void onScore(int points);
	void onHold();
	void onRoll();
}
