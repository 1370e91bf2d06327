/*
 * onClose builds the LocalMatch, the VersusScreen and the rule panel, then adds the local player
 * and the opponents. Each join callback calls notifyPlayerFinished, which raises doneCount. Once
 * every player has joined, update feeds the local player to the challenge on each call. It ends
 * the match when the challenge reports finished or blocked, and it queues the mastered dialog
 * once. onAttach places the two children; key handlers open the leave question, force a failure,
 * or forward the key to boardView; dispose removes every player and logs the time spent.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen that runs one offline challenge: the local player plus challenge.order computer
 * opponents, with the rule list shown in a side panel.
 */
public final class Game2 extends BaseScreen implements ChallengeListener, Drawable {

    /**
     * Static, so every Game2 shares it; each onClose replaces it, and the key handlers read it.
     */
    public static VersusScreen boardView;

    /**
     * Set once the finished branch of update has started the timer; from then on confirmLeave does
     * nothing.
     */
    public boolean ended;
    public Challenge challenge;
    /**
     * Set after the mastered dialog has been queued; from then on update returns early.
     */
    public boolean mastered;
    public Room game;
    /**
     * Counts players whose join callback has fired, the local one included; the challenge starts
     * once it reaches order + 1.
     */
    public int doneCount;
    public Player2 localPlayer;

