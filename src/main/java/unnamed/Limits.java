package unnamed;

public interface Limits {

    /**
     * The number of distinct values an unsigned short can hold.
     */
    int UNSIGNED_SHORT_LIMIT = 256 * 256;

}
