/*
 * Thumb of a ScrollBar: it draws a filled, outlined box that brightens when pressed. While it is
 * being dragged, it turns its position along the track into a step value.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class SliderThumb extends TextButton {
	
	public final ScrollBar scrollBar;
	private ScrollBar slider;
	private boolean dragging;

	/**
	 * ScrollBar passes itself as both arguments.
	 */
	public SliderThumb(ScrollBar scrollBar, ScrollBar slider) {
		super("");
		this.scrollBar = scrollBar;
		this.slider = slider;
		this.dragging = false;
	}

	@Override
	public void onMouseMove(float x, float y) {
		super.onMouseMove(x, y);
		dragging = true;
	}

	@Override
	public void onMouseUp(float x, float y) {
		super.onMouseUp(x, y);
		dragging = false;
	}

	@Override
	public void onLayout(float x, float y) {
		super.onLayout(x, y);
		// The value is the offset below the decrement button, less half the thumb, over the free
		// track height, times steps, truncated. A track of 100, an offset of 50 and 10 steps give
		// 5; setValue clamps the result.
		if (dragging && ScrollBar.stepsOf(scrollBar) > 1) {
			double trackHeight = slider.height - ScrollBar.getDecButton(slider).height - ScrollBar.getIncButton(slider).height - height;
			double thumbOffset = this.y - ScrollBar.getDecButton(scrollBar).height + y - slider.y - (height / 2.0f);
			slider.setValue((int) (thumbOffset / trackHeight * ScrollBar.stepsOf(slider)));
		}
	}

	@Override
	public void background(boolean high, float time) {
		EventQueue.disableLineSmooth();
		// The colour runs from 40% of the button colour when idle to full colour when pressAmount
		// is 1.
		GL11.glColor4f((0.4f + 0.6f * pressAmount) * red, (0.4f + 0.6f * pressAmount) * green, (0.4f + 0.6f * pressAmount) * blue, time);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(0, height);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(width, 0);
		GL11.glVertex2f(0, 0);
		GL11.glEnd();
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(0, 0);
		GL11.glVertex2f(width, 0);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(0, height);
		GL11.glEnd();
	}

}
