/*
 * Draws a left-pointing triangle inset 20% from the surface edges, with its tip at mid-height,
 * first filled and then outlined with a smoothed line loop over the same vertices.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Draws a filled and outlined triangle.
 */
public final class TriangleBackground extends Surface {

    public TriangleBackground(float width, float height) {
        super(width, height);
    }

    @Override
    public void background(boolean shadow, float alpha) {
        EventQueue.enableLineSmooth();

        // No colour is set here, so fill and outline use whatever GL colour the caller left
        // current.
        GL11.glBegin(GL11.GL_TRIANGLES);

        GL11.glVertex2f(width * 0.2f, height / 2);
        GL11.glVertex2f(width * 0.8f, height * 0.8f);
        GL11.glVertex2f(width * 0.8f, height * 0.2f);

        GL11.glEnd();

        GL11.glBegin(GL11.GL_LINE_LOOP);

        GL11.glVertex2f(width * 0.2f, height / 2);
        GL11.glVertex2f(width * 0.8f, height * 0.8f);
        GL11.glVertex2f(width * 0.8f, height * 0.2f);

        GL11.glEnd();
    }

}
