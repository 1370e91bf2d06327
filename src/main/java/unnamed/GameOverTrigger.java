/*
 * A rule that fires for a player in GAME_OVER state whose points reach the threshold, e.g.
 * threshold 100 fires at 100, not 99.
 */
package unnamed;

public final class GameOverTrigger extends Rule {
    private int threshold;
    
    @Override
    public boolean isTriggered(final Player player) {
        return player.state == PlayerState.GAME_OVER && player.getPoints() >= this.threshold;
    }
    
    public GameOverTrigger(final String s, final String s2, final String s3, final int threshold, final int n, final boolean b) {
        super(s, s2, s3, null, n, b);
        this.threshold = threshold;
    }
}
