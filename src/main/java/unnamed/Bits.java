/*
 * Single-bit flag constants, each a distinct power of two.
 */
package unnamed;

public interface Bits
{
	int BIT_1 = 1;
	int BIT_2 = 2;
	int BIT_4 = 4;
	int BIT_8 = 8;
}
