package unnamed;

/**
 * Join callback for a computer opponent: sets it up for the challenge and counts it as done.
 */
public final class ChallengeOpponentListener implements Callback {
    public final Game2 game;

    @Override
    public void accept(Object arg) {
        onOpponentDone((Player) arg);
    }

    @Override
    public void accept(Object arg, ConfirmListener listener) {
        onEvent((Player) arg, listener);
    }

    public void onEvent(Player player, ConfirmListener listener) {
    }

    public void onOpponentDone(Player player) {
        ((ProgressAware) player).configure(game.challenge.opponentConfig);
        Game2.notifyPlayerFinished(game);
    }

    public ChallengeOpponentListener(Game2 game) {
        this.game = game;
    }
}
