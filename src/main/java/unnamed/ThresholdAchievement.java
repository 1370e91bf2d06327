/*
 * Rule that adds each rise in the player's whole time to a persistent counter keyed by slot code,
 * "pts" and stat key, and triggers once that counter reaches the threshold.
 */
package unnamed;

public final class ThresholdAchievement extends Rule
{
	public float threshold;
	public int lastPoints;

	public boolean isTriggered(Player player)
	{
		// If time has dropped below the last value seen, the count restarts from zero; for example
		// lastPoints 50 and time 10.7 resets it, then adds 10.
		if (lastPoints > (int) player.time)
		{
			lastPoints = 0;
		}

		if (lastPoints < (int) player.time)
		{
			Lookup.addInt(player.owner.slot.code + "pts" + statKey, (int) player.time - lastPoints);
			lastPoints = (int) player.time;
		}

		if (Lookup.getInt(player.owner.slot.code + "pts" + statKey) >= threshold)
		{
			return true;
		}

		return false;
	}

	public ThresholdAchievement(String statKey, String description, String label, int threshold, int points, boolean secret)
	{
		super(statKey, description, label, null, points, secret);
		this.threshold = threshold;
	}
}
