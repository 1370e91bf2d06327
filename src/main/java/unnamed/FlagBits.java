/*
 * Named single-bit flags, each a power of two, so they combine with OR.
 */
package unnamed;

public interface FlagBits
{
    int BIT_16 = 16;
    int BIT_256 = 256;
    int BIT_32 = 32;
    int BIT_2048 = 2048;
    int BIT_512 = 512;
    int BIT_1024 = 1024;
    int BIT_64 = 64;
}
