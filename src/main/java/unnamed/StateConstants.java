/*
 * Integer constants: mode numbers one to three and one value with bit 16 set.
 */
package unnamed;

public interface StateConstants {

	public static final int MODE_THREE = 3;

	public static final int MODE_TWO = 2;

	/** 16 */
	public static final int BIT_16 = 65536;

	public static final int MODE_ONE = 1;

}
