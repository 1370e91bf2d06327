/*
 * Draws a translucent blue filled outline and a white edge from the shared sin/cos tables, scaled
 * to the panel size. A "?" label is drawn on top, turning about the vertical axis. setSize
 * rebuilds the label so its text height stays at 70% of the panel height.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class SpinningStarPanel extends Surface {
    private TextLabel label;

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The label exists only after setSize has run, and background depends on it. A
        // 40-unit-high panel gives 28-unit text.
        label = new TextLabel("?", height * 0.7F);
    }

    public SpinningStarPanel(float width, float height) {
        super(width, height);
    }

    @Override
    public void background(boolean overlay, float alpha) {
        EventQueue.enableLineSmooth();
        GL11.glColor4f(0.0F, 0.0F, 1.0F, 0.3F * alpha);
        // Mode 6 is a triangle fan hubbed at the panel centre. Mode 3 further down is a line strip
        // tracing the same points as the edge.
        GL11.glBegin(6);
        GL11.glVertex2f(width / 2.0F, height / 2.0F);
        for (int i = sinTable.length - 1; i >= 0; --i) {
            GL11.glVertex2f(sinTable[i] * width, cosTable[i] * height);
        }
        GL11.glEnd();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
        GL11.glBegin(3);
        for (int i = 0; i < sinTable.length; i++) {
            GL11.glVertex2f(sinTable[i] * width, cosTable[i] * height);
        }
        GL11.glEnd();
        GL11.glPushMatrix();
        GL11.glTranslated(width / 2.0F, height * 0.78, 0.0);
        // The angle cycles every 2160 degrees. Values over 720 are zeroed, so the label turns
        // twice and then rests for the remaining two thirds of each cycle.
        float angle = (float) EventQueue.getCurrentTime() * 500.0F % 2160.0F;

        if (angle > 720.0F) {
            angle = 0.0F;
        }

        GL11.glRotatef(angle, 0.0F, 1.0F, 0.0F);
        // This shift centres the text on the rotation axis so it spins in place.
        GL11.glTranslated(-label.getTextWidth() / 2.0F, 0.0, 0.0);
        label.background(overlay, alpha);
        GL11.glPopMatrix();
    }
}
