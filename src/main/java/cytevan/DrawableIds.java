/*
 * Holds two fixed drawable ids, written as literals instead of R references.
 */
package cytevan;

public abstract class DrawableIds {
	
	public static final int FIRST = 2131689503;	
	public static final int SECOND = 2131689504;	

}
