/*
 * Integer constants, each named after its own value.
 */
package unnamed;

public interface KeyCodes
{

	public static final int KEY_0 = 0;
	public static final int KEY_1 = 1;
	public static final int KEY_4 = 4;
	public static final int KEY_5 = 5;
	public static final int KEY_6 = 6;
	public static final int KEY_7 = 7;
	public static final int KEY_8 = 8;
	public static final int KEY_9 = 9;
	public static final int KEY_10 = 10;
	public static final int KEY_11 = 11;
	public static final int KEY_12 = 12;
	public static final int KEY_13 = 13;
	public static final int KEY_15 = 15;
	public static final int KEY_18 = 18;
	public static final int KEY_19 = 19;
	public static final int KEY_21 = 21;
	public static final int KEY_22 = 22;
	public static final int KEY_23 = 23;
	public static final int KEY_24 = 24;
	public static final int KEY_27 = 27;

	/**
	 * In hex these are 0x10311, 0x10001, 0x10601, 0x10602, 0x10600, 0x10700 and 0x10610. Each has
	 * bit 16 set above a smaller value.
	 */
	public static final int KEY_66321 = 66321;
	public static final int KEY_65537 = 65537;
	public static final int KEY_67073 = 67073;
	public static final int KEY_67074 = 67074;
	public static final int KEY_67072 = 67072;
	public static final int KEY_67328 = 67328;
	public static final int KEY_67088 = 67088;
}
