package unnamed;

/**
 * The possible game modes.
 */

public enum GameMode
{

	/**
	 * A game played online.
	 */
	ONLINE,

	/**
	 * A game in preview mode.
	 */
	PREVIEW,

	/**
	 * Indicates that the player is playing alone in an online challenge.
	 */
	ONLINE_CHALLENGE_ALONE,

	/**
	 * Indicates that the player is playing versus opponents in an online challenge.
	 */
	ONLINE_CHALLENGE_OPPONENTS,

	/**
	 * Indicates that the player is playing alone in an offline challenge.
	 */
	OFFLINE_CHALLENGE_ALONE,

	/**
	 * Indicates that the player is playing versus opponents in an offline challenge.
	 */
	OFFLINE_CHALLENGE_OPPONENTS,

	/**
	 * An offline split screen game.
	 */
	OFFLINE_SPLIT_SCREEN,

	/**
	 * An offline versus game played alone.
	 */
	OFFLINE_VS_ALONE,

	/**
	 * An offline versus game with opponents.
	 */
	OFFLINE_VS_OPPONENTS;

}
