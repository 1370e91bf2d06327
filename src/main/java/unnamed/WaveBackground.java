/*
 * Draws ten translucent discs whose centres move along sine and cosine paths of the current time
 * with different rates. Each disc is offset by 0.55 per index and kept within 85 percent of the
 * width and height. Each disc is a GL_TRIANGLE_FAN over sinTable and cosTable scaled to 15 percent
 * of the size, followed by a GL_LINE_STRIP outline at half the alpha.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class WaveBackground extends Surface
{

    @Override
    public void background(boolean flag, float f)
    {
        EventQueue.enableLineSmooth();
        for(int j = 0; j < 10; j++)
        {
            float f1 = ((float)Math.sin(EventQueue.getCurrentTime() * -3.7D - (double)((float)j * 0.55F)) * 0.5F + 0.5F) * (float)width * 0.85F;
            float f2 = ((float)Math.cos(EventQueue.getCurrentTime() * -3D - (double)((float)j * 0.55F)) * 0.5F + 0.5F) * (float)height * 0.85F;
            // filled disc around the orbiting centre
            GL11.glColor4f(1.0F, 1.0F, 1.0F, (float)((j * j) + 2) / 83F * f);
            GL11.glBegin(6);
            GL11.glVertex2f(f1 + (float)width * 0.15F * 0.5F, f2 + (float)height * 0.15F * 0.5F);
            // The fan walks the tables backwards while the outline below walks them forwards; both
            // trace the same points.
            for(int k = sinTable.length - 1; k >= 0; k--)
                GL11.glVertex2f((float)sinTable[k] * (float)width * 0.15F + f1, (float)cosTable[k] * (float)height * 0.15F + f2);

            GL11.glEnd();
            // fainter outline of the same disc
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 0.5F * (float)((j * j) + 2) / 83F * f);
            GL11.glBegin(3);
            for(int l = 0; l < sinTable.length; l++)
                GL11.glVertex2f((float)sinTable[l] * (float)width * 0.15F + f1, (float)cosTable[l] * (float)height * 0.15F + f2);

            GL11.glEnd();
        }

    }

    public WaveBackground(float f, float f1)
    {
        super(f, f1);
    }
}
