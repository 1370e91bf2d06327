/*
 * An abstract element with empty onTick and onShow hooks for subclasses, plus three ratio
 * constants.
 */
package unnamed;

public abstract class Panel2 extends BaseElement
{

	public static final float TINY_RATIO = 0.1f;
	public static final float SMALL_RATIO = 0.35f;
	public static final float MEDIUM_RATIO = 0.5f;

	public void onTick(int logicalTick)
	{
	}

	public void onShow()
	{
	}

}
