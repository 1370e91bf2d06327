/*
 * Draws a white triangle pointing right, spanning the full height with its tip at the middle of
 * the right edge, first filled and then outlined with a smoothed line loop.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public class GradientTriangleBackground extends Surface {

    public GradientTriangleBackground(float width, float height) {
        super(width, height);
    }

    @Override
    public void background(boolean shadow, float alpha) {
        EventQueue.enableLineSmooth();

        // Alpha scales otherwise opaque white, and the colour is set once for both fill and
        // outline.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f * alpha);
        GL11.glBegin(GL11.GL_TRIANGLES);

        GL11.glVertex2f(0, 0);
        GL11.glVertex2f(width, height / 2);
        GL11.glVertex2f(0, height);

        GL11.glEnd();
        GL11.glBegin(GL11.GL_LINE_LOOP);

        GL11.glVertex2f(0, 0);
        GL11.glVertex2f(width, height / 2);
        GL11.glVertex2f(0, height);

        GL11.glEnd();
    }

}
