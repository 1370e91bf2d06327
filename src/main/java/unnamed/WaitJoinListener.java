/*
 * Join callback for Game2's local player. It sets the player to WAIT_JOIN, registers Game2 as the
 * player's listener so onStateChanged follows its states, and adds one to doneCount. onChange
 * forwards to an empty overload.
 */
package unnamed;

public final class WaitJoinListener implements Callback {
    public final Game2 game;

    public void onEvent(Player player, ResultCode listener) {
    }

    public void onWaitJoin(Player player) {
        player.setState(PlayerState.WAIT_JOIN);
        player.addListener(game);
        Game2.notifyPlayerFinished(game);
    }

    public WaitJoinListener(Game2 game) {
        this.game = game;
    }

    @Override
    public void onEvent(Object arg) {
        onWaitJoin((Player) arg);
    }

    @Override
    public void onChange(Object arg, ResultCode listener) {
        onEvent((Player) arg, listener);
    }
}
