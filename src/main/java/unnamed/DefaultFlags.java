package unnamed;

/**
 * Holds the flag value that stands for no options.
 */
public interface DefaultFlags {
    /**
     * No flags set.
     */
    int NONE = 0;
}
