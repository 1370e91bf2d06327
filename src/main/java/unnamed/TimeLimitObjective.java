/*
 * Rule carrying a time limit that tracks a progress counter from 0 to 11 on each evaluate call. It
 * reports triggered only once the game is over and progress, rank, time and lock count all pass
 * their checks.
 */
package unnamed;

public final class TimeLimitObjective extends Rule {
    public TimeLimitObjective(String header, String body, String footer, float limitSeconds, int priority, boolean invertProgress) {
        // Whole seconds are formatted as m:ss; 125.7 seconds becomes "2:05".
        super(header, body, footer,
            String.format("Timelimit: %d:%02d", (int) limitSeconds / 60, (int) limitSeconds % 60),
            priority, invertProgress);
        this.limitSeconds = limitSeconds;
    }

    @Override
    public boolean isTriggered(Player player) {
        // Every condition must hold: game over, progress above 8, rank above 1, time under the
        // limit and more than 13 locks.
        if (player.game.state != MatchState.GAME_OVER)
            return false;
        if (progress <= 8)
            return false;
        if (player.getRank() <= 1)
            return false;
        if (player.time >= limitSeconds)
            return false;
        if (player.locks <= 13)
            return false;

        return true;
    }

    @Override
    public void onRoundEnd(Player player) {
        progress = 0;
    }

    @Override
    public boolean evaluate(Player player, int[][] field, Tetromino stack, int[] clearedRows) {
        // Progress goes up by one when the piece's offsetX differs from its copy's offsetX, and
        // down by one otherwise.
        if (stack.offsetX != stack.createCopy().offsetX) {
            progress++;
        } else {
            progress--;
        }
        // The value is clamped to 0..11, and evaluate itself never ends the round.
        progress = MathUtil.clampInt(progress, 0, 11);
        return false;
    }

    public float limitSeconds;
    public int progress;
}
