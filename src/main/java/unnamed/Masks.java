/*
 * Int flag constants, mostly powers of two; MASK_6 equals MASK_2 | MASK_4.
 */
package unnamed;

public interface Masks
{
	int MASK_1 = 1;
	int MASK_2 = 2;
	int MASK_4 = 4;
	int MASK_6 = 6;

	int MASK_8 = 8;
	int MASK_16 = 16;
	int MASK_32 = 32;
	int MASK_64 = 64;

	int MASK_128 = 128;
	int MASK_256 = 256;
	int MASK_512 = 512;
	int MASK_4096 = 4096;

	int MASK_8192 = 8192;
	int MASK_262144 = 262144;
	
}
