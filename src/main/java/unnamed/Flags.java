/*
 * Holds int constants. Each BIT_n equals 1 shifted left n, FLAG_16, FLAG_32 and FLAG_HALF are bits
 * 4, 5 and 30, and FLAG_MIN is the sign bit alone.
 */
package unnamed;

public interface Flags {

	public static final int BIT_17 = 131072;
	public static final int BIT_18 = 262144;
	public static final int BIT_19 = 524288;
	public static final int BIT_20 = 1048576;
	public static final int BIT_21 = 2097152;
	public static final int BIT_23 = 8388608;

	public static final int FLAG_MIN = 0x80000000;

	/**
	 * FLAG_A to FLAG_F add codes 1 to 6 to the sign bit, so they share bits and are distinct only
	 * as whole values.
	 */
	public static final int FLAG_A = FLAG_MIN + 2;

	public static final int FLAG_B = FLAG_MIN + 6;

	public static final int FLAG_C = FLAG_MIN + 3;

	public static final int FLAG_D = FLAG_MIN + 1;

	public static final int FLAG_E = FLAG_MIN + 5;

	public static final int FLAG_F = FLAG_MIN + 4;

	public static final int FLAG_16 = 0x10;

	public static final int FLAG_32 = 0x20;

	public static final int FLAG_HALF = 0x40000000;

	/**
	 * No flags.
	 */
	public static final int FLAG_NONE = 0x0;

}
