/*
 * Holds three integer constants, zero through two, for implementers to share.
 */
package unnamed;

public interface FlagConstants {
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
}
