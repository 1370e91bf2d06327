/*
 * Bar widget that draws a full-size background rectangle and, over it, a fill whose width is value
 * over maxValue of the whole. Both colors are stored as RGBA, and their alphas are scaled by the
 * alpha passed to background. setMaxValue pulls value down to a lower maximum and setValue clamps
 * against maxValue, so the constructor sets the maximum first.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class ProgressBar extends Widget
{
	public float value;
	public float maxValue;

	public float fillRed;
	public float fillGreen;

	public float fillBlue;
	public float fillAlpha;
	public float backRed;
	public float backGreen;

	public float backBlue;
	public float backAlpha;

	public float getValue()
	{
		return this.value;
	}

	public float getAlpha()
	{
		return this.fillAlpha;
	}

	public void setMaxValue(float maxValue)
	{
		if (this.value > maxValue)
		{
			this.value = maxValue;
		}

		this.maxValue = maxValue;
	}

	public float getMaxValue()
	{
		return this.maxValue;
	}

	@Override
	public void background(boolean hovered, float alpha)
	{
		// Channels are passed in the same order that setBackColor stores them.
		GL11.glColor4f(this.backRed, this.backGreen, this.backBlue, this.backAlpha * alpha);
		// Primitive 7 is GL_QUADS.
		GL11.glBegin(7);
		GL11.glVertex2f(0, this.height);
		GL11.glVertex2f(this.width, this.height);
		GL11.glVertex2f(this.width, 0);
		GL11.glVertex2f(0, 0);
		GL11.glEnd();
		GL11.glColor4f(this.fillRed, this.fillGreen, this.fillBlue, this.fillAlpha * alpha);
		GL11.glBegin(7);
		GL11.glVertex2f(0, this.height);
		// Example: width 4, value 3 and maxValue 6 put the fill edge at x = 2.
		GL11.glVertex2f(this.width * this.value / this.maxValue, this.height);
		GL11.glVertex2f(this.width * this.value / this.maxValue, 0);
		GL11.glVertex2f(0, 0);
		GL11.glEnd();
	}

	public float getFillAlpha()
	{
		return this.fillAlpha;
	}

	public void setFillColor(float r, float g, float b, float a)
	{
		this.fillRed = r;
		this.fillGreen = g;
		this.fillBlue = b;
		this.fillAlpha = a;
	}

	public void setValue(float value)
	{
		this.value = MathUtil.clamp(value, 0, this.maxValue);
	}

	/**
	 * Defaults: a faint white track at alpha 0.08, a white fill at 0.35, and a preferred height of
	 * 0.2.
	 */
	public ProgressBar(float value, float maxValue)
	{
		this.setMaxValue(maxValue);
		this.setValue(value);
		this.setBackColor(1.0f, 1.0f, 1.0f, 0.08f);
		this.setFillColor(1.0f, 1.0f, 1.0f, 0.35f);
		this.preferredHeight = 0.2f;
	}

	public void setBackColor(float r, float g, float b, float a)
	{
		this.backRed = r;
		this.backGreen = g;
		this.backBlue = b;
		this.backAlpha = a;
	}
}
