package unnamed;

/**
 * Enumeration for different kinds of shading.
 */
public enum ShadeStyle
{
	/**
	 * Don't draw any shade.
	 */
	NONE,

	/**
	 * Draw a light shade.
	 */
	LIGHT,

	/**
	 * Draw a dark shade.
	 */
	DARK,
}
