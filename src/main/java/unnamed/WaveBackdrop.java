package unnamed;

import org.lwjgl.opengl.GL11;

public final class WaveBackdrop extends Backdrop {

	@Override
	public void background(final boolean gray, final float alpha) {
		EventQueue.beginShapeDrawing();
		// The fill fans out from the canvas centre through the outline points, walked from last to
		// first.
		GL11.glColor4f(0.0F, 0.0F, 1.0F, 0.3F * alpha);
		GL11.glBegin(6);
		GL11.glVertex2f(super.canvasWidth / 2.0F, super.canvasHeight / 2.0F);
		int slot;
		for (int i = slot = super.outlineX.length - 1; i >= 0; i = slot) {
			GL11.glVertex2f(super.outlineX[i] * super.canvasWidth, super.outlineY[slot--] * super.canvasHeight);
		}
		GL11.glEnd();
		// The outline is drawn again on top in white, this time walking first to last.
		GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
		GL11.glBegin(3);
		int slot2;
		for (int i2 = slot2 = 0; i2 < super.outlineX.length; i2 = slot2) {
			GL11.glVertex2f(super.outlineX[slot2] * super.canvasWidth, super.outlineY[slot2++] * super.canvasHeight);
		}
		GL11.glEnd();
		GL11.glPushMatrix();
		GL11.glTranslated(super.canvasWidth / 2.0F, 0.78D * super.canvasHeight, 0.0D);
		float angle;
		// Spins for 720 degrees, about 1.44 s at 500 degrees per time unit, then rests at 0 for
		// the remaining 1440 of each 2160 cycle.
		if ((angle = (float) EventQueue.currentTime() * 500.0F % 2160.0F) > 720.0F) {
			angle = 0.0F;
		}
		GL11.glRotatef(angle, 0.0F, 1.0F, 0.0F);
		// Shifts left by half the label width so it turns about its own centre.
		GL11.glTranslated(-this.label.getWidth() / 2.0F, 0.0D, 0.0D);
		this.label.background(gray, alpha);
		GL11.glPopMatrix();
	}

	@Override
	public void onMouseMove(final float mouseX, final float mouseY) {
		super.onMouseMove(mouseX, mouseY);
		// A new label is built on every mouse move, with its scale taken from the pointer's Y
		// position.
		this.label = new TextLabel("i", mouseY * 0.7F);
	}

	public WaveBackdrop(final float width, final float height) {
		super(width, height);
	}

	private TextLabel label;
}
