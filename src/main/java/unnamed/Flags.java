package unnamed;

/**
 * Single-bit masks; each name gives the bit position, such as BIT_17 = 1 << 17.
 */
public interface Flags {

	public static final int BIT_17 = 131072;
	public static final int BIT_18 = 262144;
	public static final int BIT_19 = 524288;
	public static final int BIT_20 = 1048576;
	public static final int BIT_21 = 2097152;
	public static final int BIT_23 = 8388608;

}
