/*
 * Join callback for each computer opponent that Game2 adds: onEvent sets that opponent's
 * difficulty from the challenge weight and adds one to Game2's doneCount. onChange forwards to an
 * overload that does nothing.
 */
package unnamed;

public final class ChallengeOpponentListener implements Callback {
    public final Game2 game;

    @Override
    public void onEvent(Object arg) {
        onOpponentDone((Player) arg);
    }

    @Override
    public void onChange(Object arg, ResultCode listener) {
        onEvent((Player) arg, listener);
    }

    public void onEvent(Player player, ResultCode listener) {
    }

    public void onOpponentDone(Player player) {
        ((ProgressAware) player).setDifficulty(game.challenge.weight);
        Game2.notifyPlayerFinished(game);
    }

    public ChallengeOpponentListener(Game2 game) {
        this.game = game;
    }
}
