/*
 * Integer constants: two small mode numbers and one value with bit 16 set.
 */
package unnamed;

public interface ModeConstants2 {

	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;

	/** 16 */
	public static final int BIT_16 = 65536;

}
