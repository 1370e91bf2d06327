/*
 * Drives the online lobby screen, built as a set of selectable levels: a room browser with a live
 * preview, a challenge list with leaderboard, a chat view beside a table of online players, a
 * new-room form, and an achievements list for registered players. onClose builds every level, then
 * either pushes a login screen or goes straight to onPlayerLoaded, and only after a player session
 * exists does the screen register itself with Game.instance for server events. Those events arrive
 * in handle, which edits the room list, rebuilds the player table or shows dialogs. Picking a room
 * first joins it as a spectator to fill the preview, and a second action enters it as a player.
 * dispose writes the new-room form settings to Lookup so createRoomPanel can restore them the next
 * time the screen is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Acts as both a menu of levels and a server event listener, and keeps the widgets it builds in
 * fields so event handlers and callbacks can update them later.
 */
public final class LobbyScreen extends LevelSelectMenu implements Listener {
    public LobbyScreen() {
        super(LobbyScreen.class);
    }

    /**
     * Static, so it is shared by every LobbyScreen and survives from one instance to the next; it
     * is read as an index into challengeGrid's children.
     */
    private static int selectedIndex2;
    private TextField titleLabel;
    private Room selectedRoom;
    private Player2 player;
    private RoomListView roomListView;
    private VersusScreen previewPane;
    /**
     * Holds the rooms shown in the Rooms level; handle and onPlayerLoaded add and remove entries
     * here.
     */
    private RoomListPanel roomList;
    /**
     * Holds the panel that puts the chat view beside the player table, not the Rooms level
     * returned by createRoomsPanel, which uses a local variable of the same name.
     */
    private Panel roomsPanel;
    private Label statusLabel;
    private Panel challengeView;
    private TextButton joinButton;
    private CheckBox teamPlayCheckbox;
    private SpeedSlider speedSlider;
    private TextButton createButton;
    /**
     * Maps each mode key (read as an Integer in dispose) to its toggle button in the new-room
     * form.
     */
    private HashMap modeButtons;
    private Table roomTable;
    private KeyListener keyListener;
    /**
     * Set by onBack before leaving, so a ShutdownEvent caused by leaving does not pop up a
     * disconnect error.
     */
    private boolean closing;
    private Challenge selectedChallenge;
    private Panel challengeGrid;

    /**
     * Drops the player from whatever session the preview shows, puts back a fresh local preview
     * board, and hides the join button; the null guards let it run before the panels are built.
     */
    public void resetPanels() {
        if (previewPane != null) {
            previewPane.session.removePlayer(player);
            previewPane.setSession(new LocalMatch(new PreviewBoard()));
        }
        if (joinButton != null) {
            joinButton.setVisible(false);
        }
    }

    /**
     * With go set, closing the dialog also leaves the lobby through onBack; handle uses that for
     * server shutdowns, while room errors pass false and keep the user here.
     */
    public void showError(String error, final boolean go) {
        eventQueue.createAndAddMenu(DialogType.ERROR, error, Dialog.okButtons, new ClickListener() {
            public void accept(Widget b) {
                eventQueue.hidePage((Dialog) b);
                if (go) {
                    onBack();
                }
            }
        });
    }

    /**
     * Dispatches on the event's runtime type; types not listed fall through and are ignored.
     */
    public void handle(Writable data) {
        if ((data instanceof WrapperEntry)) {
            WrapperEntry created = (WrapperEntry) data;
            roomList.addRoom(created.inner);
        } else if ((data instanceof ItemState)) {
            ItemState joined = (ItemState) data;
            roomList.addRoom(joined.item);
        } else if ((data instanceof ObjectRefData)) {
            final ObjectRefData ev = (ObjectRefData) data;
            roomList.removeRoom(ev.resource);
        } else if ((data instanceof ShutdownEvent)) {
            ShutdownEvent shutdown = (ShutdownEvent) data;
            // Every open page is hidden first, so the disconnect message is not left behind
            // another dialog.
            eventQueue.hideAllPages();
            if (!closing) {
                // The message text is looked up by the shutdown flag in the shared disconnect
                // message table.
                showError((String) Strings.disconnectMessages.get(shutdown.shutdownFlag),
                        true);
            }
        } else if ((data instanceof TransferRecord)) {
            TransferRecord warning = (TransferRecord) data;
            // Only warnings aimed at a player that Game.instance contains are shown; other
            // punishment kinds are ignored here.
            if (warning.kind == PunishmentType.WARNING
                    && Game.instance.contains(warning.target)) {
                eventQueue.pushMenu(new WarningDialog2(
                        warning.source, warning.label));
            }
        } else if ((data instanceof PlayerJoinEvent)) {
            refreshRoomList();
        } else if ((data instanceof TrackRef)) {
            refreshRoomList();
        }
    }

