package unnamed;

/**
 * Replay of a challenge from the ranking: the recorded room (SongPlayer) played back in a
 * watch-only VersusScreen on its own dialog screen over the lobby. Escape goes back to the lobby.
 */
public final class ReplayScreen extends DialogScreen {

    private final SongPlayer replay;

    public ReplayScreen(SongPlayer replay) {
        this.replay = replay;
    }

    /**
     * Asks the server for the replay's recording and opens the screen once it has arrived.
     */
    public static void openReplay(final EventQueue eventQueue, int replayId) {
        final Dialog dialog = eventQueue.createMenuWithItems(DialogType.WAIT, "Loading replay...", Dialog.noButtons);
        Game.instance.requestData(replayId, new Callback() {
            public void onEvent(Object result) {
                // The wait dialog is hidden on both outcomes before anything else is shown.
                eventQueue.hidePage(dialog);
                // The result is cast to DataMessage, and its payload is the recording.
                eventQueue.pushMenu(new ReplayScreen(new SongPlayer(((DataMessage) result).payload)));
            }

            public void onChange(Object result, ResultCode error) {
                eventQueue.hidePage(dialog);
                // The error text is looked up by result code.
                eventQueue.createMenu(DialogType.ERROR, (String) Strings.disconnectMessages.get(error));
            }
        });
    }

    @Override
    public void onClose() {
        // Playback starts only after the watch-only view has been added.
        add(new VersusScreen(GameMode.PREVIEW, replay));
        replay.play();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The recording is released after the screen's own children.
        replay.dispose();
    }

    @Override
    public boolean handleNavigationKey(Widget w, int key, char c) {
        // Key 1 closes the replay; every other key is ignored.
        if (key == 1) {
            eventQueue.popMenu(this);
        }
        // Always returns true, so every key counts as handled, including ignored ones.
        return true;
    }
}
