/*
 * A dialog that closes on its own: each update takes one clock step off the remaining time, and at
 * zero it sets finished and either hides itself or hands itself to every click listener.
 */
package unnamed;

import java.util.Iterator;

public final class CountdownTimer extends Dialog
{
	private float remainingTime;
	private boolean finished;

	public CountdownTimer(final DialogType type, final String title, final String[] choices, final ClickListener listener, final float n) {
		super(type, title, choices, listener);
		this.remainingTime = n;
		this.finished = false;
	}

	public boolean isFinished() {
		return this.finished;
	}

	@Override
	public void update() {
		super.update();
		this.remainingTime -= Clock.STEP;
		if (this.remainingTime <= 0.0f) {
			// Infinity keeps later subtractions far above zero, so this expiry branch runs only
			// once.
			this.remainingTime = Float.POSITIVE_INFINITY;
			this.finished = true;
			if (this.listeners.isEmpty()) {
				this.eventQueue.hidePage(this);
			}
			else {
				final Iterator iterator = this.listeners.iterator();
				while (iterator.hasNext()) {
					((ClickListener)iterator.next()).accept(this);
				}
			}
		}
	}
}
