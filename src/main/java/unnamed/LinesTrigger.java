package unnamed;

/**
 * Gameplay modifier of the challenges without opponents (Battle Royale, Uber l33t, Grande Finale):
 * the player receives <code>lines</code> garbage lines every <code>seconds</code> seconds of play.
 * The code only shows that it is built with (lines, seconds) and given as an excluded rule to
 * challenges with no opponents; that it stands in for the missing opponents' garbage is inferred
 * from that use. It never triggers, so it never fails the challenge.
 */
public final class LinesTrigger extends Rule
{
	public int lines;
	public float seconds;
	private float nextAt;

	public LinesTrigger(int lines, float seconds)
	{
		super(null, null, null, lines + " garbage lines every " + seconds + " seconds", 0, false);
		this.lines = lines;
		this.seconds = seconds;
		// The first lines come after one full interval.
		this.nextAt = seconds;
	}

	@Override
	public void onRoundEnd(Player player)
	{
		// Restarts the schedule for the next round.
		nextAt = seconds;
	}

	/**
	 * Called on every state change and, through Challenge.update, every frame: sends the garbage
	 * due by the player's time. Always false.
	 */
	@Override
	public boolean isTriggered(Player player)
	{
		// A loop, so a long step sends every interval due: with 10 seconds and time jumping to 25,
		// two batches go and nextAt becomes 30.
		while (player.state == PlayerState.PLAYING && player.time >= nextAt)
		{
			nextAt += seconds;
			// Sent from the player to itself, with no rows given.
			player.game.sendPacket(new GarbageEvent(player.owner, player.owner, lines, new int[0]));
		}
		return false;
	}
}
