/*
 * Draws an animated emblem with immediate-mode OpenGL, scaled to the surface's width and height. A
 * red arrow, made of a filled quad and triangle plus an outline, bobs up and down and blinks. A
 * white wireframe, made of two squares at different heights joined at their corners, is tilted and
 * spun about the vertical axis. All motion comes from EventQueue.getCurrentTime, so the shape
 * keeps no animation state.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class EmblemShape extends Surface
{

	public EmblemShape(float width, float height)
	{
		super(width, height);
	}

	@Override
	public void background(boolean shiftDown, float parentAlpha)
	{
		EventQueue.enableLineSmooth();
		// sin times 3 is clamped to [0,1], so glow is 0 while sin is 0 or below and 1 once sin
		// reaches 1/3. For example, sin 0.2 gives 0.6, which produces a blink with short ramps.
		float glow = (float)MathUtil.clamp(Math.sin(EventQueue.getCurrentTime() * 3.0 + 1.2) * 3.0, 0.0, 1.0);

		// The clamp limits the bob to a tenth of the height. With height 100, yoff stays within
		// ±10.
		float yoff = (float)(MathUtil.clamp(Math.sin(EventQueue.getCurrentTime() * 3.0 - 0.4), -0.1, 0.1) * height);
		// The fill is drawn at a quarter of the glow alpha. The outline below uses the full glow.
		GL11.glColor4f(1.0f, 0.0f, 0.0f, 0.25f * glow * parentAlpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(0.43f * width, 0.0f * height + yoff);
		GL11.glVertex2f(0.43f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.57f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.57f * width, 0.0f * height + yoff);
		GL11.glEnd();
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex2f(0.35f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.50f * width, 0.35f * height + yoff);
		GL11.glVertex2f(0.65f * width, 0.2f * height + yoff);
		GL11.glEnd();

		// The matrix is pushed so that the tilt and spin apply only to the wireframe, and the
		// arrow outline after the pop is drawn unrotated.
		GL11.glPushMatrix();
		// sin*2.5-2 is positive only when sin is above 0.8. After the clamp and the +0.1, yw stays
		// between 0.1 and 0.25 of the height, which makes the wireframe hop briefly.
		double yw = (MathUtil.clamp(Math.sin(EventQueue.getCurrentTime() * 3.0) * 2.5 - 2.0, 0.0, 0.15) + 0.1) * height;
		GL11.glTranslated(width / 2.0f, yw, 0.0);
		GL11.glRotatef(15.0f, 1.0f, 0.0f, 0.0f);
		// The shape spins at 20 degrees per second. The modulo keeps the angle within 0 to 360.
		GL11.glRotatef((float)(EventQueue.getCurrentTime() * 20.0 % 360.0), 0.0f, 1.0f, 0.0f);

		GL11.glColor4f(1.0f, 1.0f, 1.0f, parentAlpha);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex3f(-width / 2.5f, height * 0.65f, width / 2.5f);
		GL11.glVertex3f(width / 2.5f, height * 0.65f, width / 2.5f);
		GL11.glVertex3f(width / 2.5f, height * 0.65f, -width / 2.5f);
		GL11.glVertex3f(-width / 2.5f, height * 0.65f, -width / 2.5f);
		GL11.glEnd();

		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex3f(-width / 3.0f, height * 0.35f, width / 3.0f);
		GL11.glVertex3f(width / 3.0f, height * 0.35f, width / 3.0f);
		GL11.glVertex3f(width / 3.0f, height * 0.35f, -width / 3.0f);
		GL11.glVertex3f(-width / 3.0f, height * 0.35f, -width / 3.0f);
		GL11.glEnd();

		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex3f(-width / 2.5f, height * 0.65f, width / 2.5f);
		GL11.glVertex3f(-width / 3.0f, height * 0.35f, width / 3.0f);

		GL11.glVertex3f(width / 2.5f, height * 0.65f, width / 2.5f);
		GL11.glVertex3f(width / 3.0f, height * 0.35f, width / 3.0f);

		GL11.glVertex3f(width / 2.5f, height * 0.65f, -width / 2.5f);
		GL11.glVertex3f(width / 3.0f, height * 0.35f, -width / 3.0f);

		GL11.glVertex3f(-width / 2.5f, height * 0.65f, -width / 2.5f);
		GL11.glVertex3f(-width / 3.0f, height * 0.35f, -width / 3.0f);

		GL11.glEnd();

		GL11.glPopMatrix();

		GL11.glColor4f(1.0f, 0.0f, 0.0f, glow * parentAlpha);
		// Traces the same arrow as the fill, with the same yoff, so the outline and the fill stay
		// aligned.
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(0.57f * width, 0.0f * height + yoff);
		GL11.glVertex2f(0.57f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.65f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.50f * width, 0.35f * height + yoff);
		GL11.glVertex2f(0.35f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.43f * width, 0.2f * height + yoff);
		GL11.glVertex2f(0.43f * width, 0.0f * height + yoff);
		GL11.glEnd();
	}

}
