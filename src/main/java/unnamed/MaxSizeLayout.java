/*
 * Layout that sizes a panel from its children and centres each child in it. onDetach sets the
 * preferred size from fixed values, or, where those are NaN, from the largest child preferred
 * width and height; onAttach shrinks each child to fit the panel and centres it.
 */
package unnamed;

import java.util.Iterator;

public final class MaxSizeLayout implements Drawable
{
	private float fixedWidth;
	private float fixedHeight;

	/**
	 * Returns 0 when there are no children.
	 */
	private float maxHeight(Panel panel)
	{
		float height = 0;
		Iterator iterator = panel.children.iterator();
		while (iterator.hasNext())
			height = Math.max(height, ((Widget) iterator.next()).preferredHeight);
		return height;
	}

	private float maxWidth(Panel panel)
	{
		float width = 0;
		Iterator iterator = panel.children.iterator();
		while (iterator.hasNext())
			width = Math.max(width, ((Widget) iterator.next()).preferredWidth);
		return width;
	}

	public void onDetach(Panel panel)
	{
		// NaN means: take the largest child size
		panel.preferredWidth = Float.isNaN(this.fixedWidth) ? maxWidth(panel) : this.fixedWidth;
		panel.preferredHeight = Float.isNaN(this.fixedHeight) ? maxHeight(panel) : this.fixedHeight;
	}

	public MaxSizeLayout(float width, float height)
	{
		this.fixedWidth = width;
		this.fixedHeight = height;
	}

	public MaxSizeLayout()
	{
		this(Float.NaN, Float.NaN);
	}

	/**
	 * Example: a 4 x 2 panel and a child preferring 6 x 1 give a 4 x 1 child at offset 0, 0.5.
	 */
	public void onAttach(Panel panel)
	{
		float innerWidth = panel.width;
		float innerHeight = panel.height;
		Iterator iterator = panel.children.iterator();
		while (iterator.hasNext())
		{
			Widget child = (Widget) iterator.next();
			float width = Math.min(innerWidth, child.preferredWidth);
			float height = Math.min(innerHeight, child.preferredHeight);
			child.setSize(width, height);
			child.setPosition(panel.x + (innerWidth - width) / 2, panel.y + (innerHeight - height) / 2);
		}
	}
}
