package unnamed;

/**
 * Distinct single bits, so they can be ORed together and tested separately.
 */
public interface StateFlags {
    int FIRST_STATE = 0x00000001; // 1
    int SECOND_STATE = 0x00000002; // 2
}
