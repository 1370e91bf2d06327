package unnamed;

/**
 * Shared upper limits.
 */
public interface Limits2 {

	/**
	 * 2^15, one more than Short.MAX_VALUE.
	 */
	public static final int MAX_UNITS = 32768;
}
