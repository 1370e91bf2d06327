/*
 * Names of the sounds the board plays; PlayerFieldPanel passes them to AudioPlayer.play with a
 * volume.
 */
package unnamed;

public enum SoundEvent
{
    PIECE_INSERT,
    PIECE_GRAVITIZZLE,

    COUNTDOWN,
    COUNTDOWN_DING,

    BLOCKED_BY_SPEED_BLOCK,
    IMPRESSIVE,
    PERFECT,
    GOD_LIKE,
    LINE_BLOCKED,
    LINE_RECEIVED,
    LINE_SENT,
    LINE_CLEARED,

    PLAYFIELD_SHRUNK,

    UI_DIALOG,
    UI_SLIDE,
    UI_TRANSITION
}
