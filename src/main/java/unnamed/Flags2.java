/*
 * Single-bit int masks for flag fields; FLAG_PAIR_HIGH sets bits 16 and 17 together (65536 +
 * 131072 = 196608).
 */
package unnamed;

public interface Flags2 {
	int FLAG_BIT_0 = 1 << 0;
	int FLAG_BIT_1 = 1 << 1;
	int FLAG_BIT_2 = 1 << 2;
	int FLAG_BIT_3 = 1 << 3;
	int FLAG_BIT_4 = 1 << 4;
	int FLAG_BIT_5 = 1 << 5;
	int FLAG_BIT_6 = 1 << 6;
	int FLAG_BIT_7 = 1 << 7;
	int FLAG_BIT_8 = 1 << 8;
	int FLAG_BIT_16 = 1 << 16;
	int FLAG_PAIR_HIGH = FLAG_BIT_16 + (1 << 17);
	int FLAG_PAIR_MID = 1 << 17;
}
