/*
 * Rule met only by a player who has reached GAME_OVER in a TimeAttackMode game within timeLimit,
 * ranked first, with countFilledRows() of 0 and, when needsMultiplayer is set, a game whose
 * roundCounts has at least two entries. Checks run in order and the first failing one returns
 * false.
 */
package unnamed;

public final class GameOverRule extends Rule {

	public float timeLimit;
	
	public boolean needsMultiplayer;

	public GameOverRule(String key, String name, String description, float timeLimit, boolean needsMultiplayer, int difficulty, boolean enabled) {
		super(key, name, description, null, difficulty, enabled);
		this.timeLimit = timeLimit;
		this.needsMultiplayer = needsMultiplayer;
	}

	@Override
	public boolean isTriggered(Player player) {
		if(player.state != PlayerState.GAME_OVER) {
			return false;
		}

		if(!(player.game.rules instanceof TimeAttackMode)) {
			return false;
		}

		// A time exactly equal to the limit still passes.
		if(player.time > timeLimit) {
			return false;
		}

		if(player.getRank() != 1) {
			return false;
		}

		if(needsMultiplayer && player.game.roundCounts.size() < 2) {
			return false;
		}

		if(player.countFilledRows() > 0) {
			return false;
		}

		return true;
	}

}
