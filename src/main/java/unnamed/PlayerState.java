package unnamed;

/**
 * States of one player in a {@link Room}. The ordinal goes on the wire (StateMessage, SoloPlayer).
 */
public enum PlayerState
{
  /** Just created, not yet waiting for a round. */
  PREVIEWING,
  /** Waiting for a slot or for the next round. */
  WAIT_JOIN,
  /** Choosing a team. */
  TEAM_SELECTION,
  /** In the countdown before a round. */
  COUNTDOWN,
  /** Playing a round. */
  PLAYING,
  /** Out of the round, rank not yet known. */
  GAME_OVER_UNRANKED,
  /** Out of the round and ranked. */
  GAME_OVER,
  /** Idle or spectating. */
  SPECTATING_AFK
}
