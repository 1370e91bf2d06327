/*
 * Integer constants that each hold a single set bit, named by its position.
 */
package unnamed;

public interface BitFlags {

	/** 16 */
    public static final int BIT_16 = 65536;
	/** 17 */
    public static final int BIT_17 = 131072;

    /** 12 */
    public static final int BIT_12 = 4096;

}
