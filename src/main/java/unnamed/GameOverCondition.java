package unnamed;

/**
 * Condition met when the game is over with this player ranked first after a
 * minimum number of rounds.
 */
public final class GameOverCondition extends Rule {

	/**
	 * The min number of rounds that must be completed.
	 */
	private int minUnits;

	public GameOverCondition(String name, String authorName, String description, int minUnits, int mode, boolean advanced) {
		super(name, authorName, description, null, mode, advanced);
		this.minUnits = minUnits;
	}

	@Override
	public boolean isTriggered(Player me) {
		// All checks must pass: game over, ranked first, and enough rounds.
		if (me.state != PlayerState.GAME_OVER)
			return false;

		if (me.getRank() != 1)
			return false;

		// In TimeAttackMode the player must also end with no filled rows.
		if(me.game.rules instanceof TimeAttackMode) {
			int filled = me.countFilledRows();
			if(filled > 0)
				return false;
		}

		// With minUnits at 0 any round count passes.
		return me.game.roundCounts.size() >= minUnits;
	}
}
