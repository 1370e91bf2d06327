/*
 * Panel that clips the superclass drawing to its own height, unbounded left and right, and pops
 * the clip afterwards.
 */
package unnamed;

public final class ClippedPanel extends Panel
{
	@Override
	public void background(boolean hovered, float alpha)
	{
		addClipRect(Float.NEGATIVE_INFINITY, 0, Float.POSITIVE_INFINITY, height);
		super.background(hovered, alpha);
		popClipRect();
	}

	public ClippedPanel()
	{
		super(new Layout());
	}
}
