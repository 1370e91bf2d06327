/*
 * SIGN_BIT is Integer.MIN_VALUE, with only the top bit, bit 31, set.
 */
package unnamed;

public interface SignFlags {
    int SIGN_BIT = -2147483648;
}
