/*
 * Draws a right-pointing triangle inside the surface: the tip is at 80 percent of width and half
 * the height, and the base runs at 20 percent of width from 20 to 80 percent of height. It is
 * drawn as GL_TRIANGLES and then again as GL_LINE_LOOP with line smoothing on, in whatever GL
 * colour is current. Both arguments are ignored.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class TriangleBackground2 extends Surface
{

    @Override
    public void background(boolean flag, float f)
    {
        EventQueue.enableLineSmooth();
        // filled triangle, then its outline
        GL11.glBegin(4);
        GL11.glVertex2f((float)width * 0.8F, (float)height / 2.0F);
        GL11.glVertex2f((float)width * 0.2F, (float)height * 0.8F);
        GL11.glVertex2f((float)width * 0.2F, (float)height * 0.2F);
        GL11.glEnd();
        GL11.glBegin(2);
        GL11.glVertex2f((float)width * 0.8F, (float)height / 2.0F);
        GL11.glVertex2f((float)width * 0.2F, (float)height * 0.8F);
        GL11.glVertex2f((float)width * 0.2F, (float)height * 0.2F);
        GL11.glEnd();
    }

    public TriangleBackground2(float f, float f1)
    {
        super(f, f1);
    }
}
