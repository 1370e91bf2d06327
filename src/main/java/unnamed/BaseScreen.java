/*
 * A full-view panel that holds at most one focused widget and animates its entry and exit. update
 * moves progress by speed times Clock.STEP, clamps it to 0..1 and stops the motion at either end.
 * applyTransform turns progress into a depth translation whose curve depends on the sign of speed.
 * close runs the subclass's onClose, attaches the panel, marks it closed and lays it out again.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public abstract class BaseScreen extends Panel {

	public boolean closed;
	public float progress;
	public float speed;
	public Widget active;

	public abstract void onClose();

	public boolean isBlocking() {
		return true;
	}

	public boolean onKeyTyped(Widget src, int mbtn, char c) {
		return false;
	}

	public void onSelect(Widget src, int id) {
	}

	public Widget getActive() {
		return this.active;
	}

	/**
	 * onClose builds the widgets before the screen is attached. closed is set only after attach.
	 */
	public final void close() {
		this.onClose();
		this.attach();
		this.closed = true;
		this.invalidate();
		this.validate();
	}

	/**
	 * The old widget loses focus and is notified first; an invisible target then leaves no widget
	 * active at all.
	 */
	public void setActive(Widget w) {
		if (this.active == w) {
			return;
		}

		if (this.active != null) {
			this.active.hasFocus = false;
			this.active.notifyHidden();
			this.active = null;
		}

		if (w != null && !w.isVisible()) {
			return;
		}

		this.active = w;
		if (this.active != null) {
			this.active.hasFocus = true;
			this.active.notifyChanged();
		}

	}

	public void playTransitionSound() {
		AudioPlayer.play(SoundEvent.UI_TRANSITION, 1.0F);
	}

	public boolean isTransparent() {
		return false;
	}

	/**
	 * Example: with speed below zero and progress 0.5, z = 22 - 0.25*2 = 21.5; otherwise progress
	 * 0.5 gives 20 - 0.25*2 = 19.5, and progress 1 gives 20.
	 */
	public void applyTransform() {
		if (this.speed < 0.0F) {
			GL11.glTranslatef(0.0F, 0.0F, 22.0F - this.progress * this.progress * 2.0F);
		} else {
			GL11.glTranslatef(0.0F, 0.0F, 20.0F - (1.0F - this.progress) * (1.0F - this.progress) * 2.0F);
		}
	}

	/**
	 * True while the screen is moving out, or once progress has reached 0.
	 */
	public boolean isFinished() {
		return this.speed < 0.0F || this.progress == 0.0F;
	}

	@Override
	public BaseScreen getScreen() {
		return this;
	}

	public float getOpacity() {
		return 0.0F;
	}

	public float getBottomInset() {
		return 0.0F;
	}

	public boolean onKeyDown(Widget src, int id) {
		return false;
	}

	@Override
	public void update() {
		super.update();
		if (this.speed != 0.0F) {
			this.progress += this.speed * Clock.STEP;
			if (this.progress > 1.0F) {
				this.progress = 1.0F;
				this.speed = 0.0F;
			}

			if (this.progress < 0.0F) {
				this.progress = 0.0F;
				this.speed = 0.0F;
			}
		}

	}

	public BaseScreen() {
		super(new Layout());
		// 16 units wide and viewSize tall, with x running from -8 to 8 and y starting at minus
		// half the view height, so the panel is centred on the origin; it starts fully in at
		// progress 1, standing still.
		this.setSize(16.0F, EventQueue.viewSize);
		this.setPosition(-8.0F, -0.5F * EventQueue.viewSize);
		this.progress = 1.0F;
		this.speed = 0.0F;
	}
}
