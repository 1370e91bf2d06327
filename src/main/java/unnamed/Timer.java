/*
 * An abstract countdown. tick subtracts the consumed time and reports whether time is still left.
 * getEffects returns null and onUpdate does nothing unless a subclass overrides them.
 */
package unnamed;

import java.util.List;

public abstract class Timer
{

	public float remaining;

	public List getEffects()
	{
		return null;
	}

	public Timer(float duration)
	{
		remaining = duration;
	}

	public void onUpdate(boolean enabled, float consumedTime)
	{
	}

	public boolean tick(float consumedTime)
	{
		remaining -= consumedTime;
		// Zero still counts as running. For example, remaining 0.5 with tick(0.5) returns true,
		// and the next tick returns false.
		if (remaining >= 0.0f)
		{
			/* in progress */
			return true;
		}

		/* expired */
		return false;
	}
}
