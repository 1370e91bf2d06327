/*
 * Kinds of dialog icons and badges, such as errors, prompts, awards and a logo.
 */
package unnamed;

public enum DialogType
{
	ERROR,

	QUESTION,

	ARROW_UP,

	ARROW_DOWN,

	WAIT,

	INFO,

	WARNING,

	PRESS_A_KEY,

	CHALLENGE_MASTERED_CROWN,

	AWARD_FASTEST,

	AWARD_MOST_LINES_SENT,

	AWARD_LEAST_LINES_SENT,

	AWARD_MOST_LINES_RECEIVED,

	AWARD_HIGHEST_COMBO,

	TORVIRIA_ENTERTAINMENT,
}
