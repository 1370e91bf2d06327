/*
 * Backdrop that plots sinTable against cosTable scaled to its size, first as a translucent blue
 * fan from the centre and then as a white outline. It also spins the label at 78% of the height;
 * the label is built in setSize, so background relies on that having run.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class WaveBackdrop extends Surface {

	@Override
	public void background(final boolean gray, final float alpha) {
		EventQueue.enableLineSmooth();
		GL11.glColor4f(0.0F, 0.0F, 1.0F, 0.3F * alpha);
		GL11.glBegin(6);
		GL11.glVertex2f(width / 2.0F, height / 2.0F);
		int slot;
		for (int i = slot = sinTable.length - 1; i >= 0; i = slot) {
			GL11.glVertex2f(sinTable[i] * width, cosTable[slot--] * height);
		}
		GL11.glEnd();
		GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
		GL11.glBegin(3);
		int slot2;
		for (int i2 = slot2 = 0; i2 < sinTable.length; i2 = slot2) {
			GL11.glVertex2f(sinTable[slot2] * width, cosTable[slot2++] * height);
		}
		GL11.glEnd();
		GL11.glPushMatrix();
		GL11.glTranslated(width / 2.0F, 0.78D * height, 0.0D);
		float angle;
		// The angle grows 500 per time unit modulo 2160 and snaps to 0 above 720, so the label
		// makes two turns and then rests; at time 2 the raw value of 1000 gives 0.
		if ((angle = (float) EventQueue.getCurrentTime() * 500.0F % 2160.0F) > 720.0F) {
			angle = 0.0F;
		}
		GL11.glRotatef(angle, 0.0F, 1.0F, 0.0F);
		// Shifting back by half the text width makes the rotation turn about the label's centre.
		GL11.glTranslated(-this.label.getTextWidth() / 2.0F, 0.0D, 0.0D);
		this.label.background(gray, alpha);
		GL11.glPopMatrix();
	}

	@Override
	public void setSize(final float width, final float height) {
		super.setSize(width, height);
		// A new label is built on every resize, with its scale taken from the new height.
		this.label = new TextLabel("i", height * 0.7F);
	}

	public WaveBackdrop(final float width, final float height) {
		super(width, height);
	}

	private TextLabel label;
}
