/*
 * Holds int constants, each setting one to four bits among bits 24 to 29 and written as ORed
 * shifts. The trailing comment on each gives the same value in hex, and so does the name. No
 * constant touches a bit below 24 or above 29, so the constants can be combined with | or tested
 * with & alongside values kept in the lower 24 bits.
 */
package unnamed;

public interface BitFlags2 {
    /**
     * Fields of an interface are implicitly public, static and final, so each of these is a
     * compile-time constant.
     */
    int FLAG_10000000 = 1 << 28;    // 10000000
    /**
     * Shift binds tighter than |, so 1 << 28 | 1 << 24 is 0x10000000 | 0x01000000 = 0x11000000,
     * matching the name.
     */
    int FLAG_11000000 = 1 << 28 | 1 << 24;    // 11000000
    int FLAG_08000000 = 1 << 27;    // 08000000
    int FLAG_24000000 = 1 << 29 | 1 << 26;    // 24000000
    int FLAG_12000000 = 1 << 28 | 1 << 25;    // 12000000
    int FLAG_01000000 = 1 << 24;    // 01000000
    int FLAG_13000000 = 1 << 28 | 1 << 25 | 1 << 24;    // 13000000
    int FLAG_06000000 = 1 << 26 | 1 << 25;    // 06000000
    int FLAG_21000000 = 1 << 29 | 1 << 24;    // 21000000
    int FLAG_14000000 = 1 << 28 | 1 << 26;    // 14000000
    int FLAG_23000000 = 1 << 29 | 1 << 25 | 1 << 24;    // 23000000
    int FLAG_07000000 = 1 << 26 | 1 << 25 | 1 << 24;    // 07000000
    int FLAG_05000000 = 1 << 26 | 1 << 24;    // 05000000
    int FLAG_0F000000 = 1 << 27 | 1 << 26 | 1 << 25 | 1 << 24;    // 0F000000
    int FLAG_0B000000 = 1 << 27 | 1 << 25 | 1 << 24;    // 0B000000
    int FLAG_0E000000 = 1 << 27 | 1 << 26 | 1 << 25;    // 0E000000
    int FLAG_22000000 = 1 << 29 | 1 << 25;    // 22000000
    int FLAG_0C000000 = 1 << 27 | 1 << 26;    // 0C000000
    int FLAG_09000000 = 1 << 27 | 1 << 24;    // 09000000
    int FLAG_0D000000 = 1 << 27 | 1 << 26 | 1 << 24;    // 0D000000
    int FLAG_02000000 = 1 << 25;    // 02000000
    int FLAG_03000000 = 1 << 25 | 1 << 24;    // 03000000
    int FLAG_20000000 = 1 << 29;    // 20000000
    int FLAG_0A000000 = 1 << 27 | 1 << 25;    // 0A000000
    int FLAG_04000000 = 1 << 26;    // 04000000
}
