/*
 * Single-player practice screen. onClose builds a LocalMatch with a fixed piece setup and no
 * rules, and adds the local player with a PracticeSetupListener, which later builds the layout and
 * the close button. Key presses and releases go to each KeyboardPlayer in the match, and typed key
 * 1 pops the screen. The two static methods give PracticeSetupListener and CloseButtonAction
 * access to the private event queue and the close button field.
 */
package unnamed;

import java.util.LinkedList;

public final class PracticeScreen extends DialogScreen {

    private TextButton closeButton;
    private LocalMatch localGame;
    private PlayerSlot playerSlot;

    public PracticeScreen(PlayerSlot playerSlot) {
        this.playerSlot = playerSlot;
    }

    public static EventQueue navigatorForPractice(PracticeScreen screen) {
        return screen.eventQueue;
    }

    public static TextButton setCloseButton(PracticeScreen screen, TextButton closeButton) {
        screen.closeButton = closeButton;
        return closeButton;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Assumes onClose has run; localGame is null before that.
        for (Player2 player : localGame.players.keySet()) {
            localGame.removePlayer(player);
        }
    }

    @Override
    public void onClose() {
        Player2 localPlayer = new Player2(playerSlot);
        // The HUD shows next piece, combo and speed meter; gravity is 0.36 for any player.
        localGame = new LocalMatch(
                new PieceSettings() {
                    @Override
                    public InfoPanelType[] getHudElements() {
                        return new InfoPanelType[] { InfoPanelType.NEXT_PIECE, InfoPanelType.COMBO, InfoPanelType.SPEED_O_METER };
                    }

                    @Override
                    public float getGravity(Player player) {
                        return 0.36f;
                    }
                },
                localPlayer,
                new LinkedList<Rule>(),
                false);
        localGame.addPlayer(localPlayer, false, null, new PracticeSetupListener(this));
    }

    @Override
    public boolean onKeyDown(final Widget w, final int key) {
        boolean consumed = false;

        for (Player player : localGame.players.values()) {
            if (player instanceof KeyboardPlayer) {
                KeyboardPlayer kp = (KeyboardPlayer) player;
                // |= always evaluates onKeyPressed, so every keyboard player gets the key even
                // after another has consumed it.
                consumed |= kp.onKeyPressed(key);
            }
        }

        return consumed;
    }

    @Override
    public boolean onKeyTyped(final Widget w, final int key, final char c) {
        if (key == 1) {
            eventQueue.popMenu(this);
        }

        // Reports every typed key as handled, not only key 1.
        return true;
    }

    @Override
    public void onSelect(final Widget w, final int key) {
        for (Player player : localGame.players.values()) {
            if (player instanceof KeyboardPlayer) {
                KeyboardPlayer kp = (KeyboardPlayer) player;
                kp.onKeyReleased(key);
            }
        }
    }

    @Override
    public void updateBounds() {
        // closeButton stays null until PracticeSetupListener stores it.
        setActive(closeButton);
    }
}
