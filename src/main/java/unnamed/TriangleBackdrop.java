/*
 * Draws a triangle with corners at (50%, 80%), (80%, 20%) and (20%, 20%) of the surface size. It
 * is drawn filled first, then outlined with a line loop through the same three points, after line
 * smoothing is turned on.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class TriangleBackdrop extends Surface {
   @Override
   public void background(boolean isRemote, float frameTime) {
      EventQueue.enableLineSmooth();
      GL11.glBegin(GL11.GL_TRIANGLES);
      GL11.glVertex2f(this.width / 2.0F, this.height * 0.8F);
      GL11.glVertex2f(this.width * 0.8F, this.height * 0.2F);
      GL11.glVertex2f(this.width * 0.2F, this.height * 0.2F);
      GL11.glEnd();
      GL11.glBegin(GL11.GL_LINE_LOOP);
      GL11.glVertex2f(this.width / 2.0F, this.height * 0.8F);
      GL11.glVertex2f(this.width * 0.8F, this.height * 0.2F);
      GL11.glVertex2f(this.width * 0.2F, this.height * 0.2F);
      GL11.glEnd();
   }

   public TriangleBackdrop(float width, float height) {
      super(width, height);
   }
}
