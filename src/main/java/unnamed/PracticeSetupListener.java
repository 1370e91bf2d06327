/*
 * Sets up practice when the local player joins. It moves the player through COUNTDOWN to PLAYING
 * and attaches a listener that trims the stack after each piece event. It then lays out the board
 * on the practice screen, with a close button on the right.
 */
package unnamed;

public final class PracticeSetupListener implements Callback {
    public final PracticeScreen practice;

    @Override
    public void onEvent(Object arg) {
        startPractice((Player) arg);
    }

    @Override
    public void onChange(Object arg, ResultCode listener) {
        onEvent((Player) arg, listener);
    }

    public void onEvent(Player player, ResultCode listener) {
    }

    public void startPractice(Player player) {
        PlayerFieldPanel playerField = new PlayerFieldPanel(player, 1);
        player.setState(PlayerState.COUNTDOWN);
        player.setState(PlayerState.PLAYING);
        player.addListener(new GameListenerAdapter() {
            @Override
            public void onEvent(final Tetromino o) {
                // Finds the smallest y with any filled cell on the 10 × 28 board, or 28 when the
                // board is empty; the break only leaves the column loop.
                int min = 28;

                for (int y = 0; y < 28; y++) {
                    for (int x = 0; x < 10; x++) {
                        if (player.board[x][y] == 0) continue;
                        min = Math.min(min, y);
                        break;
                    }
                }

                // Example: a smallest filled y of 10 gives count 5, so five entries of 27 go to
                // clearLines; a y of 15 or more clears nothing.
                int count = 15 - min;
                if (count <= 0) {
                    return;
                }
                int[] fakeClear = new int[count];

                for (int i = 0; i < fakeClear.length; i++) {
                    fakeClear[i] = 27;
                }

                player.clearLines(fakeClear, false);
            }
        });

        Panel sidePanel = new Panel(new GridLayout(Axis.Y, 0.1f));
        // The button is also stored on the screen, so the screen's updateBounds can activate it.
        sidePanel.add(PracticeScreen.setCloseButton(practice, new TextButton("Close", new CloseButtonAction(this))), Anchor.CENTER);

        Panel wrapperPanel = new Panel(new Layout());
        wrapperPanel.add(new Spacer(PlayerFieldPanel.getBoardScaleFactor() * 7, 0), Layout.topKey);
        wrapperPanel.add(new Spacer(0, 8), Layout.leftKey);
        wrapperPanel.add(playerField, Layout.centerKey);
        wrapperPanel.add(new Margin(sidePanel, 0, 0.3f, 0, 0), Layout.rightKey);

        practice.setLayout(new MaxSizeLayout());
        practice.add(Decorator.createFramed(wrapperPanel));
    }

    public PracticeSetupListener(PracticeScreen practice) {
        this.practice = practice;
    }
}
