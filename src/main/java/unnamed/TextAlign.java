/*
 * Nine text alignments: left, center or right, each plain, top or bottom.
 */
package unnamed;

public enum TextAlign
{
	LEFT,
	LEFT_TOP,
	LEFT_BOTTOM,
	CENTER,
	CENTER_TOP,
	CENTER_BOTTOM,
	RIGHT,
	RIGHT_TOP,
	RIGHT_BOTTOM;

	private TextAlign()
	{
	}
}
