/*
 * Online room screen that hosts a VersusScreen for one room and passes keyboard events and layout
 * to it. onClose does the setup: it registers this screen as a listener with the game and the
 * room, sets the local player's state according to team mode, and builds the panel. dispose undoes
 * the registrations and removes the player from the room. handle reacts to server events with
 * dialogs: a shutdown shows an error and leaves, a room close returns to the lobby, and a warning
 * aimed at a local player is shown.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public final class RoomScreen extends BaseScreen implements Listener {

    public RoomScreen(Player2 key, Room room) {
        this.key = key;
        this.room = room;
    }

    @Override
    public void onClose() {
        Game.instance.addListener(this, Priority.NORMAL);
        if (room.teamsEnabled) {
            ((Player) room.players.get(key)).setState(PlayerState.TEAM_SELECTION);
        } else {
            ((Player) room.players.get(key)).setState(PlayerState.WAIT_JOIN);
        }
        // The key methods and updateBounds all use panel, so onClose must run before any of them.
        panel = new VersusScreen(GameMode.ONLINE, room);
        add(panel);
        // Listeners are registered here and must be removed in dispose, which also takes the local
        // player out of the room.
        room.addListener(this, Priority.NORMAL);
    }

    @Override
    public void dispose() {
        // Cleanup is the reverse of onClose: both listener registrations are removed and the local
        // player leaves the room.
        super.dispose();
        Game.instance.removeListener(this);
        room.removePlayer(key);
        room.removeListener(this);
    }

    @Override
    public boolean handleNavigationKey(Widget widget, int keyCode, char keyChar) {
        switch (keyCode) {
            case Keyboard.KEY_ESCAPE:
                confirmLeave();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyTyped(Widget focus, int key, char typedChar) {
        return panel.keyTyped(focus, key, typedChar);
    }

    @Override
    public boolean onKeyDown(Widget focus, int key) {
        return panel.keyPressed(focus, key);
    }

    @Override
    public void onSelect(Widget focus, int key) {
        panel.releaseKey(focus, key);
    }

    @Override
    public void updateBounds() {
        panel.updateBounds();
    }

    public void confirmLeave() {
        eventQueue.createAndAddMenu(DialogType.QUESTION, "Do you want to leave this room?",
            Dialog.yesNoButtons, new ClickListener() {
            public void accept(Widget button) {
                switch (((Dialog) button).getResultCode()) {
                    // Result codes follow the order of Dialog.yesNoButtons: 0 leaves to the lobby,
                    // 1 only closes the dialog.
                    case 0: // Yes, leave
                        eventQueue.hidePage((Dialog) button);
                        eventQueue.transitionTo(RoomScreen.this, new LobbyScreen());
                        break;
                    case 1: // No, stay here
                        eventQueue.hidePage((Dialog) button);
                        break;
                }
            }
        });
    }

    public void showError(String message, boolean disconnected) {
        // All open dialogs are cleared first, so the error is the only page shown.
        eventQueue.hideAllPages();
        eventQueue.createAndAddMenu(DialogType.ERROR, message,
            Dialog.okButtons, new ClickListener() {
            public void accept(Widget button) {
                eventQueue.hidePage((Dialog) button);
                // Only on disconnect does OK leave the room, moving to an ErrorPanel; otherwise it
                // just closes the dialog.
                if (disconnected)
                    eventQueue.transitionTo(RoomScreen.this, new ErrorPanel());
            }
        });
    }

    public void handle(Writable event) {
        if (event instanceof ShutdownEvent) {
            ShutdownEvent shutdown = (ShutdownEvent) event;
            eventQueue.hideAllPages();
            // The message shown is looked up by the shutdown flag.
            showError((String) Strings.disconnectMessages.get(shutdown.shutdownFlag), true);
        } else if (event instanceof ObjectRefData) {
            ObjectRefData common;
            // This reacts only when the event refers to this screen's room; events for other rooms
            // are ignored.
            if ((common = (ObjectRefData) event).resource == room) {
                eventQueue.createAndAddMenu(DialogType.INFO, "This room was closed by a moderator.",
                    Dialog.okButtons, new ClickListener() {
                    public void accept(Widget button) {
                        eventQueue.hideAllPages();
                        eventQueue.hidePage((Dialog) button);
                        eventQueue.transitionTo(RoomScreen.this, new LobbyScreen());
                    }
                });
            }
        } else if (event instanceof TransferRecord) {
            TransferRecord chatMessageEvent = (TransferRecord) event;
            // The warning is shown only if its target is one of the players Game.instance holds.
            if (chatMessageEvent.kind == PunishmentType.WARNING && Game.instance.contains(chatMessageEvent.target)) {
                eventQueue.pushMenu(new WarningDialog2(chatMessageEvent.source,
                    chatMessageEvent.label));
            }
        }
    }

    private Room room;
    private VersusScreen panel;
    private Player2 key;
}
