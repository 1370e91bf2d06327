/*
 * A toggleable box with a text label. Mouse clicks and two key paths all flip the state through
 * setChecked, which notifies each registered ClickListener. update fades a focus highlight in and
 * out, and background draws the box, a cross when checked, and the label at the offset set in
 * setSize.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public final class CheckBox extends Widget {

	@Override
	public void background(final boolean grayscale, final float alpha) {
		EventQueue.enableLineSmooth();
		// The box side is 70% of one scaled text line and is centred vertically; with a line
		// height of 1 and a widget height of 1 the box is 0.7 wide at offset 0.15.
		final float boxSize = (TextLabel.getTotalHeight() * this.label.getTextScale()) * 0.7F;
		final float offset = (super.height - boxSize) / 2.0F;
		GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha
				* MathUtil.alphaFor(this.progress, (this.dragEnabled) || (this.pressed)));
		GL11.glBegin(7);
		GL11.glVertex2f(0.0F, offset + boxSize);
		GL11.glVertex2f(boxSize, offset + boxSize);
		GL11.glVertex2f(boxSize, offset);
		GL11.glVertex2f(0.0F, offset);
		GL11.glEnd();
		// The cross joins opposite corners of an inset square running from 20% to 80% of the box
		// side.
		if (this.checked) {
			GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
			GL11.glBegin(1);
			GL11.glVertex2f(boxSize * 0.2F, offset + (boxSize * 0.2F));
			GL11.glVertex2f(boxSize * 0.8F, offset + (boxSize * 0.8F));
			GL11.glVertex2f(boxSize * 0.8F, offset + (boxSize * 0.2F));
			GL11.glVertex2f(boxSize * 0.2F, offset + (boxSize * 0.8F));
			GL11.glEnd();
		}
		this.label.render(grayscale, alpha);
	}

	@Override
	public void notifyHidden() {
		super.notifyHidden();
		this.pressed = false;
	}

	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setSize(final float width, final float height) {
		// The label is placed by a reset followed by a translate, so that work is only redone when
		// the size really changes.
		if ((width == super.width) && (height == super.height)) {
			return;
		}
		super.setSize(width, height);
		this.label.resetTranslation();
		// x clears a box slot one line high plus a 0.05 gap; y is the mean of the widget height
		// and 0.65 of a line height.
		this.label.translate(TextLabel.getTotalHeight() * this.label.getTextScale() + 0.05F, (super.height + 0.65F
				* TextLabel.getTotalHeight() * this.label.getTextScale()) / 2.0F, 0.0F);
	}

	@Override
	public void update() {
		// The highlight rises five times faster while focused than it falls afterwards, and is
		// then held within 0 to 1.
		if (super.hasFocus) {
			this.progress += Clock.STEP * 10.0F;
		} else {
			this.progress -= Clock.STEP * 2.0F;
		}
		this.progress = MathUtil.clamp(this.progress, 0.0F, 1.0F);
	}

	@Override
	public void onKeyPress(final int keycode) {
		if (keycode == 57) {
			this.pressed = false;
			this.onMouseDown(0.0F, 0.0F);
		}
	}

	@Override
	public boolean handleKey(final Widget widget, final int keycode) {
		// Claims key 57 and marks the box pressed; onKeyPress with the same code clears that mark
		// and toggles, so pressed only lasts between the two calls.
		if (keycode == 57) {
			return this.pressed = true;
		}
		return super.handleKey(widget, keycode);
	}

	public void updateChecked(final boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean isHittable() {
		return super.visible;
	}

	public CheckBox(final String text, final boolean checked, final FontSize fontSize) {
		this.listeners = new LinkedList();
		this.label = new TextLabel(text, fontSize.red, fontSize.green, fontSize.blue, fontSize.alpha,
				fontSize.size);
		// Preferred width holds a square box slot one line high, the text, and 0.1 of spacing.
		super.preferredWidth = TextLabel.getTotalHeight() * this.label.getTextScale() + this.label.getTextWidth() + 0.1F;
		super.preferredHeight = TextLabel.getTotalHeight() * this.label.getTextScale();
		this.checked = checked;
	}

	public void setChecked(final boolean checked) {
		// Listeners hear only real changes; updateChecked sets the state without notifying anyone.
		if (this.checked == checked) {
			return;
		}
		this.updateChecked(checked);
		final Iterator i2;
		for (Iterator i = i2 = this.listeners.iterator(); i.hasNext(); i = i2) {
			((ClickListener) i2.next()).accept(this);
		}
	}

	public void removeClickListener(final ClickListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void onMouseDown(final float mouseX, final float mouseY) {
		this.setChecked(!this.checked);
	}

	@Override
	public boolean handleNavigationKey(final Widget sender, final int keycode, final char key) {
		if (keycode == 28) {
			this.onMouseDown(0.0F, 0.0F);
			return true;
		}
		return false;
	}

	public void addClickListener(final ClickListener listener) {
		this.listeners.add(listener);
	}

	public CheckBox(final String text, final boolean checked, final FontSize fontSize, final ClickListener listener) {
		this(text, checked, fontSize);
		this.addClickListener(listener);
	}

	private static final float PADDING = 0.05F;
	private boolean checked;
	private boolean pressed;
	private float progress;
	private List listeners;
	private TextLabel label;
}