    /**
     * Only stores the challenge; the match and the widgets are built in onClose.
     */
    public Game2(final Challenge challenge) {
        this.challenge = challenge;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSelect() {
    }

    @Override
    public void onPress() {
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onScores(final int[] scores) {
    }

    @Override
    public final void onClose() {
        localPlayer = new Player2(PlayerSlot.PLAYER_1);

        // Copied so the match gets its own list and later changes to it leave challenge.conditions
        // alone.
        List<Rule> options = new LinkedList<Rule>(challenge.conditions);
        game = new LocalMatch(challenge.category, localPlayer, options, false);
        game.minPlayers = challenge.priority;

        // order 0 gives OFFLINE_CHALLENGE_ALONE; any positive order gives
        // OFFLINE_CHALLENGE_OPPONENTS.
        boardView = new VersusScreen(challenge.order > 0 ? GameMode.OFFLINE_CHALLENGE_OPPONENTS : GameMode.OFFLINE_CHALLENGE_ALONE, game);

        // Replaces whatever the static maps held for PLAYER_1 with this challenge.
        Challenge.instances.remove(PlayerSlot.PLAYER_1);
        Challenge.cache.put(PlayerSlot.PLAYER_1, challenge);

        Panel settingsPanel = new Panel(new GridLayout(Axis.Y, 0));
        settingsPanel.add(new Spacer(0, 0.3F));
        Label title = new Label("«" + challenge.name + "»", FontSize.MENU_BAR, true);
        title.setAlignment(TextAlign.CENTER);
        settingsPanel.add(title, Anchor.ZOOM);
        settingsPanel.add(new Spacer(0, 0.1F));
        Label infoLabel = new Label(challenge.label, FontSize.DEFAULT, true);
        infoLabel.setAlignment(TextAlign.CENTER);
        settingsPanel.add(infoLabel, Anchor.ZOOM);
        settingsPanel.add(new Spacer(0, 0.4F));
        // Iterates the original conditions, not the copy. Inactive rules, and rules whose
        // createPanel returns null, get no row; each row shown is followed by a 0.4 spacer.
        for (Rule rule : challenge.conditions) {
            if (!rule.active) continue;
            Widget settingKV = rule.createPanel();
            if (settingKV == null) continue;
            settingsPanel.add(settingKV, Anchor.ZOOM);
            settingsPanel.add(new Spacer(0, 0.4F));
        }

        setLayout(this);
        // Must match onAttach, which gives boardView the left 75% of the width and every other
        // child the right 25%.
        add(boardView, Layout.leftKey);
        add(new Margin(new BorderPanel(settingsPanel, 0.2F, 0, false, ShadeStyle.LIGHT, true), width * 0.015f, 0, 0, 0), Layout.rightKey);

        // The local player is added first, with WaitJoinListener, and each opponent after it, with
        // ChallengeOpponentListener. Both callbacks add one to doneCount, so update stays idle
        // until all order + 1 have fired.
        game.addPlayer(localPlayer, false, null, new WaitJoinListener(this));

        for (int i = 0; i < challenge.order; i++) {
            // Calls Profile.next once per opponent; each opponent is built on the PLAYER_1 slot
            // with an empty LinkedHashSet.
            Profile profile = Profile.next();

            Player2 player = new Player2(profile.fullName, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<String>(), profile.handle, 0, -1, null, null);
            game.addPlayer(player, false, null, new ChallengeOpponentListener(this));
        }
    }

    @Override
    public void onTick(final int delta) {
    }

    @Override
    public void onRecords() {
    }

    @Override
    public void onEvent(final Tetromino m) {
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onScroll(final int x, final int y, final float scale) {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void update() {
        super.update();
        // Nothing happens until every join callback has fired, and nothing more once the dialog is
        // queued.
        if (doneCount != challenge.order + 1) return;
        if (mastered) return;

        if (challenge.finished) {
            // Stores round count 1 when the challenge is finished; the blocked branch below stores
            // 2.
            game.roundCounts.put(game.players.get(localPlayer), 1);

            // Skipped if the match is already in GAME_OVER. Otherwise opponents still in PLAYING
            // or COUNTDOWN become GAME_OVER_UNRANKED before the match ends.
            if (game.state != MatchState.GAME_OVER) {
                for (Player player : game.players.values()) {
                    if (player.owner == localPlayer) continue;
                    if (player.state != PlayerState.PLAYING && player.state != PlayerState.COUNTDOWN) continue;
                    player.setState(PlayerState.GAME_OVER_UNRANKED);
                }
                game.gameOver();
            }

            // Runs once per screen: the first update that sees the challenge finished starts the
            // timer and calls logWait.
            if (!ended) {
                game.startTimer();
                challenge.logWait();

                ended = true;
            }

            // The dialog waits 0.8 s past the start of the game-over state so the end of the match
            // stays visible first.
            if (MathUtil.clockSeconds() > game.stateStartedAt + 0.8f) {
                if (!mastered) {
                    // Read before register so the button set can depend on whether it was
                    // already mastered.
                    boolean unlocked = challenge.isLocked(localPlayer.slot);
                    challenge.register(localPlayer.slot);

                    eventQueue.hideAllPages();
                    eventQueue.createAndAddMenu(
                            DialogType.CHALLENGE_MASTERED_CROWN,
                            "Congratulations!\nYou mastered the challenge «" + challenge.name + "».",
                            unlocked ? Dialog.okAgainButtons : Dialog.okButtons,
                            new ClickListener() {
                                @Override
                                public void accept(final Widget button) {
                                    // The save runs for every button, before the dialog is hidden
                                    // and before any transition.
                                    Lookup.save();
                                    eventQueue.hidePage((Dialog) button);
                                    // Code 0 goes to CpuSetupScreen when challenge.visible is set,
                                    // and to MainMenuScreen otherwise; code 1 opens a new Game2 on
                                    // the same Challenge object.
                                    switch (((Dialog) button).getResultCode()) {
                                        case 0:
                                            if (challenge.visible) {
                                                eventQueue.transitionTo(Game2.this, new CpuSetupScreen());
                                            } else {
                                                eventQueue.transitionTo(Game2.this, new MainMenuScreen());
                                            }
                                            break;
                                        case 1:
                                            eventQueue.transitionTo(Game2.this, new Game2(challenge));
                                            break;
                                    }
                                }
                            });

                    mastered = true;
                }
            }
        } else {
            // Null until the local player appears in game.players; the update is skipped until
            // then.
            Player player = game.players.get(localPlayer);
            if (player == null) {
                return;
            }

            // challenge.update may set blocked. When it does, the local round count becomes 2 and
            // a running match is ended, but this branch queues no dialog.
            challenge.update(player);
            if (challenge.blocked) {
                game.roundCounts.put(game.players.get(localPlayer), 2);

                if (game.state == MatchState.PLAYING) {
                    game.gameOver();
                }
            }
        }
    }

    @Override
    public void refreshBoard() {
    }

    @Override
    public void onPlayerCount(final int count) {
    }

    @Override
    public void onDetach(final Panel p) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void dispose() {
        // The null checks let dispose run even when onClose never built the match; logSpent runs
        // either way.
        super.dispose();
        if (game != null) {
            if (game.players != null) {
                for (Player2 player : game.players.keySet()) {
                    game.removePlayer(player);
                }
            }
        }

        challenge.logSpent();
    }

    public void confirmLeave() {
        // Once the challenge has ended, the leave question is not offered.
        if (ended) return;
        eventQueue.createAndAddMenu(DialogType.QUESTION, "Do you want to leave this challenge?", Dialog.yesNoButtons, new ClickListener() {
            @Override
            public void accept(final Widget button) {
                // Code 0 hides the dialog and leaves to MainMenuScreen; code 1 only hides the
                // dialog.
                switch (((Dialog) button).getResultCode()) {
                    case 0:
                        eventQueue.hidePage((Dialog) button);
                        eventQueue.transitionTo(Game2.this, new MainMenuScreen());
                        break;
                    case 1:
                        eventQueue.hidePage((Dialog) button);
                        break;
                }
            }
        });
    }

    @Override
    public boolean handleNavigationKey(final Widget w, final int key, final char c) {
        // Key code 1 opens the leave question and is reported as handled; any other key is left to
        // other handlers.
        if (key == 1) {
            confirmLeave();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyTyped(final Widget w, final int key, final char c) {
        // While the match is PLAYING, key code 60 clears finished and sets blocked before ending
        // the match. Any other key, or 60 in any other state, goes to boardView.
        if (key == 60 && game.state == MatchState.PLAYING) {
            challenge.finished = false;
            challenge.blocked = true;
            game.gameOver();

            // Sets the state start so that only 0.5 s of the timeout is left to wait.
            game.stateStartedAt = MathUtil.clockSeconds() - game.getTimeout() + 0.5;

            return true;
        } else {
            return boardView.keyTyped(w, key, c);
        }
    }

    @Override
    public void onAttach(final Panel p) {
        for (Widget child : p.children) {
            float x = 0;
            float w = p.width;

            // Example: a panel at x 0 and 800 wide gives boardView x 0 and width 600, and every
            // other child x 600 and width 200; all take the full height.
            if (child == boardView) {
                w *= 0.75f;
            } else {
                x += p.width * 0.75f;
                w *= 0.25f;
            }

            child.setPosition(p.x + x, p.y);
            child.setSize(w, p.height);
        }
    }

    @Override
    public boolean onKeyDown(final Widget w, final int key) {
        // Key presses go to boardView unchanged.
        return boardView.keyPressed(w, key);
    }

    @Override
    public void onSelect(final Widget src, final int key) {
        // Key releases go to boardView.
        boardView.releaseKey(src, key);
    }

    @Override
    public void onRotate180() {
    }

    @Override
    public void onPlayerUpdate(final Player2 player, final int field, final int[] data) {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onSpeedBlocked() {
    }

    @Override
    public void onStateChanged() {
        // Game2 is a listener of the local player, registered in WaitJoinListener. COUNTDOWN
        // refreshes the challenge with that player, PLAYING starts the challenge timer, and other
        // states do nothing.
        switch (game.players.get(localPlayer).state) {
            case COUNTDOWN:
                challenge.refresh(game.players.get(localPlayer));
                break;
            case PLAYING:
                challenge.startTimer();
                break;
        }
    }

    private void countFinishedOpponent() {
        // Runs for the local player's join as well as for each opponent's.
        doneCount += 1;

        // Fires once, when the last of the order + 1 players joins.
        if (doneCount == challenge.order + 1) {
            challenge.logTime();
            challenge.refresh(game.players.get(localPlayer));
        }
    }

    public static void notifyPlayerFinished(Game2 game) {
        // Static entry point through which the listener classes reach the private counter.
        game.countFinishedOpponent();
    }

    public void applyRule(Rule rule) {
        // Passes the rule, with the local player's Player, to challenge.onRemoved.
        challenge.onRemoved(game.players.get(localPlayer), rule);
    }
}
