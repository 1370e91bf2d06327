/*
 * A labelled toggle widget drawn as a square box followed by text, with a focus highlight that
 * fades in and out and an inner filled square while activated. Mouse clicks, Return and Space all
 * end in activate, which clears the first other activated Button among the parent's children and
 * notifies the listeners of both buttons. update advances the fade value that background reads
 * each frame to set the highlight alpha.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class Button extends Widget {
	private static final float MARGIN = 0.05f;
	private TextLabel panel;
	/**
	 * keyHeld is set while Space is handled as a held key and feeds the highlight alpha; activated
	 * marks the selected button.
	 */
	private boolean keyHeld, activated;
	/**
	 * Fade level in 0..1; update raises it five times faster than it lowers it.
	 */
	private float progress;
	private List<ClickListener> listeners2 = new LinkedList<>();

	public boolean isActivated() {
		return activated;
	}

	public void activate() {
		if (activated) {
			// Returning early keeps a repeated click from notifying listeners again.
			return;
		}
		activated = true;
		// only one button of the parent stays activated; the previous one's
		// listeners are told about the newly activated button
		for (Widget w : (ArrayList<Widget>) parent.children) {
			if (w instanceof Button && ((Button) w).isActivated() && w != this) {
				((Button) w).activated = false;
				((Button) w).listeners2.forEach(l -> l.accept(this));
				break;
			}
		}
		listeners2.forEach(l -> l.accept(this));
	}

	public void addListener2(ClickListener listener) {
		listeners2.add(listener);
	}

	public void removeListener2(ClickListener listener) {
		listeners2.remove(listener);
	}

	public Button(String label, FontSize color) {
		panel = new TextLabel(label, color.red, color.green, color.blue,
				color.alpha, color.size);
		// Width leaves room for the box (0.8 of the scaled line height) before the label, plus
		// MARGIN.
		preferredWidth = TextLabel.getTotalHeight() * panel.getTextScale() * 0.8f
				+ panel.getTextWidth() + MARGIN;
		preferredHeight = TextLabel.getTotalHeight() * panel.getTextScale();
	}

	public Button(String label) {
		this(label, FontSize.DEFAULT);
	}

	@Override
	public void update() {
		progress += hasFocus ? Clock.STEP * 10 : -Clock.STEP * 2;
		progress = MathUtil.clampFloat(progress, 0, 1);
	}

	@Override
	public void onMouseDown(float x, float y) {
		activate();
	}

	@Override
	public void onKeyPress(int key) {
		if (key == Keyboard.KEY_SPACE) {
			// Space is handled in two steps: handleKey sets keyHeld, and this clears it and
			// activates, so the stronger highlight lasts only between them.
			keyHeld = false;
			onMouseDown(0, 0);
		}
	}

	@Override
	public void background(boolean focused, float alpha) {
		EventQueue.enableLineSmooth();
		// The box side is 0.7 of the scaled line height; hoff centres it vertically within the
		// widget's height.
		float th = TextLabel.getTotalHeight() * panel.getTextScale()
				* 0.7f, hoff = (height - th) / 2f;
		float p = MathUtil.alphaFor(progress,
				dragEnabled || keyHeld);
		GL11.glColor4f(1, 1, 1, p * alpha);
		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glVertex2f(0, th + hoff);
			GL11.glVertex2f(th, th + hoff);
			GL11.glVertex2f(th, hoff);
			GL11.glVertex2f(0, hoff);
		}
		GL11.glEnd();

		if (activated) {
			GL11.glColor4f(1, 1, 1, alpha);
			GL11.glBegin(GL11.GL_QUADS);
			{
				// The inner square spans 0.2 to 0.8 of the box side, a centred square 60% as wide.
				GL11.glVertex2f(th * 0.2f, th * 0.2f + hoff);
				GL11.glVertex2f(th * 0.8f, th * 0.2f + hoff);
				GL11.glVertex2f(th * 0.8f, th * 0.8f + hoff);
				GL11.glVertex2f(th * 0.2f, th * 0.8f + hoff);
			}
			GL11.glEnd();
		}

		panel.render(focused, alpha);
	}

	@Override
	public boolean isHittable() {
		return true;
	}

	@Override
	public boolean handleNavigationKey(Widget widget, int key, char c) {
		if (key == Keyboard.KEY_RETURN) {
			onMouseDown(0, 0);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleKey(Widget widget, int key) {
		if (key == Keyboard.KEY_SPACE) {
			keyHeld = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void notifyHidden() {
		super.notifyHidden();
		// Cleared on hide so a Space press cut off by hiding does not leave the highlight stuck.
		keyHeld = false;
	}

	@Override
	public void setSize(float width, float height) {
		// Skipping unchanged sizes avoids redoing the label placement.
		if (width == this.width && height == this.height) {
			return;
		}
		super.setSize(width, height);
		// Resetting first keeps translations from adding up across resizes; the label starts just
		// right of the box and sits near the vertical centre.
		panel.resetTranslation();
		panel.translate(
				TextLabel.getTotalHeight() * panel.getTextScale() + MARGIN,
				(this.height + TextLabel.getTotalHeight() * 0.65f * panel.getTextScale())
						/ 2,
				0);
	}
}
