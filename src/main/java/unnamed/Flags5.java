/*
 * Bit-mask constants. BoardUtil uses FLAG_256, FLAG_1024 and FLAG_2048 as edge flags, and all
 * three lie inside the 0xf00 mask that stripHighBits clears.
 */
package unnamed;

public interface Flags5
{

	public static final int FLAG_1 = 0b00000001;
	public static final int FLAG_2 = 0b00000010;
	public static final int FLAG_4 = 0b00000100;

	public static final int FLAG_256 = 1 << 8;

	public static final int FLAG_1024 = 1 << 10;

	public static final int FLAG_2048 = 1 << 11;

	public static final int FLAG_4096 = 1 << 12;

	public static final int FLAG_ONE = 0x00000001;

	public static final int FLAG_TWO = 0x00000002;
}
