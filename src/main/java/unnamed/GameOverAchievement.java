/*
 * Achievement rule that fires once the match is over, for a player at rank 2 in a game with more
 * than six players whose time is above minimumScore. The checks run in that order, and the first
 * one that fails returns false.
 */
package unnamed;

public final class GameOverAchievement extends Rule {

    /** Threshold that the player's time must exceed. */
    public float minimumScore;

    public GameOverAchievement(String id, String name, String description, float minimumScore,
                               int amount, boolean hasLevel) {
        super(id, name, description, null, amount, hasLevel);
        this.minimumScore = minimumScore;
    }

    @Override
    public boolean isTriggered(Player player) {
        if (player.game.state != MatchState.GAME_OVER) {
            return false;
        }
        if (player.getRank() != 2) {
            return false;
        }
        if (player.game.players.size() <= 6) {
            return false;
        }
        if (player.time > minimumScore) {
            return true;
        }
        return false;
    }
}