    /**
     * Despite its name, rebuilds the online player table, not the room list; it reads the selected
     * player before clearing and restores it afterwards, so an incoming event does not throw away
     * the user's selection.
     */
    private void refreshRoomList() {
        Object selected = roomTable.getSelectedItem();
        roomTable.clear();
        Iterator it = Game.instance
                .getAll().iterator();
        while (it.hasNext()) {
            Player2 peer = (Player2) it.next();
            // Each row is keyed by the player object, which the table's click listener casts back
            // to Player2; the flag avatar is drawn at 0.29 scale.
            roomTable.addRow(
                    peer,
                    new Avatars(peer.country, 0.29F, 0.29F),
                    peer.name);
        }
        roomTable.setSelectedItem(selected);
        roomTable.refresh();
    }

    /**
     * The order of the addLevel calls fixes the level indices: 0 is Rooms, 1 Challenges, 2 the
     * chat and player panel, 3 New room, with Achievements appended later by onPlayerLoaded.
     */
    @Override
    public void onClose() {
        init("Play online");
        addLevel("Rooms", createRoomsPanel());
        addLevel("Challenges", createChallengesPanel());
        roomListView = new LobbyChat();
        roomTable = new Table(new String[]{"", "Player"},
                new Alignment[]{Alignment.MIN, Alignment.LEFT}, 0.25F, 10);
        // Clicking a player row opens that player's context menu.
        roomTable.addListener(new ClickListener() {
            public void accept(Widget b) {
                PlayerContextMenus.showPlayerMenu(getNavigatorForProfile(LobbyScreen.this),
                        (Player2) roomTable.getSelectedItem(), null);
            }
        });
        refreshRoomList();
        // Layout passes on this panel are forwarded only to the chat view.
        roomsPanel = new Panel(new Layout()) {
            @Override
            public void updateBounds() {
                roomListView.updateBounds();
            }
        };
        roomsPanel.add(roomListView, Layout.centerKey);
        roomsPanel.add(new Margin(roomTable, 0.3F, 0.15F, 0.15F, 0.15F), Layout.rightKey);
        addLevel(roomListView.getDisplayTitle(), roomsPanel);
        addLevel("New room", createRoomPanel());
        // Without a session in the first player slot, the login screen is pushed first; listener
        // registration and player loading wait for a successful login.
        if (Game.instance
                .getSession(PlayerSlot.PLAYER_1) == null) {
            // Selects the Rooms level before the login screen covers it.
            this.setSelectedIndex(0);
            LoginScreen login = new LoginScreen(this,
                    PlayerSlot.PLAYER_1);
            login.addListener(new WindowListener() {
                public void handle(ScreenAction o) {
                    // Backing out of the login also leaves the lobby, because there is no player
                    // to show it for.
                    if (o == ScreenAction.BACK) {
                        onBack();
                    } else {
                        Game.instance.addListener(LobbyScreen.this, Priority.NORMAL);
                        loadPlayer(LobbyScreen.this, ((OnlineGame) Game.instance).getSession(PlayerSlot.PLAYER_1));
                    }
                }
            });
            eventQueue.pushMenu(login);
        } else {
            Game.instance.addListener(this, Priority.NORMAL);
            onPlayerLoaded(((OnlineGame) Game.instance)
                    .getSession(PlayerSlot.PLAYER_1));
        }
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        // Created in updateBounds rather than the constructor because challengeView only exists after
        // createChallengesPanel has run.
        keyListener = new KeyListener(RenderFilter.ONLY_ALPHA, challengeView);
    }

