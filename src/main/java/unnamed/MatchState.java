package unnamed;

/**
 * Enumeration of {@link Room} play states.
 */
public enum MatchState
{
  /**
   * State indicating when the match is in countdown before
   * a game.
   */
  COUNTDOWN,

  /**
   * State indicating when the match is being played.
   */
  PLAYING,

  /**
   * State indicating when the match is over.
   */
  GAME_OVER,

  /**
   * State indicating when the match is empty.
   */
  EMPTY
}
