/*
 * Wraps at most one child widget with a margin, a translucent backdrop and optional edge lines.
 * The panel is its own layout: onDetach derives the preferred size from the child plus both
 * borders, and onAttach sizes and centres the child. A horizontal border of 16 or a vertical one
 * equal to EventQueue.viewSize acts as a sentinel that pins that axis, adds no inset and widens
 * the backdrop.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public class BorderPanel extends Panel implements Drawable
{
	public static final int NONE = 0;
	public static final int BOTTOM = 1;
	public static final int TOP = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int ALL = 15;
	public static final float DEFAULT_BORDER = 0.2f;

	private Widget content;
	private float horizontalBorder;

	private float verticalBorder;
	private ShadeStyle borderStyle;

	private boolean stretch;
	private int sides;
	/**
	 * Example: a child preferring 2 x 1 with 0.2 borders gives 2.4 x 1.4; with no child only the
	 * doubled borders remain.
	 */
	public void onDetach(Panel panel)
	{
		if (content != null)
		{
			panel.preferredWidth = content.preferredWidth + horizontalBorder * 2;
			panel.preferredHeight = content.preferredHeight + verticalBorder * 2;
		} else
		{
			panel.preferredWidth = horizontalBorder * 2;
			panel.preferredHeight = verticalBorder * 2;
		}

		// Sentinel border sizes are passed through unchanged
		if (horizontalBorder == 16)
		{
			panel.preferredWidth = 16;
		}
		if (verticalBorder == EventQueue.viewSize)
		{
			panel.preferredHeight = EventQueue.viewSize;
		}
	}

	public BorderPanel(Widget content)
	{
		this(content, DEFAULT_BORDER, DEFAULT_BORDER, ShadeStyle.LIGHT, true, ALL);
	}

	@Override
	public void background(boolean hovered, float alpha)
	{
		EventQueue.disableLineSmooth();
		// LIGHT draws black at half the given alpha and DARK at three quarters; NONE skips the
		// backdrop.
		if (borderStyle != ShadeStyle.NONE)
		{
			switch (borderStyle)
			{
				case LIGHT:
					GL11.glColor4f(0, 0, 0, alpha * 0.5f);
					break;
				case DARK:
					GL11.glColor4f(0, 0, 0, alpha * 0.75f);
					break;
				case NONE:
					break;
			}

			float x1 = 0;
			float x2 = width;
			float y1 = 0;
			float y2 = height;

			// A width of 16 stretches the quad from -16 to 32, one width past each side; a height
			// of EventQueue.viewSize is widened the same way.
			if (width == 16)
			{
				x1 = -16;
				x2 = 32;
			}
			if (height == EventQueue.viewSize)
			{
				y1 = -EventQueue.viewSize;
				y2 = 2 * EventQueue.viewSize;
			}

			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x1, y1);
			GL11.glVertex2f(x1, y2);
			GL11.glVertex2f(x2, y2);
			GL11.glVertex2f(x2, y1);

			GL11.glEnd();
		}

		if (content != null)
		{
			content.render(hovered, alpha);
		}

		if (sides != 0)
		{
			EventQueue.disableLineSmooth();
			// All four bits give one closed loop; otherwise each chosen edge is its own line pair,
			// with BOTTOM at y = 0 and TOP at y = height.
			if ((sides & ALL) == ALL)
			{
				GL11.glColor4f(1, 1, 1, alpha * 0.05f);
				GL11.glBegin(GL11.GL_LINE_LOOP);
				GL11.glVertex2f(0, 0);

				GL11.glVertex2f(width, 0);

				GL11.glVertex2f(width, height);

				GL11.glVertex2f(0, height);

				GL11.glEnd();
			} else if ((sides & ALL) != 0)
			{
				GL11.glColor4f(1, 1, 1, alpha * 0.05f);
				GL11.glBegin(GL11.GL_LINES);
				if ((sides & BOTTOM) != 0)
				{
					GL11.glVertex2f(0, 0);
					GL11.glVertex2f(width, 0);
				}
				if ((sides & TOP) != 0)
				{
					GL11.glVertex2f(0, height);

					GL11.glVertex2f(width, height);
				}
				if ((sides & LEFT) != 0)
				{
					GL11.glVertex2f(0, 0);
					GL11.glVertex2f(0, height);
				}
				if ((sides & RIGHT) != 0)
				{
					GL11.glVertex2f(width, 0);

					GL11.glVertex2f(width, height);
				}
				GL11.glEnd();
			}
		}
	}

	/**
	 * Example: a 3 x 2 panel with 0.2 borders; with stretch the child becomes 2.6 x 1.6, without
	 * it a child preferring 1 x 1 stays 1 x 1 at offset 1, 0.5.
	 */
	public void onAttach(Panel panel)
	{
		if (content == null)
			return;

		float innerWidth;
		float innerHeight;

		if (stretch)
		{
			innerWidth = panel.width - ((horizontalBorder == 16) ? 0 : (2 * horizontalBorder));
			innerHeight = panel.height - ((verticalBorder == EventQueue.viewSize) ? 0 : (2 * verticalBorder));
		} else
		{
			innerWidth = Math.min(content.preferredWidth, panel.width - ((horizontalBorder == 16) ? 0 : (2 * horizontalBorder)));
			innerHeight = Math.min(content.preferredHeight, panel.height - ((verticalBorder == EventQueue.viewSize) ? 0 : (2 * verticalBorder)));
		}

		content.setSize(innerWidth, innerHeight);
		// Centring reads content.width and content.height as set by setSize, so setSize must come
		// first.
		content.setPosition(panel.x + (panel.width - content.width) * 0.5f,
				panel.y + (panel.height - content.height) * 0.5f);
	}

	public BorderPanel(Widget content, float horizontalBorder, float verticalBorder, ShadeStyle borderStyle, boolean stretch, int sides)
	{
		super(new MaxSizeLayout());
		// Makes this panel its own layout in place of the MaxSizeLayout given to the superclass.
		setLayout(this);
		this.horizontalBorder = horizontalBorder;
		this.verticalBorder = verticalBorder;
		this.borderStyle = borderStyle;
		this.stretch = stretch;
		this.sides = sides;
		setChild(content);
	}

	/**
	 * Removes the previous child before adding the new one, so the panel keeps at most one child;
	 * null just clears it.
	 */
	public void setChild(Widget content)
	{
		if (this.content != null)
		{
			remove(this.content);
		}
		this.content = content;
		if (this.content != null)
		{
			add(this.content);
		}
	}

	public BorderPanel(Widget content, float horizontalBorder, float verticalBorder, boolean allSides, ShadeStyle borderStyle, boolean stretch)
	{
		this(content, horizontalBorder, verticalBorder, borderStyle, stretch, allSides ? ALL : NONE);
	}
}
