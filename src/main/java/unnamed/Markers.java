/*
 * Declares two shared int constants: MISSING is -1 and FIRST is 1.
 */
package unnamed;

public interface Markers {
	public static final int MISSING = -1;

	public static final int FIRST = 1;
}
