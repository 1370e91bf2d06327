package unnamed;

/**
 * Join callback for the local player: parks it in WAIT_JOIN and makes the screen listen to its
 * board.
 */
public final class WaitJoinListener implements Callback {
    public final Game2 game;

    public void onEvent(Player player, ConfirmListener listener) {
    }

    public void onWaitJoin(Player player) {
        player.setState(PlayerState.WAIT_JOIN);
        // The screen's onStateChanged hooks rely on this listener.
        player.addListener(game);
        Game2.notifyPlayerFinished(game);
    }

    public WaitJoinListener(Game2 game) {
        this.game = game;
    }

    @Override
    public void accept(Object arg) {
        onWaitJoin((Player) arg);
    }

    @Override
    public void accept(Object arg, ConfirmListener listener) {
        onEvent((Player) arg, listener);
    }
}
