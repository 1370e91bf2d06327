/*
 * Twelve single-bit int constants in which FLAG_n has value n, for example FLAG_8 is bit 3; they
 * combine with bitwise OR and are tested with AND.
 */
package unnamed;

public interface Flags4 {
	public static final int FLAG_1 = 1 << 0;
	public static final int FLAG_2 = 1 << 1;
	public static final int FLAG_4 = 1 << 2;
	public static final int FLAG_8 = 1 << 3;
	public static final int FLAG_16 = 1 << 4;
	public static final int FLAG_32 = 1 << 5;
	public static final int FLAG_64 = 1 << 6;
	public static final int FLAG_128 = 1 << 7;
	public static final int FLAG_256 = 1 << 8;
	public static final int FLAG_512 = 1 << 9;
	public static final int FLAG_1024 = 1 << 10;
	public static final int FLAG_2048 = 1 << 11;
}
