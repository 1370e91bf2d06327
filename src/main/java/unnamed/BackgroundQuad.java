package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Renders a uniform color quad over this widget's full size. Intended for
 * backgrounds.
 *
 */
public final class BackgroundQuad extends Widget {

	/**
	 * Tuple describing the color values of the background.
	 */
	private float red, green, blue, alpha;

	/**
	 * Constructor that accepts explicit color values.
	 */
	public BackgroundQuad(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	@Override
	public boolean isHittable() {
		return false;
	}

	@Override
	public void background(boolean g, float progress) {
		// Draws only on the pass where g is false.
		if(g)
			return;

		// Mode 7 is GL_QUADS; the four vertices below cover the widget from (0,0) to
		// (width,height).
		GL11.glBegin(7);
		// Alpha fades with progress, so a progress of 0.5 halves the opacity.
		GL11.glColor4f(red, green, blue, alpha * progress);

		GL11.glVertex2f(width, 0);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(0, height);
		GL11.glVertex2f(0, 0);

		GL11.glEnd();
	}
}
