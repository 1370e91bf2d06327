/*
 * Outcomes that LoginScreen reports to its listeners: going back or starting to play.
 */
package unnamed;

public enum ScreenAction
{
	BACK,
	PLAY;
}
