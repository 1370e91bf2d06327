package unnamed;

import org.lwjgl.input.Keyboard;

/**
 * Screen for one network room. It forwards all key input and layout to the embedded VersusScreen
 * and shows dialogs for server events.
 */
public final class RoomScreen extends BaseScreen implements Listener {

    public RoomScreen(Player2 key, Room room) {
        this.key = key;
        this.room = room;
    }

    @Override
    public void onCreate() {
        Game.network.addListener(this, Priority.NORMAL);
        // The local player starts in team selection or in join waiting, depending on the room
        // mode.
        if (room.teamMode) {
            ((Player) room.players.get(key)).setState(PlayerState.TEAM_SELECTION);
        } else {
            ((Player) room.players.get(key)).setState(PlayerState.WAIT_JOIN);
        }
        panel = new VersusScreen(GameMode.ONLINE, room);
        add(panel);
        // Listeners are registered here and must be removed in onHide, which also takes the local
        // player out of the room.
        room.addListener(this, Priority.NORMAL);
    }

    @Override
    public void onHide() {
        super.onHide();
        Game.network.removeListener(this);
        room.removePlayer(key);
        room.removeListener(this);
    }

    @Override
    public boolean handleNavigationKey(Widget widget, int keyCode, char keyChar) {
        switch (keyCode) {
            // Escape always asks for confirmation instead of leaving at once.
            case Keyboard.KEY_ESCAPE:
                confirmLeave();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean keyTyped(Widget focus, int key, char typedChar) {
        return panel.keyTyped(focus, key, typedChar);
    }

    @Override
    public boolean keyPressed(Widget focus, int key) {
        return panel.keyPressed(focus, key);
    }

    @Override
    public void releaseKey(Widget focus, int key) {
        panel.releaseKey(focus, key);
    }

    @Override
    public void layoutItems() {
        panel.layoutItems();
    }

    public void confirmLeave() {
        eventQueue.showDialog(DialogType.QUESTION, "Do you want to leave this room?",
            Dialog.YES_NO, new ClickListener() {
            public void onClick(Widget button) {
                switch (((Dialog) button).getSelectedOption()) {
                    case 0: // Yes, leave
                        eventQueue.closeDialog((Dialog) button);
                        eventQueue.switchScreen(RoomScreen.this, new LobbyScreen());
                        break;
                    case 1: // No, stay here
                        eventQueue.closeDialog((Dialog) button);
                        break;
                }
            }
        });
    }

    public void showError(String message, boolean disconnected) {
        // Clears any open dialogs first so the error is not stacked on top of them.
        eventQueue.clearDialogs();
        eventQueue.showDialog(DialogType.ERROR, message,
            Dialog.OK, new ClickListener() {
            public void onClick(Widget button) {
                eventQueue.closeDialog((Dialog) button);
                // Only an error that came with a disconnect leaves the room screen. Other errors
                // just close the dialog.
                if (disconnected)
                    eventQueue.switchScreen(RoomScreen.this, new ErrorPanel());
            }
        });
    }

    public void handle(Writable event) {
        if (event instanceof ShutdownEvent) {
            ShutdownEvent shutdown = (ShutdownEvent) event;
            // Redundant with the clear done inside showError, and harmless.
            eventQueue.clearDialogs();
            showError((String) Strings.MESSAGES.get(shutdown.reason), true);
        } else if (event instanceof ClearEvent) {
            ClearEvent common;
            // Only a clear event for this exact room, compared by reference, closes the screen.
            if ((common = (ClearEvent) event).room == room) {
                eventQueue.showDialog(DialogType.INFO, "This room was closed by a moderator.",
                    Dialog.OK, new ClickListener() {
                    public void onClick(Widget button) {
                        eventQueue.clearDialogs();
                        eventQueue.closeDialog((Dialog) button);
                        eventQueue.switchScreen(RoomScreen.this, new LobbyScreen());
                    }
                });
            }
        } else if (event instanceof ChatMessageEvent) {
            ChatMessageEvent chatMessageEvent = (ChatMessageEvent) event;
            // Shows only warnings that are addressed to the local player.
            if (chatMessageEvent.level == MessageLevel.WARNING && Game.network.isOwnPlayer(chatMessageEvent.recipient)) {
                eventQueue.showNotification(new ChatNotification(chatMessageEvent.title,
                    chatMessageEvent.message));
            }
        }
    }

    private Room room;
    private VersusScreen panel;
    private Player2 key;
}
