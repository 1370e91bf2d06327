/*
 * A base class for drawn shapes that holds a width and height, plus shared sine and cosine tables
 * built once from WindowTables.
 */
package unnamed;

public abstract class Surface extends BaseElement
{

	public static final float[] sinTable = WindowTables.sineTable(46);
	public static final float[] cosTable = WindowTables.cosineTable(46);
	public float width, height;

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public Surface(float width, float height)
	{
		// setSize is overridable, so a subclass override runs here before that subclass's own
		// fields are set.
		setSize(width, height);
	}
}
