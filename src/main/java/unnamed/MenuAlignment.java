package unnamed;

/**
 * Defines alignment options for context menus relative to their anchor point.
 * <p>
 * These values indicate how the menu should be positioned when rendered on screen, particularly in relation to the mouse
 * cursor or a chosen (x, y) location.
 */
public enum MenuAlignment {
    /**
     * The anchor point is the menu's top-left corner (default).
     */
    LEFT_TOP,
    /**
     * The anchor point is the menu's top-right corner.
     */
    RIGHT_TOP;
}
