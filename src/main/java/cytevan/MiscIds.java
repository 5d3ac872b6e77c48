/*
 * Holds one fixed resource id, written as a literal instead of an R reference.
 */
package cytevan;

public abstract class MiscIds {
	
	public static final int ID = 2131099858;

}
