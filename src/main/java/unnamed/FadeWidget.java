/*
 * A text button that keeps pressing itself while the pointer moves over it: onMouseMove arms a
 * 0.05 repeat interval, update fires onMouseDown each time the summed clock steps pass it, and
 * onMouseUp sets the interval to zero, which stops the repeats.
 */
package unnamed;

public final class FadeWidget extends TextButton
{
	private double stepDelta;
	private double accumulator;

	public FadeWidget(final String buttonLabel, final float font, final ClickListener listener) {
		super(buttonLabel, font, listener);
	}

	@Override
	public boolean handleNavigationKey(final Widget widget, final int n, final char c) {
		// This widget never handles navigation keys.
		return false;
	}

	public FadeWidget(final BaseElement baseElement, final float n, final float n2, final boolean b, final ClickListener listener) {
		super(baseElement, n, n2, b, listener);
	}

	@Override
	public void onMouseUp(final float n, final float n2) {
		this.stepDelta = 0.0;
	}

	@Override
	public void onMouseMove(final float n, final float n2) {
		this.stepDelta = 0.05;
		// Clearing the accumulator makes the first repeat wait a full interval after each move.
		this.accumulator = 0.0;
	}

	public FadeWidget(final BaseElement baseElement, final float n, final float n2) {
		super(baseElement, n, n2, false);
	}

	public FadeWidget(final String s, final ClickListener listener) {
		super(s, 1.0f, listener);
	}

	@Override
	public void update() {
		super.update();
		// repeat the press at a shrinking interval (never below 0.005) until reset
		if (this.stepDelta != 0.0) {
			this.accumulator += Clock.STEP;
			while (this.accumulator > this.stepDelta) {
				this.accumulator -= this.stepDelta;
				this.onMouseDown(0.0f, 0.0f);
				// Each press shrinks the interval by its square: 0.05 becomes 0.05 - 0.0025 =
				// 0.0475, then about 0.0452.
				this.stepDelta -= this.stepDelta * this.stepDelta;
				if (this.stepDelta < 0.005) {
					this.stepDelta = 0.005;
				}
			}
		}
	}

	public FadeWidget(final String s) {
		super(s);
	}
}
