/*
 * Power-of-two int constants, each a single bit, covering bits 1 to 3 and 7 to 23. They combine
 * with bitwise OR, and bit 17 has two names.
 */
package unnamed;

/**
 * Bit flag constants.
 */
public interface StyleFlags {
	
    int FLAG_BIT1 = 2;
	int FLAG_BIT2 = 4;
	int FLAG_BIT3 = 8;

	int FLAG_BIT7 = 128;
    int FLAG_BIT8 = 256;
	int FLAG_BIT9 = 512;
	int FLAG_BIT10 = 1024;
	int FLAG_BIT11 = 2048;
	int FLAG_BIT12 = 4096;

    int FLAG_BIT13 = 8192;
	int FLAG_BIT14 = 16384;
	int FLAG_BIT15 = 32768;
	int FLAG_BIT16 = 65536;

    int FLAG_BIT17 = 131072;
	/** Same bit as {@link #FLAG_BIT17}. */
	int FLAG_BIT17_ALIAS = 131072;
	int FLAG_BIT18 = 262144;
	int FLAG_BIT19 = 524288;
	int FLAG_BIT20 = 1048576;
	int FLAG_BIT21 = 2097152;
	int FLAG_BIT22 = 4194304;
	int FLAG_BIT23 = 8388608;
}
