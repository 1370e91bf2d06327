/*
 * A rule that triggers once a playing player's time passes the limit, and only in games whose
 * rules are a DropSpeedRule.
 */
package unnamed;

public final class TimeLimitCondition extends Rule
{

	public float timeLimit;
	public boolean requiresMultiplePlayers;

	public TimeLimitCondition(String statKey, String category,
		String statName, float timeLimit, boolean requiresMultiplePlayers, int difficulty, boolean affectsRanking)
	{
		// The description shows whole minutes and seconds. For example, a limit of 125 gives
		// "Timelimit: 2:05".
		super(statKey, category, statName, 
			String.format("Timelimit: %d:%02d", (int)timeLimit / 60, (int)timeLimit % 60), 
			difficulty, affectsRanking);
		this.timeLimit = timeLimit;
		this.requiresMultiplePlayers = requiresMultiplePlayers;
	}

	@Override
	public boolean isTriggered(Player player)
	{
		if (!(player.game.rules instanceof DropSpeedRule))
		{
			return false;
		}

		// With requiresMultiplePlayers set, games with fewer than two players never trigger.
		if (requiresMultiplePlayers && player.game.players.size() < 2)
		{
			return false;
		}

		// The comparison is strict, so a time exactly equal to the limit does not trigger.
		if (player.state == PlayerState.PLAYING && player.time > timeLimit)
		{
			return true;
		}

		return false;
	}

}
