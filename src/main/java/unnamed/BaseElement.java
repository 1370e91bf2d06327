package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Base class that gives individual elements of the board independent translation
 * and scale properties. Draws to relative background of parent via
 * translation.
 * 
 */
public abstract class BaseElement {

	private float translateX = 0.0f, translateY = 0.0f;
	private float scale = 1.0f;

	public void update() {

	}

	/**
	 * Offsets add to the current translation instead of replacing it; rotate is not used.
	 */
	public final void translate(float x, float y, float rotate) {
		translateX += x;
		translateY += y;
	}

	public void background(boolean g, float ox) {
	}

	public final void render(boolean g, float ox) {
		// Skips drawing when progress times scale is nearly zero, for example a scale of 0.
		if (ox * getScale() < 1e-5f)
			return;

		boolean hasTranslation = translateX != 0.0f || translateY != 0.0f;

		// The translation is undone after drawing, so the parent's matrix is left as it was.
		if (hasTranslation)
			GL11.glTranslatef(translateX, translateY, 0.0f);
		background(g, ox);
		if (translateX != 0.0f || translateY != 0.0f)
			GL11.glTranslatef(-translateX, -translateY, 0.0f);
	}

	public final float getScale() {
		return scale;
	}

	/**
	 * Resets the applied translation.
	 */
	public final void resetTranslation() {
		translateX = 0.0f;
		translateY = 0.0f;
	}

	public final void setScale(float textScale) {
		// Kept within 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
		scale = MathUtil.clampFloat(textScale, 0.0f, 1.0f);
	}
}
