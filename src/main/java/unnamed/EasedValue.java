/*
 * Eases a float toward its target along a half-cosine curve between startTime and endTime, both
 * measured with EventQueue.getCurrentTime(). Retargeting mid-flight chains a snapshot of the old
 * curve in previous, so the new curve starts from wherever the old one currently is.
 */
package unnamed;

/**
 * A float that eases toward its target value over time.
 */
public final class EasedValue {

	private float startValue;
	private float target;
	private double startTime;
	private double endTime;

	private EasedValue previous;

	public EasedValue(float start) {
		setImmediate(start);
	}

	public void setImmediate(float val) {
		if (previous != null) {
			previous.finishAnimation();
			previous = null;
		}
		// Equal start and end times mark the value as idle for isAnimating.
		startTime = endTime = 0.0;
		startValue = target = val;
	}

	private EasedValue() {
	}

	public boolean isAnimating() {
		if (startTime == endTime)
			return false;
		if (EventQueue.getCurrentTime() >= endTime) {
			startTime = endTime;
			return false;
		}
		return true;
	}

	public void animateTo(float val, double duration) {
		// Skips the call when the target is unchanged and the new duration would not finish sooner
		// than the running one.
		if (val == target && duration >= endTime - EventQueue.getCurrentTime())
			return;

		if (isAnimating()) {
			//Insert a snapshot
			EasedValue copy = new EasedValue();
			copy.startTime = startTime;
			copy.endTime   = endTime;
			copy.startValue = startValue;
			copy.target = target;
			copy.previous = previous;
			previous = copy;
		} else {
			startValue = target;
			previous = null;
		}
		startTime = EventQueue.getCurrentTime();
		endTime = startTime + duration;
		target = val;
	}

	public float getValue() {
		double ct;
		if ((ct = EventQueue.getCurrentTime()) >= endTime) {
			startTime = endTime;
			return target;
		}
		//Flatten previous valuecurve
		if (previous != null) {
			startValue = previous.getValue();
			if (!previous.isAnimating())
				previous = null;
		}
		// Worked example: going from 0 to 10, halfway through cos(π/2) = 0, so the factor is 0.5
		// and the result is 5.
		return startValue + (target - startValue) *
			(0.5f - 0.5f * (float)Math.cos(((ct - startTime) / (endTime - startTime)) * Math.PI));
	}

	public void finishAnimation() {
		setImmediate(getValue());
	}

	public float getTarget() {
		return target;
	}

}
