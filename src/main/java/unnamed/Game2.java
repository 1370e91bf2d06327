package unnamed;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen that runs one offline challenge: the local player plus challenge.opponentCount computer
 * opponents, with the rule list shown in a side panel.
 */
public final class Game2 extends BaseScreen implements BoardListener, Drawable {

    public static VersusScreen boardView;

    public boolean ended;
    public Challenge challenge;
    public boolean mastered;
    public Room game;
    /**
     * Counts players whose join callback has fired, the local one included; the challenge starts
     * once it reaches opponentCount + 1.
     */
    public int doneCount;
    public Player2 localPlayer;

    public Game2(final Challenge challenge) {
        this.challenge = challenge;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBlur() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onScores(final int[] scores) {
    }

    @Override
    public final void onEnter() {
        localPlayer = new Player2(PlayerSlot.PLAYER_1);

        // Copied so the match gets its own list and later changes to it leave challenge.rules
        // alone.
        List<Rule> options = new LinkedList<Rule>(challenge.rules);
        game = new LocalMatch(challenge.pieceSettings, localPlayer, options, false);
        game.config = challenge.roomConfig;

        boardView = new VersusScreen(challenge.opponentCount > 0 ? GameMode.OFFLINE_CHALLENGE_OPPONENTS : GameMode.OFFLINE_CHALLENGE_ALONE, game);

        // Only one challenge is registered per slot, so any pending one for PLAYER_1 is dropped
        // before this one goes active.
        Challenge.pendingChallenges.remove(PlayerSlot.PLAYER_1);
        Challenge.activeChallenges.put(PlayerSlot.PLAYER_1, challenge);

        Panel settingsPanel = new Panel(new GridLayout(Axis.Y, 0));
        settingsPanel.append(new Spacer(0, 0.3F));
        Label title = new Label("«" + challenge.title + "»", FontSize.MENU_BAR, true);
        title.setAlign(TextAlign.CENTER);
        settingsPanel.add(title, Anchor.ZOOM);
        settingsPanel.append(new Spacer(0, 0.1F));
        Label infoLabel = new Label(challenge.description, FontSize.DEFAULT, true);
        infoLabel.setAlign(TextAlign.CENTER);
        settingsPanel.add(infoLabel, Anchor.ZOOM);
        settingsPanel.append(new Spacer(0, 0.4F));
        for (Rule rule : challenge.rules) {
            if (!rule.visible) continue;
            Widget settingKV = rule.createWidget();
            if (settingKV == null) continue;
            settingsPanel.add(settingKV, Anchor.ZOOM);
            settingsPanel.append(new Spacer(0, 0.4F));
        }

        setLayout(this);
        // Must match onLayout, which gives boardView the left 75% of the width and every other
        // child the right 25%.
        add(boardView, Layout.LEFT);
        add(new Margin(new BorderPanel(settingsPanel, 0.2F, 0, false, ShadeStyle.LIGHT, true), width * 0.015f, 0, 0, 0), Layout.RIGHT);

        // The join callbacks raise doneCount; the countdown cannot begin until the local player
        // and every opponent have reported.
        game.addPlayer(localPlayer, false, null, new WaitJoinListener(this));

        for (int i = 0; i < challenge.opponentCount; i++) {
            Profile profile = Profile.randomOpponent();

            // Opponents share the local player's slot and use -1 as their id.
            Player2 player = new Player2(profile.name, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<String>(), profile.skill, 0, -1, null, null);
            game.addPlayer(player, false, null, new ChallengeOpponentListener(this));
        }
    }

    @Override
    public void onTick(final int delta) {
    }

    @Override
    public void onStartTick() {
    }

    @Override
    public void onEvent(final Tetromino m) {
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public void onDraw() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResize(final int x, final int y, final float scale) {
    }

    @Override
    public void onGameReady() {
    }

    @Override
    public void update() {
        // Runs every frame, so each branch below is guarded to act once: ended for stop/complete,
        // mastered for the dialog.
        super.update();
        // Nothing is judged until all players have joined.
        if (doneCount != challenge.opponentCount + 1) return;
        if (mastered) return;

        if (challenge.completed) {
            // A completed challenge always ranks the local player first.
            game.ranks.put(game.players.get(localPlayer), 1);

            if (game.state != MatchState.GAME_OVER) {
                for (Player player : game.players.values()) {
                    if (player.owner == localPlayer) continue;
                    // Only opponents still in countdown or play are stopped; ones already out keep
                    // their state.
                    if (player.state != PlayerState.PLAYING && player.state != PlayerState.COUNTDOWN) continue;
                    player.setState(PlayerState.GAME_OVER_UNRANKED);
                }
                game.endGame();
            }

            if (!ended) {
                game.stopGame();
                challenge.onCompleted();

                ended = true;
            }

            // The dialog waits 0.8 time units past endTime so the end of the match stays visible
            // first.
            if (Timer.now() > game.endTime + 0.8f) {
                if (!mastered) {
                    // Read before markMastered so the button set can depend on whether it was
                    // already mastered.
                    boolean unlocked = challenge.isMastered(localPlayer.profile);
                    challenge.markMastered(localPlayer.profile);

                    eventQueue.closeDialogs();
                    eventQueue.showDialog(
                            DialogType.CHALLENGE_MASTERED_CROWN,
                            "Congratulations!\nYou mastered the challenge «" + challenge.title + "».",
                            unlocked ? Dialog.masteredButtons : Dialog.finishedButtons,
                            new ClickListener() {
                                @Override
                                public void onClick(final Widget button) {
                                    Lookup.save();
                                    eventQueue.closeDialog((Dialog) button);
                                    switch (((Dialog) button).getChoice()) {
                                        // Choice 0 goes back to where the challenge was opened
                                        // from; choice 1 restarts it on a new screen.
                                        case 0:
                                            if (challenge.fromCpuSetup) {
                                                eventQueue.switchTo(Game2.this, new CpuSetupScreen());
                                            } else {
                                                eventQueue.switchTo(Game2.this, new MainMenuScreen());
                                            }
                                            break;
                                        case 1:
                                            eventQueue.switchTo(Game2.this, new Game2(challenge));
                                            break;
                                    }
                                }
                            });

                    mastered = true;
                }
            }
        } else {
            // May be null before the local player has joined; the update is skipped then.
            Player player = game.players.get(localPlayer);
            if (player == null) {
                return;
            }

            challenge.checkProgress(player);
            if (challenge.failed) {
                // A failed challenge ranks the local player second.
                game.ranks.put(game.players.get(localPlayer), 2);

                if (game.state == MatchState.PLAYING) {
                    game.endGame();
                }
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onPlayerCount(final int count) {
    }

    @Override
    public void onLayoutReady(final Panel p) {
    }

    @Override
    public void onHide() {
    }

    /**
     * Removes every player from the match before the challenge state is cleared.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        if (game != null) {
            if (game.players != null) {
                for (Player2 player : game.players.keySet()) {
                    game.removePlayer(player);
                }
            }
        }

        challenge.cleanup();
    }

    public void confirmLeave() {
        if (ended) return;
        eventQueue.showDialog(DialogType.QUESTION, "Do you want to leave this challenge?", Dialog.yesNoButtons, new ClickListener() {
            @Override
            public void onClick(final Widget button) {
                switch (((Dialog) button).getChoice()) {
                    case 0:
                        eventQueue.closeDialog((Dialog) button);
                        eventQueue.switchTo(Game2.this, new MainMenuScreen());
                        break;
                    case 1:
                        eventQueue.closeDialog((Dialog) button);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyPressed(final Widget w, final int key, final char c) {
        // Key 1 asks before leaving; after the challenge has ended confirmLeave does nothing.
        if (key == 1) {
            confirmLeave();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(final Widget w, final int key, final char c) {
        // Key 60 during play gives up: the challenge is marked failed and the match ended.
        if (key == 60 && game.state == MatchState.PLAYING) {
            challenge.completed = false;
            challenge.failed = true;
            game.endGame();

            // Sets endTime so that only 0.5 of the end delay is left to wait.
            game.endTime = Timer.now() - game.getEndDelay() + 0.5f;

            return true;
        } else {
            return boardView.onKeyDown(w, key, c);
        }
    }

    @Override
    public void onLayout(final Panel p) {
        for (Widget child : p.children) {
            float x = 0;
            float w = p.width;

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
    public boolean onKeyUp(final Widget w, final int key) {
        return boardView.onKeyUp(w, key);
    }

    @Override
    public void onMousePressed(final Widget src, final int key) {
        boardView.onMousePressed(src, key);
    }

    @Override
    public void onKeyReleasedTick() {
    }

    @Override
    public void onPlayerUpdate(final Player2 player, final int field, final int[] data) {
    }

    @Override
    public void onStateChanged() {
        // Assumes the local player is already in game.players; a missing entry would throw here.
        switch (game.players.get(localPlayer).state) {
            case COUNTDOWN:
                challenge.beginCountdown(game.players.get(localPlayer));
                break;
            case PLAYING:
                challenge.beginPlay();
                break;
        }
    }

    private void countFinishedOpponent() {
        doneCount += 1;

        // Fires once, when the last of the opponentCount + 1 players joins.
        if (doneCount == challenge.opponentCount + 1) {
            challenge.prepare();
            challenge.beginCountdown(game.players.get(localPlayer));
        }
    }

    public static void notifyPlayerFinished(Game2 game) {
        game.countFinishedOpponent();
    }

    public void applyRule(Rule rule) {
        challenge.applyRule(game.players.get(localPlayer), rule);
    }
}
