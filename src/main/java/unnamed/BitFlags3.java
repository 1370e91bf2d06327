/*
 * Two single-bit flag masks, bits 16 and 17, combinable by OR.
 */
package unnamed;

public interface BitFlags3
{
   int FLAG_LOW_BIT = 65536;
   int FLAG_HIGH_BIT = 131072;
}
