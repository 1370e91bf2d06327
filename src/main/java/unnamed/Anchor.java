/*
 * Placement keys passed when adding widgets to panels.
 */
package unnamed;

public enum Anchor
{
	TOP,
	LEFT,
	CENTER,
	BOTTOM,
	RIGHT,
	ZOOM;

	private Anchor()
	{
	}
}
