/*
 * Draws a vertical colour-gradient quad and a tumbling wireframe curve. The curve is compiled once
 * into a static display list and then rotated each frame about three axes by angles derived from
 * the current time. Reflection passes return at once and draw nothing.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class SpinningRingsBackground extends Panel2 {

    /**
     * Static, so only the first call of buildDisplayList in the process compiles the list, and
     * later calls and instances reuse displayList.
     */
    private static boolean initialized = false;
    private static int displayList;

    @Override
    public void background(boolean reflection, float alpha) {
        if (reflection) {
            return;
        }

        EventQueue.enableLineSmooth();

        if (!reflection) {
            GL11.glBegin(GL11.GL_QUADS);

            // The top edge is dark blue and the bottom edge black, and GL interpolates the colours
            // between them.
            GL11.glColor4f(0.1f, 0.35f, 0.5f, 1.0f);
            GL11.glVertex3f(-32, 24, 79);
            GL11.glVertex3f(32, 24, 79);
            GL11.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
            GL11.glVertex3f(32, -24, 79);
            GL11.glVertex3f(-32, -24, 79);

            GL11.glEnd();
        }

        if (reflection) {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
        } else {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.2f);
        }
        buildDisplayList();

        GL11.glPushMatrix();

        // Scaling z by 16 before translating scales the z offset too, so the curve's centre lands
        // at 1.5 on x and 48 on z.
        GL11.glScalef(1, 1, 16);
        GL11.glTranslatef(1.5f, 0f, 3);

        // Each axis turns at its own rate. At a time value of 200 the x angle is 380 mod 360 = 20
        // degrees.
        GL11.glRotatef((float) (EventQueue.getCurrentTime() * 1.9 % 360), 1, 0, 0);
        GL11.glRotatef((float) (EventQueue.getCurrentTime() * 1.7 % 360), 0, 1, 0);
        GL11.glRotatef((float) (EventQueue.getCurrentTime() * 0.4 % 360), 0, 0, 1);

        GL11.glCallList(displayList);

        GL11.glPopMatrix();
    }

    private void buildDisplayList() {
        if (initialized) {
            return;
        }
        initialized = true;

        float[] point = new float[3];
        // 1440 vertices drawn as GL_LINES form 720 separate segments, joining vertices 0-1, 2-3
        // and so on.
        int res = 1440;

        displayList = GL11.glGenLists(1);
        GL11.glNewList(displayList, GL11.GL_COMPILE);
        GL11.glBegin(GL11.GL_LINES);

        for (int i = 0; i < res; i++) {
            double a = (double) i / res * 2 * Math.PI;

            // The radius oscillates 11 times per turn between 3 and 13. At a = 0 it is 13, giving
            // the point (0, 13, 0).
            float r = (float) Math.cos(a * 11) * 5.0f + 8.0f;
            point[0] = r * (float) Math.sin(a);
            point[1] = r * (float) Math.cos(a);
            point[2] = 0.0f;

            // Component cycles alternate with xy rotations by 6, 5 and 1 times the angle, lifting
            // the flat curve out of its plane.
            rotateVectorZ(point);
            rotateVectorX(a * 6, point);
            rotateVectorZ(point);
            rotateVectorX(a * 5, point);
            rotateVectorZ(point);
            rotateVectorX(a * 1, point);

            GL11.glVertex3f(point[0], point[1], point[2]);
        }

        GL11.glEnd();
        GL11.glEndList();
    }

    private void rotateVectorX(double rotx, float[] vector) {
        float sinx = (float) Math.sin(rotx);
        float cosx = (float) Math.cos(rotx);
        // z is left unchanged, and the xy length is preserved because both matrix rows are unit
        // length and orthogonal.
        float xn = sinx * vector[0] + cosx * vector[1];
        float yn = cosx * vector[0] - sinx * vector[1];
        vector[0] = xn;
        vector[1] = yn;
    }

    private void rotateVectorZ(float[] vector) {
        // Cycles components so (x, y, z) becomes (y, z, x); the point (0, 13, 0) becomes (13, 0,
        // 0).
        float xn = vector[1];
        float yn = vector[2];
        float zn = vector[0];
        vector[0] = xn;
        vector[1] = yn;
        vector[2] = zn;
    }

}
