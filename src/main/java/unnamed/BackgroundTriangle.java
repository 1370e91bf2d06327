/*
 * Draws a centered triangle, first filled and then outlined through the same three corners.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class BackgroundTriangle extends Surface {

    @Override
    public void background(boolean filled, float alpha) {
        EventQueue.enableLineSmooth();
        // Mode 4 is GL_TRIANGLES; the apex sits at half width and 20% height, and the base corners
        // at 20% and 80% width, 80% height.
        GL11.glBegin(4);
        GL11.glVertex2f(0.2f * width, height * 0.8f);
        GL11.glVertex2f(0.8f * width, height * 0.8f);
        GL11.glVertex2f(width / 2.0f, height * 0.2f);
        GL11.glEnd();
        // Mode 2 is GL_LINE_LOOP, which joins the last vertex back to the apex to close the
        // outline.
        GL11.glBegin(2);
        GL11.glVertex2f(width / 2.0f, height * 0.2f);
        GL11.glVertex2f(0.8f * width, height * 0.8f);
        GL11.glVertex2f(0.2f * width, height * 0.8f);
        GL11.glEnd();
    }

    public BackgroundTriangle(float width, float height) {
        super(width, height);
    }
}
