/*
 * Triggers for a finished player ranked first in a game with more than one player, whose peak
 * piecesPerMinute stayed below bpmLimit, and who has both player.time and locks above 10.
 */
package unnamed;

public final class SpeedLimitSurvival extends Rule {

	private int bpmLimit;

	public SpeedLimitSurvival(String id, String name, String description, int bpm, int prob, boolean legal) {
		super(id, name, description, "Speedlimit: " + bpm + " BPM", prob, legal);
		bpmLimit = bpm;
	}

	@Override
	public boolean isTriggered(final Player player) {
		if (player.state == PlayerState.GAME_OVER
		 && player.getRank() == 1
		 && player.game.players.size() > 1
		 && player.maxPiecesPerMinute < bpmLimit
		 && player.time > 10f
		 && player.locks > 10)
			return true;
		return false;
	}

}
