package unnamed;

/**
 * Holds a search's start value, visit count and best rotation and position, with -1 meaning none
 * has been found yet.
 */
public final class SearchState {
    public int start;
    public int bestRotation;
    public int bestX;
    public int bestY;
    public int visits;

    public SearchState(int start) {
        this.start = start;
        this.bestY = -1;
        this.bestX = -1;
        this.visits = 0;
        this.bestRotation = -1;
    }
}
