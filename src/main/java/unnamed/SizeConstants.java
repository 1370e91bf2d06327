/*
 * Defines two size constants; the second is the first plus one, giving 17.
 */
package unnamed;

public interface SizeConstants {
	static final int SIZE_16 = 16;
	static final int SIZE_17 = SIZE_16 + 1;
}
