/*
 * A rule counting qualifying wins per player slot: on the check where the state changes to
 * GAME_OVER, with first rank, more than one round count entry and, in TimeAttackMode, no filled
 * rows, it adds one to a counter in Lookup and fires once that reaches requiredWins.
 */
package unnamed;

public final class WinStreakRule extends Rule
{
	private int requiredWins;
	private PlayerState lastState;

	@Override
	public boolean isTriggered(final Player player) {
		final PlayerState previous = this.lastState;
		// Storing the state on every call makes the rule react once per game over, not on each
		// later check.
		this.lastState = player.state;
		if (this.lastState == previous || player.state != PlayerState.GAME_OVER || player.getRank() != 1 || (player.game.rules instanceof TimeAttackMode && player.countFilledRows() > 0) || player.game.roundCounts.size() <= 1) {
			return false;
		}
		Lookup.addInt(player.owner.slot.code + "ws" + this.statKey, 1);
		return Lookup.getInt(player.owner.slot.code + "ws" + this.statKey) >= this.requiredWins;
	}

	public WinStreakRule(final String s, final String s2, final String s3, final int requiredWins, final int n, final boolean b) {
		super(s, s2, s3, null, n, b);
		this.requiredWins = requiredWins;
	}
}
