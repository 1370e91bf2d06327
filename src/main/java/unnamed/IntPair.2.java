package unnamed;

/**
 * A mutable pair; both public fields may change after construction.
 */
public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
