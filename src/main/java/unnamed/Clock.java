/*
 * Runs a static fixed-step update loop over registered GameListeners. add and remove do not change
 * the set directly: they queue TRUE or FALSE in pendingChanges, and update applies the queue at
 * its start. The first EventQueue added is kept apart as exclusiveUpdate. update measures elapsed
 * time, calls onFrame on every listener and then on the exclusive one, and finally runs scheduled
 * tasks that are due. lastTime holds 0 until resetClock sets it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class Clock
{

	/**
	 * LinkedHashSet keeps registration order, so onFrame runs in the order listeners were added.
	 */
	private static LinkedHashSet updates = new LinkedHashSet(128);
	private static HashMap pendingChanges = new HashMap();

	private static EventQueue exclusiveUpdate;

	/**
	 * Each step is 0.0125 s, which is 80 steps per second.
	 */
	public static float STEP = 0.0125f;

	private static double lastTime;
	private static double accumulator;

	private static List pendingTasks = new ArrayList();

	public static void schedule(final Runnable runnable, final double seconds)
	{
		synchronized (pendingTasks)
		{
			// The runnable is stored with an absolute due time and is run later on the thread that
			// calls update.
			pendingTasks.add(new IconKey(runnable, MathUtil.clockSeconds() + seconds));
		}
	}

	public static void resetClock()
	{
		lastTime = MathUtil.clockSeconds();
		accumulator = 0.0;
	}

	public static void printRemaining()
	{
		System.out.println("----------------------- Remaining sh.t in UpdateManager");
		Iterator i = updates.iterator();
		while (i.hasNext())
		{
			GameListener m = (GameListener)i.next();
			System.out.println(m);
		}
	}

	public synchronized static void remove(GameListener object)
	{
		if (object == exclusiveUpdate)
		{
			exclusiveUpdate = null;
			return;
		}

		// Removing a listener whose add is still pending just cancels that add. A listener that is
		// already registered gets a queued removal. Anything else is ignored.
		if (pendingChanges.containsKey(object) && pendingChanges.get(object) == Boolean.TRUE)
		{
			pendingChanges.remove(object);
		}
		else if (updates.contains(object))
		{
			pendingChanges.put(object, Boolean.FALSE);
		}
	}

	public static void schedule(Runnable runnable)
	{
		// A due time of -1 seconds makes the task run on the next update that reaches the task
		// loop.
		schedule(runnable, -1);
	}

	public static boolean update() throws Exception
	{
		synchronized (Clock.class)
		{
			Iterator i = pendingChanges.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry pc = (Map.Entry)i.next();
				if ((Boolean)pc.getValue())
				{
					if (updates.contains(pc.getKey()))
					{
						System.out.println("Warning: updateManager contains " + pc.getKey() + " already!");
						continue;
					}
					updates.add(pc.getKey());
				}
				else
				{
					updates.remove(pc.getKey());
				}
			}
			pendingChanges.clear();
		}

		final double now = MathUtil.clockSeconds();
		accumulator += now - lastTime;

		// For example, an accumulator of 0.03 runs two steps (0.03, then 0.0175) and leaves 0.005.
		// Each step only asks isOn, and returns false as soon as any listener answers true. Any
		// early return skips setting lastTime at the end.
		while (accumulator > STEP)
		{
			Iterator i = updates.iterator();

			while (i.hasNext())
			{
				GameListener stepObject = (GameListener)i.next();
				// pendingChanges was cleared above, so this skips only listeners whose removal was
				// queued since then, for example by a callback.
				if (pendingChanges.get(stepObject) == Boolean.FALSE)
				{
					continue;
				}

				if (stepObject.isOn())
				{
					return false;
				}
			}

			if (exclusiveUpdate != null)
			{
				if (exclusiveUpdate.isOn())
				{
					return false;
				}
			}

			accumulator -= STEP;
		}

		if (exclusiveUpdate != null)
		{
			exclusiveUpdate.pollInput();
		}
		if (exclusiveUpdate != null)
		{
			exclusiveUpdate.updateTime();
		}

		Iterator i = updates.iterator();

		while (i.hasNext())
		{
			GameListener updateObject = (GameListener)i.next();
			if (pendingChanges.get(updateObject) == Boolean.FALSE)
			{
				continue;
			}

			// Each listener gets the whole elapsed time since lastTime, in seconds. A true result
			// stops the frame.
			if (updateObject.onFrame((float)(now - lastTime)))
			{
				return false;
			}
		}

		if (exclusiveUpdate != null)
		{
			exclusiveUpdate.pollInput();
		}
		if (exclusiveUpdate != null && exclusiveUpdate.onFrame((float)(now - lastTime)))
		{
			return false;
		}

		synchronized (pendingTasks)
		{
			// i2-- keeps the index on the next task after a removal. A task that schedules another
			// one re-enters the lock on the same thread, and the new task can run in the same pass
			// if it is already due.
			for (int i2 = 0; i2 < pendingTasks.size(); i2++)
			{
				if ((Double)((IconKey)pendingTasks.get(i2)).second <= now)
				{
					((Runnable)((IconKey)pendingTasks.remove(i2--)).first).run();
				}
			}
		}

		lastTime = now;

		return true;
	}

	public synchronized static void add(GameListener object)
	{
		// Only the first EventQueue becomes exclusive. Later ones join the ordinary set.
		if (exclusiveUpdate == null && object instanceof EventQueue)
		{
			exclusiveUpdate = (EventQueue)object;
			return;
		}
		// Adding a listener cancels a pending removal. A listener that is already registered is
		// not queued twice.
		if (pendingChanges.containsKey(object) && pendingChanges.get(object) == Boolean.FALSE)
		{
			pendingChanges.remove(object);
		}
		else if (!updates.contains(object))
		{
			pendingChanges.put(object, Boolean.TRUE);
		}
	}
}
