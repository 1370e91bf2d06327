/*
 * Exposes the smallest int value as a named constant for implementing classes.
 */
package unnamed;

public interface IntLimits
{
	public static final int MIN_INT_VALUE = Integer.MIN_VALUE;
}
