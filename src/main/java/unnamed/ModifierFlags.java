/*
 * Integer constants named by their own values; most add a small number to a multiple of 65536,
 * e.g. 65539 = 65536 + 3 and 327683 = 327680 + 3.
 */
package unnamed;

public interface ModifierFlags
{
    int BITS_327683 = 327683;
    int BITS_327681 = 327681;
    int BITS_1 = 1;
    int BITS_2 = 2;
    int BITS_256 = 256;
    int BITS_262144 = 262144;
    int BITS_65542 = 65542;
    int BITS_65543 = 65543;
    int BITS_65544 = 65544;
    int BITS_65540 = 65540;
    int BITS_65541 = 65541;
    int BITS_65538 = 65538;
    int BITS_65539 = 65539;
    int BITS_65536 = 65536;
    int BITS_131072 = 131072;
    int BITS_131076 = 131076;
    int BITS_131075 = 131075;
    int BITS_131074 = 131074;
    int BITS_131073 = 131073;
}