    /**
     * Besides tearing down, saves the new-room form: the active mode key under "rm", the team play
     * box under "rmte" as 1 or 0, and the speed limit under "rmsl"; createRoomPanel reads the same
     * keys back.
     */
    @Override
    public void dispose() {
        resetPanels();
        super.dispose();
        // Unregistered here, so server events stop reaching a disposed screen.
        Game.instance.removeListener(this);
        if (modeButtons != null) {
            Set entries = modeButtons.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                Button modeButton = (Button) e.getValue();
                // Only the key of an activated button is written; with none active the earlier
                // "rm" value stays.
                if (modeButton.isActivated()) {
                    Lookup.putInt("rm",
                            ((Integer) e.getKey()).intValue());
                }
            }
        }
        if (teamPlayCheckbox != null) {
            Lookup.putInt("rmte", teamPlayCheckbox.isChecked() ? 1
                    : 0);
        }
        if (speedSlider != null) {
            // For example, slider value 3 is saved as 50 + 3 * 10 = 80.
            int value = speedSlider.getValue();
            // the last slider step stands for "no limit"
            int maxSpeed = value == speedSlider.getMaximum() ? 0x7fffffff
                    : 50 + value * 10;
            Lookup.putInt("rmsl", maxSpeed);
        }
    }

    @Override
    public boolean onKeyDown(Widget widget, int i) {
        if (i == Lookup.getInt("j")) {
            if (this.getSelected() != roomsPanel) {
                select(roomsPanel);
            } else {
                this.setSelectedIndex(0);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyTyped(Widget widget, int i, char c) {
        if (i == Lookup.getInt("j")) {
            return true;
        }
        if (getSelected() == roomsPanel) {
            // While the chat panel is selected, any key other than these navigation and control
            // keys re-runs the chat view's updateBounds.
            switch (i) {
                case Keyboard.KEY_ESCAPE:
                case Keyboard.KEY_RETURN:
                case Keyboard.KEY_SPACE:
                case Keyboard.KEY_LEFT:
                case Keyboard.KEY_RIGHT:
                case Keyboard.KEY_UP:
                case Keyboard.KEY_DOWN:
                case Keyboard.KEY_TAB:
                    break;
                default:
                    roomListView.updateBounds();
                    break;
            }
        }
        return false;
    }

    @Override
    public void setSelectedIndex(int v) {
        super.setSelectedIndex(v);
        if (previewPane != null) {
            previewPane.setPaused(v != 0);
        }
    }

    /**
     * Static entry point used by the challenge start button's listener to reach the private
     * startChallenge.
     */
    public static void playChallenge(LobbyScreen element, Challenge challenge) {
        element.startChallenge(challenge);
    }

    /**
     * Maps a sort mode to a short column caption; several modes share a caption, for instance both
     * time modes give "Time", and any other mode throws.
     */
    private String describeSortMode(Lang mode) {
        switch (mode) {
            case LEAST_BLOCKS:
                return "Blocks";
            case MOST_TETRII:
                return "Tetrises";
            case MOST_LINES_CLEARED:
            case MOST_LINES_SENT:
                return "Lines";
            case SHORTEST_TIME:
            case LONGEST_TIME:
                return "Time";
            case HIGHEST_BPM:
                return "BPM";
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Builds three columns: a scrolling grid of challenge buttons on the left, title, subtitle and
     * start button in the middle, and a wait spinner with the leaderboard on the right. Every
     * ChallengeStarter gets its index and the same shared title, subtitle, leaderboard and spinner
     * widgets to fill in.
     */
    private Panel createChallengesPanel() {
        final Label title = new Label("", FontSize.CHALLENGE_TITLE);
        final Label subtitle = new Label("", FontSize.CHALLENGE_DETAIL);
        final Table leaderboard = new Table(
                new String[]{"", "", "Player", "Time", ""},
                new Alignment[]{Alignment.RIGHT, Alignment.MIN, Alignment.LEFT,
                        Alignment.RIGHT, Alignment.RIGHT},
                0.25F, 10);
        Badge spinner = new Badge(DialogType.WAIT, 1.0F, 1.0F);
        Panel r = new Panel(new Layout());
        // The scaled spinner is kept in challengeView, which updateBounds hands to the
        // KeyListener.
        r.add(challengeView = Decorator.createScaled(spinner));
        r.add(leaderboard);
        leaderboard
                .addListener(new ClickListener() {
                    public void accept(Widget b) {
                        Player2 peer = (Player2) leaderboard
                                .getSelectedItem();
                        // The click can arrive with no row selected, so the menu opens only for a
                        // real player.
                        if (peer != null) {
                            PlayerContextMenus.showPlayerMenu(
                                    getNavigatorForChallenge(LobbyScreen.this),
                                    peer,
                                    null);
                        }
                    }
                });
        // Plays whatever selectedChallenge holds when clicked, which is set through
        // setSelectedChallenge.
        final TextButton start = new TextButton("Play challenge", new ClickListener() {
            public void accept(Widget b) {
                playChallenge(LobbyScreen.this, selectedChallenge);
            }
        });
        challengeGrid = new Panel(new GridLayout(Axis.Y, 0.1F));
        int index = 0;
        // Button indices follow the iteration order of the registry's values, and selectedIndex2
        // refers to these same indices.
        for (Iterator it = Profiles.registryByKey
                .values().iterator(); it.hasNext(); ) {
            Challenge challenge = (Challenge) it.next();
            challengeGrid.add(new ClickableButton(
                    challenge.name, new ChallengeStarter(
                            this, index++, challenge, title, subtitle,
                            leaderboard, spinner)),
                    Anchor.ZOOM);
        }

        // Wires keyboard navigation: each button moves up to the one before it and right to the
        // start button; with three challenges, button 2 goes up to button 1 and all three go right
        // to start.
        for (int j = 0; j < challengeGrid.children.size(); j++) {
            if (j > 0) {
                ((Widget) challengeGrid.children.get(j)).setUp(
                        (Widget) challengeGrid.children.get(j - 1));
            }
            ((Widget) challengeGrid.children.get(j)).setRight(start);
        }

        Panel r2 = new Panel(new GridLayout(Axis.Y, 0.1F));
        r2.add(title, Anchor.ZOOM);
        r2.add(subtitle, Anchor.ZOOM);

        Panel r2Wrapper = new Panel(new Layout());
        r2Wrapper.add(r2, Layout.centerKey);
        r2Wrapper.add(Decorator.createThreePanel(null, null, start), Layout.bottomKey);

        // On each layout pass, marks as active the grid button at selectedIndex2, so that index
        // must be valid for the grid.
        Panel panel = new Panel(new Layout()) {
            @Override
            public void updateBounds() {
                LobbyScreen.this.setActive((Widget) getChallengeGrid(LobbyScreen.this).children
                        .get(getSelectedIndex2()));
            }
        };
        panel.add(new Margin(new ScrollPane(challengeGrid), 0.15F, 0.15F, 0.3F, 0.15F), Layout.leftKey);
        panel.add(new Margin(r2Wrapper, 0.15F, 0.15F, 0.15F, 0.15F), Layout.centerKey);
        panel.add(new Margin(r, 0.15F, 0.15F, 0.15F, 0.15F), Layout.rightKey);

        return panel;
    }

    /**
     * Clears the preview first so the lobby's spectator seat is released before the challenge
     * starts.
     */
    private void startChallenge(final Challenge challenge) {
        resetPanels();
        // A guest gets a yes/no dialog: result 0 opens the account page in the browser, result 1
        // plays anyway, and any other result does nothing.
        if (player.isGuest()) {
            eventQueue.createAndAddMenu(DialogType.INFO,
                    "If you play without a GAMEPORTAL.example account your result will\n"
                            + "not be saved. Creating an account is free, easy and quick.\n\n"
                            + "Would you like to create an account now?", Dialog.yesNoButtons,
                    new ClickListener() {
                        public void accept(Widget b) {
                            getNavigatorForAccount(LobbyScreen.this).hidePage((Dialog) b);
                            switch (((Dialog) b).getResultCode()) {
                                case 0:
                                    boolean opened = Display.isFullscreen();
                                    // In fullscreen the screen's navigator is asked to stop before
                                    // the web page is opened.
                                    if (opened) {
                                        getNavigatorForClose(LobbyScreen.this).requestStop();
                                    }
                                    Sys.openURL("http://gameportal.example/dl.aspx?v=reg");
                                    return;
                                case 1:
                                    // The same record is sent, and the same transition made, as in
                                    // the registered-player branch below.
                                    Game.instance.send(new PlayerRecord(getPlayer(LobbyScreen.this), challenge));
                                    getNavigatorForCreateAccount(LobbyScreen.this).transitionTo(LobbyScreen.this, new ChallengeScreen(getPlayer(LobbyScreen.this), challenge));
                            }
                        }
                    });
        } else {
            // Tells the server which challenge this player is starting before switching screens.
            Game.instance.send(new PlayerRecord(player, challenge));
            eventQueue.transitionTo(this, new ChallengeScreen(player, challenge));
        }
    }

    /**
     * Builds the Rooms level: room list on the left, and a preview of the selected room in the
     * centre with the status text stacked over it and the join button below it.
     */
    private Panel createRoomsPanel() {
        // Until a room is picked, the preview runs a local match on a preview board.
        previewPane = new VersusScreen(GameMode.PREVIEW, new LocalMatch(new PreviewBoard()));
        roomList = new RoomListPanel();
        roomList.addListener(new ClickListener() {
            public void accept(Widget b) {
                selectRoom(((RoomListPanel) b).getSelectedRoom());
            }
        });
        Panel previewPaneWrapper = new Panel(new Layout());
        statusLabel = new Label("");
        statusLabel.setScale(0.24F);
        Panel previewStack = new Panel(new MaxSizeLayout());
        previewStack.add(statusLabel);
        previewStack.add(previewPane);
        previewPaneWrapper.add(new Margin(new BorderPanel(previewStack, 0.0F, 0.0F,
                        ShadeStyle.NONE, true, 0), 0.15F,
                        0.1F, 0.15F, 0.15F),
                Layout.centerKey);
        // Runs only after statusLabel and roomList exist, because updateStatus reads both.
        updateStatus(0);
        joinButton = new TextButton("Join room");
        joinButton.addClickListener(new ClickListener() {
            public void accept(Widget b) {
                if (getRoomList(LobbyScreen.this).getSelectedRoom() != null) {
                    enterRoom(getRoomList(LobbyScreen.this)
                            .getSelectedRoom());
                }
            }
        });
        // Stays hidden until a spectator join succeeds; joinRoom's success callback shows it.
        joinButton.setVisible(false);
        Panel buttonRow = new Panel(new Layout());
        buttonRow.add(new Margin(joinButton, 0.0F), Layout.rightKey);
        previewPaneWrapper.add(new Margin(buttonRow, 0.0F, 0.15F, 0.0F,
                0.0F), Layout.bottomKey);
        // Pressing right in the room list moves keyboard focus to the join button.
        roomList.setRight(joinButton);
        // Local variable; it shadows the roomsPanel field, which holds the chat panel instead.
        Panel roomsPanel = new Panel(new Layout());
        roomsPanel.add(new Margin(roomList, 0.15F, 0.15F, 0.3F,
                0.15F), Layout.leftKey);
        roomsPanel.add(new Margin(previewPaneWrapper, 0.15F, 0.15F,
                0.15F, 0.15F), Layout.centerKey);

        return roomsPanel;
    }

    /**
     * A first click on a room joins it as a spectator for the preview; once that has succeeded and
     * the join button shows, clicking the same room again enters it. If the preview join has not
     * finished, a repeat click previews again.
     */
    public void selectRoom(Room room) {
        if (room == null) {
            // A null room clears the preview and resets the status text.
            resetPanels();
            updateStatus(0);
        } else if (selectedRoom == room && joinButton.isVisible()) {
            // a second click on the previewed room enters it
            enterRoom(room);
        } else {
            selectedRoom = room;
            joinRoom(room);
        }
    }

    /**
     * Joins the room as a player (the second argument is false here and true in joinRoom) behind a
     * wait dialog; success opens the room screen, and a failure keeps the user in the lobby.
     */
    public void enterRoom(final Room room) {
        resetPanels();
        final Dialog dialog = eventQueue.createMenuWithItems(DialogType.WAIT,
                "Joining...", Dialog.noButtons);
        try {
            room.addPlayer(player,
                    false,
                    null,
                    new Callback() {
                        public void onEvent(Object player2) {
                            getNavigatorForJoinError(LobbyScreen.this).hidePage(dialog);
                            getNavigatorForRoomCreated(LobbyScreen.this).transitionTo(LobbyScreen.this,
                                    new RoomScreen(getPlayer(LobbyScreen.this), room));
                        }

                        public void onChange(Object player2,
                                            ResultCode reason) {
                            getNavigatorForRoom(LobbyScreen.this).hidePage(dialog);
                            // The refusal reason selects the message from the disconnect message
                            // table.
                            showError(
                                    (String) Strings.disconnectMessages.get(reason),
                                    false);
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the join gets the generic unknown-reason message.
            e.printStackTrace();
            eventQueue.hidePage(dialog);
            showError((String) Strings.disconnectMessages
                    .get(ResultCode.UNKNOWN), false);
        }
    }

    /**
     * Joins as a spectator behind a wait dialog; on success the preview shows the room's session,
     * the join button appears, and the status reflects the number of players.
     */
    public void joinRoom(final Room room) {
        resetPanels();
        final Dialog dialog = eventQueue.createMenuWithItems(DialogType.WAIT,
                "Joining...", Dialog.noButtons);
        try {
            // joins as a spectator to show the room in the preview
            room.addPlayer(player,
                    true,
                    null,
                    new Callback() {
                        public void onEvent(Object player2) {
                            getNavigatorForJoin(LobbyScreen.this).hidePage(dialog);
                            getPreviewPane(LobbyScreen.this).setSession(room);
                            getJoinButton(LobbyScreen.this).setVisible(true);
                            // Counts the room's players at the moment the join succeeds.
                            updateStatus(room.players.size());
                        }

                        public void onChange(Object player2,
                                            ResultCode reason) {
                            getNavigatorForNew(LobbyScreen.this).hidePage(dialog);
                            showError(
                                    (String) Strings.disconnectMessages.get(reason),
                                    false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // As in enterRoom, the wait dialog is hidden before the error is shown.
            eventQueue.hidePage(dialog);
            showError((String) Strings.disconnectMessages.get(ResultCode.UNKNOWN), false);
        }
    }

    /**
     * Whether a room is selected is read from the room list, not from the argument; with a
     * selection, 0 players shows "No players are playing here." and any other count, say 3, clears
     * the text.
     */
    public void updateStatus(int players) {
        if (roomList.getSelectedRoom() == null) {
            statusLabel
                    .setText("Please select a room to join on the left side.");
        } else {
            statusLabel
                    .setText(players == 0 ? "No players are playing here."
                            : "");
        }
    }

    /**
     * Builds the new-room form on a seven-column layout and restores its last state from the keys
     * dispose writes.
     */
    private Panel createRoomPanel() {
        Panel roomPanel = new Panel(new PanelLayout(7, 0.1F, 0.4F));
        roomPanel.add(new Label("Title"));
        titleLabel = new TextField("");
        titleLabel.setMaxWidth(5F);
        // Fills in "<name>'s room" from the first player slot; onPlayerLoaded sets it again once
        // the player is known.
        updateTitle();
        roomPanel.add(titleLabel, 6);
        roomPanel.add(new Label("Game mode", TextAlign.LEFT_TOP));
        final Panel modePanel = new Panel(new PanelLayout(1, 0.0F, 0.2F));
        modeButtons = new HashMap();
        Iterator it = GameModeRegistry.extraModes.entrySet().iterator();

        Map.Entry e;
        // The update clause adds each button to modePanel right after the body has created and
        // stored it, so buttons appear in the map's iteration order.
        for (Iterator it2 = it; it2.hasNext(); modePanel.add((Widget) modeButtons
                .get(e.getKey()))) {
            e = (Map.Entry) it.next();
            modeButtons.put(e.getKey(), new Button((String) e
                    .getValue()));
        }
        try {
            ((Button) modeButtons.get(Integer.valueOf(Lookup.getInt("rm"))))
                    .activate();
        } catch (NullPointerException e2) {
            // no button for the stored mode
            ((Button) modeButtons.values().iterator().next())
                    .activate();
        }
        roomPanel.add(modePanel, 6);
        roomPanel.add(new Label("Speed limit", TextAlign.LEFT_TOP));
        speedSlider = new SpeedSlider(11);
        final Label speedLabel = new Label();
        // The label uses the same mapping as dispose: value 2 shows "70", and the maximum shows
        // "Unlimited".
        speedSlider.addValueListener(new ClickListener() {
            public void accept(Widget b) {
                if (getSpeedSlider(LobbyScreen.this).getValue() ==
                        getSpeedSlider(LobbyScreen.this).getMaximum()) {
                    speedLabel.setText("Unlimited");
                } else {
                    speedLabel.setText(""
                            + (50
                            + getSpeedSlider(LobbyScreen.this)
                            .getValue() * 10));
                }
            }
        });
        speedSlider.setValue(0);
        speedSlider.setValue(1);
        // The largest int is the value dispose writes for the last slider step, so it is matched
        // exactly rather than run through the arithmetic.
        if (Lookup.getInt("rmsl") == 0x7fffffff) {
            speedSlider.setValue(speedSlider.getMaximum());
        } else {
            // Inverse of the mapping saved in dispose: a stored limit of 120 gives (120 - 50) / 10
            // = 7. Integer division rounds down, so a stored 125 also lands on step 7.
            speedSlider.setValue((Lookup.getInt("rmsl") - 50) / 10);
        }

        roomPanel.add(speedSlider, 3);
        roomPanel.add(new Margin(speedLabel, 0.2F, 0.0F, 0.0F, 0.0F), 3);
        // Ticked when the stored "rmte" value is anything but 0.
        teamPlayCheckbox = new CheckBox("Team play", Lookup.getInt("rmte") != 0, FontSize.DEFAULT);

        roomPanel.add(new Spacer(), 1);
        roomPanel.add(teamPlayCheckbox);
        roomPanel.add(new Spacer(), 5);
        roomPanel.add(new Spacer(), 6);
        // The create button's action is handed to a RankingRefresher built with this screen.
        createButton = new TextButton("Create room", new RankingRefresher(this));
        roomPanel.add(createButton);

        // keyboard navigation order, wrapping back to the title field
        Widget[][] menuGrid = new Widget[5 + modeButtons.size()][1];
        menuGrid[0][0] = titleLabel;
        int i2 = 0;
        Iterator buttons = modeButtons.values().iterator();

        // The loop's own counter places button number i2 in row i2 + 1, just below the title.
        for (Iterator buttons2 = buttons; buttons2.hasNext(); i2++) {
            Button button = (Button) buttons.next();
            menuGrid[i2 + 1][0] = button;
        }

        menuGrid[1 + modeButtons.size()][0] = speedSlider;
        menuGrid[2 + modeButtons.size()][0] = teamPlayCheckbox;
        menuGrid[3 + modeButtons.size()][0] = createButton;
        menuGrid[4 + modeButtons.size()][0] = titleLabel;
        // Links each row to its neighbours for keyboard navigation.
        GuiUtil.linkNeighbours(menuGrid);

        Panel wrapper = new Panel(new Layout());
        wrapper.add(new Margin(roomPanel, 0.15F), Layout.topKey);

        return wrapper;
    }

    @Override
    public void onLayout(float width, float height) {
        super.onLayout(width, height);
    }

    /**
     * Checks the request before asking the server: a blank or all-space title shows an error and,
     * once it is dismissed, puts focus back on the title field; team play requested by a guest
     * shows the account dialog; otherwise the room is created for the first player slot's session.
     */
    public void createRoom(final String title, final Rules rules,
                           final boolean teamPlay, boolean isPrivate,
                           final int minPlayers, final int maxPlayers) {
        if (title == null || "".equals(title.trim())) {
            eventQueue.createAndAddMenu(DialogType.ERROR,
                    "Please enter a name for the room.", Dialog.okButtons, new ClickListener() {
                        public void accept(Widget b) {
                            getNavigatorForError(LobbyScreen.this).hidePage((Dialog) b);
                            LobbyScreen.this.setActive(getTitleLabel(LobbyScreen.this));
                        }
                    });
        } else if (teamPlay && player.isGuest()) {
            eventQueue.createAndAddMenu(DialogType.INFO,
                    "If you play without a GAMEPORTAL.example account you cannot\n"
                            + "create team play rooms.\n\n"
                            + "Would you like to create an account now?", Dialog.yesNoButtons,
                    new ClickListener() {
                        public void accept(Widget b) {
                            getNavigatorForCreate(LobbyScreen.this).hidePage((Dialog) b);
                            // Result 0 opens the account page; any other result just closes the
                            // dialog without creating the room.
                            switch (((Dialog) b).getResultCode()) {
                                case 0:
                                    boolean opened = Display.isFullscreen();
                                    if (opened) {
                                        getNavigator(LobbyScreen.this).requestStop();
                                    }
                                    Sys.openURL("http://gameportal.example/dl.aspx?v=reg");
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
        } else {
            final Dialog dialog = eventQueue.createMenuWithItems(DialogType.WAIT,
                    "Creating...", Dialog.noButtons);
            // The whole request goes through the first player slot's session, and on success the
            // creator enters the new room as a player.
            Game.instance.createSession(title, null, rules, teamPlay, isPrivate, minPlayers, maxPlayers,
                    Game.instance.getSession(PlayerSlot.PLAYER_1),
                    new Callback() {
                        public void onEvent(Object element) {
                            getNavigatorForCreated(LobbyScreen.this).hidePage(dialog);
                            enterRoom((RoomBase) element);
                        }

                        public void onChange(Object element,
                                            ResultCode reason) {
                            getNavigatorForCreateError(LobbyScreen.this).hidePage(dialog);
                            // A failure names the room title but not the reason.
                            showError("Room " + title
                                    + " could not be created", false);
                        }
                    });
        }
    }

    @Override
    public void onBack() {
        closing = true;
        resetPanels();
        if (player != null) {
            // Sends a packet with a null payload for the player, but only when a player has been
            // loaded.
            Game.instance.sendPacket(player, null);
        }
        eventQueue.transitionTo(this, new ErrorPanel());
    }

    /**
     * Completes the screen once a player exists: non-guests get the Achievements level, the room
     * list is filled from every entry Game.instance already holds, and the player table is
     * rebuilt.
     */
    private void onPlayerLoaded(Player2 player) {
        this.player = player;
        if (!this.player.isGuest()) {
            addLevel("Achievements", createAchievementsPanel());
        }
        updateTitle();
        // The loop has an empty body; each room is added in the update clause.
        for (Iterator it = Game.instance.getEntries()
                .values().iterator(); it.hasNext(); roomList.addRoom((RoomBase) it.next()))
            ;

        roomList.updateBounds();
        refreshRoomList();
        ((ClickableButton) challengeGrid.children.get(selectedIndex2)).onMouseDown(0.0F, 0.0F);
        // Announces the player to the server with no challenge chosen.
        Game.instance.send(new PlayerRecord(this.player, null));
    }

    private void updateTitle() {
        // Builds the default room name from the first player slot, for example "Ann's room".
        titleLabel.setText(Game.instance.getName(PlayerSlot.PLAYER_1) + "'s room");
    }

    /**
     * Lists the unlocked achievements plus every locked one that is not secret, so locked secret
     * achievements stay hidden.
     */
    private Panel createAchievementsPanel() {
        Panel list = new Panel(new GridLayout(Axis.Y, 0.35F));
        List rules = new ArrayList(player.achievements);
        for (Iterator i = AchievementRegistry.ACHIEVEMENTS.iterator(); i.hasNext(); ) {
            Rule rule = (Rule) i.next();
            if (!player.achievements.contains(rule) && !rule.secret) {
                rules.add(rule);
            }
        }

        // unlocked first, by points descending, then by title
        Collections.sort(rules, new Comparator() {
            // For example, unlocked A worth 20 and B worth 10 and locked C sort as A, B, C; locked
            // ones, and unlocked ones with equal points, fall back to description order.
            public int compareRules(Rule r1, Rule r2) {
                boolean a1 = player.achievements.contains(r1);
                boolean a2 = player.achievements
                        .contains(r2);
                if (a1 != a2) {
                    return a1 ? -1 : 1;
                }
                if (a1 && a2 && r1.points != r2.points) {
                    // Subtracting the point values puts higher points first.
                    return r2.points - r1.points;
                }
                return r1.description.compareTo(r2.description);
            }

            public int compare(Object o1, Object o2) {
                return compareRules((Rule) o1, (Rule) o2);
            }
        });

        for (Iterator it = rules.iterator(); it.hasNext(); ) {
            Rule rule = (Rule) it.next();
            Panel panel = new Panel(new Layout());
            // The title line shows the rule's description and the smaller line below it shows the
            // rule's label.
            Label title = new Label(rule.description,
                    FontSize.ACHIEVEMENT_TITLE);
            panel.add(title, Layout.topKey);
            Label description = new Label(rule.label,
                    FontSize.ACHIEVEMENT_DESCRIPTION);
            panel.add(description, Layout.centerKey);
            Panel pointsPanel = new Panel(new Layout());
            // Locked rules show "-- " in place of their points.
            Label points = new Label(player.achievements
                    .contains(rule) ? rule.points + "" : "-- ",
                    FontSize.ACHIEVEMENT_POINTS);
            pointsPanel.add(points, Layout.centerKey);
            pointsPanel.add(new Spacer(2.4F, 0.0F), Layout.topKey);
            pointsPanel.add(new Spacer(0.2F, 0.0F), Layout.rightKey);
            Panel row = new Panel(new Layout());
            row.add(pointsPanel, Layout.leftKey);
            row.add(panel, Layout.centerKey);
            list.add(row, Anchor.ZOOM);
        }

        return new ScrollPane(list);
    }

    /**
     * Mode 0 yields no button, so callers must handle null; any other mode gets a small button
     * that opens the replay for that mode.
     */
    private TextButton createChallengeButton(final int mode) {
        if (mode == 0) {
            return null;
        }
        TextButton button = new TextButton(new GradientTriangleBackground(
                0.15F, 0.15F) {
            @Override
            public void background(boolean mouseOver, float alpha) {
                // Shifts the background up by 0.08 while it is drawn and shifts back afterwards,
                // so later drawing is not left offset.
                GL11.glTranslatef(0.0F, 0.08F, 0.0F);
                super.background(mouseOver, alpha);
                GL11.glTranslatef(0.0F, -0.08F, 0.0F);
            }
        }, 0.18F, 0.27F, false);
        button.addClickListener(new ClickListener() {
            public void accept(Widget b) {
                ReplayScreen.openReplay(getNavigatorForReplay(LobbyScreen.this),
                        mode);
            }
        });
        button.setSize(0.25F, 0.25F);

        return button;
    }

    /**
     * Static accessors give anonymous listeners and other classes access to private state; all the
     * getNavigatorFor variants return the same eventQueue.
     */
    public static VersusScreen getPreviewPane(LobbyScreen element) {
        return element.previewPane;
    }

    public static EventQueue getNavigatorForRoomCreated(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForError(LobbyScreen element) {
        return element.eventQueue;
    }

    public static SpeedSlider getSpeedSlider(LobbyScreen element) {
        return element.speedSlider;
    }

    public static CheckBox getTeamPlayCheckbox(LobbyScreen element) {
        return element.teamPlayCheckbox;
    }

    public static TextField getTitleLabel(LobbyScreen element) {
        return element.titleLabel;
    }

    public static EventQueue getNavigatorForCreated(LobbyScreen element) {
        return element.eventQueue;
    }

    public static HashMap getModeButtons(LobbyScreen element) {
        return element.modeButtons;
    }

    /**
     * Stores the challenge and returns it, as an assignment expression does.
     */
    public static Challenge setSelectedChallenge(LobbyScreen element, Challenge challenge) {
        return element.selectedChallenge = challenge;
    }

    public static EventQueue getNavigatorForAccount(LobbyScreen element) {
        return element.eventQueue;
    }

    public static KeyListener getKeyListener(LobbyScreen element) {
        return element.keyListener;
    }

    public static Panel getChallengeGrid(LobbyScreen element) {
        return element.challengeGrid;
    }

    public static RoomListView getRoomListView(LobbyScreen element) {
        return element.roomListView;
    }

    /**
     * Reads and writes the static index shared by all lobby screens.
     */
    public static int getSelectedIndex2() {
        return selectedIndex2;
    }

    public static int setSelectedIndex2(int i) {
        return selectedIndex2 = i;
    }

    public static EventQueue getNavigatorForClose(LobbyScreen element) {
        return element.eventQueue;
    }

    public static RoomListPanel getRoomList(LobbyScreen element) {
        return element.roomList;
    }

    public static EventQueue getNavigatorForCreate(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForMessage(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForChallenge(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForJoinError(LobbyScreen element) {
        return element.eventQueue;
    }

    public static String describeSortModeFor(LobbyScreen element, Lang sortMode) {
        return element.describeSortMode(sortMode);
    }

    public static Table getRoomTable(LobbyScreen element) {
        return element.roomTable;
    }

    public static Player2 getPlayer(LobbyScreen element) {
        return element.player;
    }

    public static EventQueue getNavigatorForRoom(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForProfile(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForNew(LobbyScreen element) {
        return element.eventQueue;
    }

    /**
     * Static entry point the login listener uses to reach the private onPlayerLoaded.
     */
    public static void loadPlayer(LobbyScreen element, Player2 player) {
        element.onPlayerLoaded(player);
    }

    public static EventQueue getNavigator(LobbyScreen element) {
        return element.eventQueue;
    }

    /**
     * Forwards to createChallengeButton, so it returns null for mode 0 in the same way.
     */
    public static TextButton getChallengeButton(LobbyScreen element, int mode) {
        return element.createChallengeButton(mode);
    }

    public static EventQueue getNavigatorForReplay(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForJoin(LobbyScreen element) {
        return element.eventQueue;
    }

    public static TextButton getJoinButton(LobbyScreen element) {
        return element.joinButton;
    }

    public static Challenge getSelectedChallenge(LobbyScreen element) {
        return element.selectedChallenge;
    }

    public static EventQueue getNavigatorForCreateError(LobbyScreen element) {
        return element.eventQueue;
    }

    public static EventQueue getNavigatorForCreateAccount(LobbyScreen element) {
        return element.eventQueue;
    }

}
