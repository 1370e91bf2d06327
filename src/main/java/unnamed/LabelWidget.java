package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * A shape that draws one glyph, centred, at 70% of its height.
 */
public final class LabelWidget extends Surface {
	private final String glyph;
	private TextLabel label;
	private float red = 1, green = 1, blue = 1, alpha = 1;

	public LabelWidget(String glyph, float width, float height) {
		super(width, height);
		this.glyph = glyph;
		// Text is 70% of the shape's height.
		label = new TextLabel(glyph, height * 0.7F);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Surface calls this before glyph is set; the constructor builds the first label.
		if (glyph != null) label = new TextLabel(glyph, red, green, blue, alpha, height * 0.7F);
	}

	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		// Kept so that a label rebuilt by setSize keeps the colour.
		label.setColor(red, green, blue, alpha);
	}

	@Override
	public void background(boolean overlay, float alpha) {
		GL11.glPushMatrix();
		// Centred across; the baseline sits at 78% of the height.
		GL11.glTranslatef((width - label.getTextWidth()) / 2.0F, height * 0.78F, 0.0F);
		label.background(overlay, alpha);
		GL11.glPopMatrix();
	}
}
