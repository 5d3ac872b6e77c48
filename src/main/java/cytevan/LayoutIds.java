/*
 * Holds two fixed layout ids, written as literals instead of R references.
 */
package cytevan;

public abstract class LayoutIds {

	public static final int FIRST = 2131427356;
	public static final int SECOND = 2131427370;

}
