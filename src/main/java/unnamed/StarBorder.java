/*
 * Surface that draws a red marker: a translucent fan filled from the centre, the same points as an
 * outline at full alpha, and an X across the middle half of the box.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class StarBorder extends Surface
{
	@Override
	public void background(boolean hovered, float alpha)
	{
		EventQueue.enableLineSmooth();
		GL11.glColor4f(1.0f, 0.0f, 0.0f, 0.25f * alpha);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glVertex2f(width / 2, height / 2);
		// Vertices in reverse order for the fan; sinTable and cosTable are fractions of the size.
		for (int i = sinTable.length - 1; i >= 0; i--)
			GL11.glVertex2f(sinTable[i] * width, cosTable[i] * height);
		GL11.glEnd();

		GL11.glColor4f(1.0f, 0.0f, 0.0f, alpha);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		for (int i = 0; i < sinTable.length; i++)
			GL11.glVertex2f(sinTable[i] * width, cosTable[i] * height);
		GL11.glEnd();

		// The diagonals join the quarter points and reuse the full-alpha red set for the outline.
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(width * 0.25f, height * 0.25f);
		GL11.glVertex2f(width * 0.75f, height * 0.75f);

		GL11.glVertex2f(width * 0.75f, height * 0.25f);
		GL11.glVertex2f(width * 0.25f, height * 0.75f);

		GL11.glEnd();
	}

	public StarBorder(float width, float height)
	{
		super(width, height);
	}
}
