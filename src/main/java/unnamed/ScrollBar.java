/*
 * Vertical scroll bar holding a value from 0 to steps-1 as an eased animation, with decrement and
 * increment buttons above and below a draggable thumb. Buttons, the wheel and dragging all go
 * through adjustBy, animateTo or setValue, which clamp the value and notify every ClickListener.
 * background() re-arranges the children while an animation runs. The bar is its own layout:
 * onAttach places the children from the thumb's fraction of the track, and onDetach sets the
 * preferred size.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public final class ScrollBar extends Panel implements Drawable {

	private EasedValue animValue;
	private int steps;
	private boolean dirty;
	/**
	 * Extra fraction of the track added to the thumb position; resetOffset eases it from 1 to 0.
	 */
	private EasedValue offsetAnim = new EasedValue(0f);
	private List listeners;
	private TextButton incButton;
	private TextButton decButton;
	private SliderThumb thumb;

	private static final float THUMB_SIZE = 0.4f;

	private static final float THUMB_COLOR_SCALE = 0.4f;

	private static final float ANIMATION_SPEED = 0.15f;

	public static TextButton getDecButton(ScrollBar bar) {
		return bar.decButton;
	}

	public static int stepsOf(ScrollBar bar) {
		return bar.steps;
	}

	public static TextButton getIncButton(ScrollBar bar) {
		return bar.incButton;
	}
	
	@Override
	public boolean isHittable() {
		return true;
	}

	public float getAnimValue() {
		return animValue.getValue();
	}

	public ScrollBar(int value, int steps) {
		super(new Layout());
		this.animValue = new EasedValue(value);
		// At least one step, so steps - 1 is never negative.
		this.steps = Math.max(1, steps);
		this.decButton = new FadeWidget(new BackgroundTriangle(THUMB_COLOR_SCALE, THUMB_COLOR_SCALE), THUMB_COLOR_SCALE, THUMB_COLOR_SCALE, false, new SliderDecrementListener(this));
		this.incButton = new FadeWidget(new TriangleBackdrop(THUMB_COLOR_SCALE, THUMB_COLOR_SCALE), THUMB_COLOR_SCALE, THUMB_COLOR_SCALE, false, new SliderIncrementListener(this));
		this.thumb = new SliderThumb(this, this);
		add(decButton, Anchor.ZOOM);
		add(thumb, Anchor.ZOOM);
		add(incButton, Anchor.ZOOM);
		this.listeners = new LinkedList();
		setLayout(this);
	}

	public ScrollBar(int steps) {
		this(0, steps);
	}

	public void adjustBy(float amount) {
		if (amount == 0)
			return;
		// Builds on the target rather than the shown position, so two quick clicks from target 3
		// reach 5.
		animateTo(animValue.getTarget() + amount);
	}

	public int getSteps() {
		return steps;
	}

	public void setValue(float value) {
		if (value < 0)
			value = 0;
		if (value > steps - 1)
			value = steps - 1;
		// Jumps without animation. It skips notifying only when the bar is already at this value
		// and idle.
		if (animValue.getTarget() == value && !animValue.isAnimating())
			return;
		animValue.setImmediate(value);
		this.dirty = true;
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ClickListener listener = (ClickListener) it.next();
			listener.accept(this);
		}
	}

	@Override
	public void onAttach(Panel parent) {
		// Thumb fraction is the value over steps-1 plus the offset, clamped to 0..1. With 11 steps
		// and value 5 it is 0.5, halfway down the track between the buttons.
		float value = animValue.getValue() / Math.max(1, steps - 1) + offsetAnim.getValue();
		decButton.setSize(parent.width, parent.width / 0.6f);
		incButton.setSize(parent.width, parent.width / 0.6f);
		thumb.setSize(parent.width * 0.6f, parent.width);
		decButton.setPosition(parent.x, parent.y);
		thumb.setPosition(parent.x + (parent.width - thumb.width) * 0.5f, parent.y + decButton.height + (parent.height - thumb.height - incButton.height - decButton.height) * MathUtil.clampFloat(value, 0, 1));
		incButton.setPosition(parent.x, parent.y + parent.height - incButton.height);
	}

	@Override
	public void onDetach(Panel parent) {
		parent.preferredWidth = decButton.preferredWidth * 0.6f;
		parent.preferredHeight = decButton.preferredHeight * 4f;
	}

	public void animateTo(float time) {
		if (time < 0)
			time = 0;
		// Values of steps or more clamp to steps-1. Listeners are notified even if nothing
		// changed.
		if (time >= steps) {
			time = steps - 1;
		}
		animValue.animateTo(time, ANIMATION_SPEED);
		dirty = true;
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ClickListener listener = (ClickListener) it.next();
			listener.accept(this);
		}
	}

	@Override
	public void dispatchEvent(int delta) {
		// Integer division: a delta of 8 lowers the value by two, -4 raises it by one, and any
		// delta smaller than 4 in size changes nothing.
		adjustBy(-delta / 4);
	}

	@Override
	public void background(boolean high, float time) {
		EventQueue.disableLineSmooth();
		// While either animation runs, the layout and listeners are refreshed on every frame.
		if (animValue.isAnimating() || offsetAnim.isAnimating() || dirty) {
			arrange();
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ClickListener listener = (ClickListener) it.next();
				listener.accept(this);
			}
			if (animValue.isAnimating() || offsetAnim.isAnimating())
				dirty = true;
		}
		GL11.glColor4f(THUMB_COLOR_SCALE, THUMB_COLOR_SCALE, THUMB_COLOR_SCALE, time);
		// Track line down the centre, between the two buttons.
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(width / 2f, decButton.height);
		GL11.glVertex2f(width / 2f, height - incButton.height);
		GL11.glEnd();
		super.background(high, time);
	}

	public void resetOffset() {
		// With the offset at 1, the thumb fraction clamps to the bottom and then eases back to its
		// real place.
		offsetAnim.setImmediate(1f);
		offsetAnim.animateTo(0f, ANIMATION_SPEED);
	}

	public int getRoundedValue() {
		return Math.round(animValue.getTarget());
	}

	public void addListener(ClickListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ClickListener listener) {
		listeners.remove(listener);
	}

	public void setSteps(int steps) {
		if (steps < 1)
			steps = 1;
		this.steps = steps;
		// Shrinking below the current target moves it to the new last step at once and notifies
		// listeners.
		if (animValue.getTarget() >= this.steps) {
			animValue.setImmediate(this.steps - 1);
			dirty = true;
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ClickListener listener = (ClickListener) it.next();
				listener.accept(this);
			}
		}
	}

}
