/*
 * How much of a widget needs redrawing.
 */
package unnamed;

public enum RedrawScope
{
	ONLY_ALPHA, ONLY_POSITION_SIZE, EVERYTHING;
}
