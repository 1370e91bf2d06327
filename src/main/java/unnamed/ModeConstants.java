package unnamed;

/**
 * Two int constants, 1 and 2, inherited by any implementing class.
 */
public interface ModeConstants {
    int OPTION_TWO = 2;
    int OPTION_ONE = 1;
}
