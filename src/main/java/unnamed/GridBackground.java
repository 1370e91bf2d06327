/*
 * Draws the left and right thirds of the surface as filled rectangles in white scaled by alpha,
 * then outlines each one, leaving the middle third untouched. For example, a width of 300 fills x
 * from 0 to 100 and from 200 to 300.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Left and right thirds, filled and outlined.
 */
public final class GridBackground extends Surface {

	public GridBackground(final float width, final float height) {
		super(width, height);
	}

	@Override
	public void background(boolean hires, float alpha) {
		EventQueue.enableLineSmooth();
		GL11.glColor4f(1f, 1f, 1f, 1f * alpha);

		// quads
		GL11.glBegin(7);
		GL11.glVertex2f(0f, 0f);
		GL11.glVertex2f(width / 3f, 0f);
		GL11.glVertex2f(width / 3f, height);
		GL11.glVertex2f(0f, height);
		GL11.glVertex2f(2f * width / 3f, 0f);
		GL11.glVertex2f(width, 0f);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(2f * width / 3f, height);
		GL11.glEnd();

		// line loop
		GL11.glBegin(2);
		GL11.glVertex2f(0f, 0f);
		GL11.glVertex2f(width / 3f, 0f);
		GL11.glVertex2f(width / 3f, height);
		GL11.glVertex2f(0f, height);
		GL11.glEnd();

		// line loop
		GL11.glBegin(2);
		GL11.glVertex2f(2f * width / 3f, 0f);
		GL11.glVertex2f(width, 0f);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(2f * width / 3f, height);
		GL11.glEnd();
	}

}
