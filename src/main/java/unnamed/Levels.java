/*
 * Declares two named integer level constants, with values one and two.
 */
package unnamed;

/**
 * Level constants.
 */
public interface Levels {

	public static final int LEVEL_TWO = 2;

	public static final int LEVEL_ONE = 1;

}
