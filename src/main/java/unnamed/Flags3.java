/*
 * Int constants for a none level (0) and two numbered levels (1 and 2).
 */
package unnamed;

public interface Flags3 {
	public static final int LEVEL_ONE=1;
	public static final int LEVEL_TWO=2;
	public static final int LEVEL_NONE=0;
}
