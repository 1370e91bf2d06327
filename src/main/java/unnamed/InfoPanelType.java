/*
 * Kinds of HUD widget; PlayerFieldPanel builds one widget for each kind the rules list.
 */
package unnamed;

public enum InfoPanelType
{
    NEXT_PIECE,
    COMBO,
    REMAINING_LINES,
    PENDING_LINES,
    SPEED_O_METER,
    PLAY_DURATION,
    CLEARED_LINES,
    CLEARED_TETRII,
    SENT_LINES
}
