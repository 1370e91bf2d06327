package unnamed;

/**
 * Player input actions that move or rotate the active piece.
 */
public enum MoveAction {
    /**
     * Declaration order fixes each constant's ordinal and the order of values().
     */
    LEFT,
    RIGHT,
    DOWN,
    ROT_CW,
    ROT_CCW,
    ROT_180,
    DROP;
}
