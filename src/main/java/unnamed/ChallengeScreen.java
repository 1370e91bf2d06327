package unnamed;

import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Challenge play screen: hosts the versus game view on the left three quarters and a side panel
 * with the challenge name, description, rank, rule displays and personal record on the right
 * quarter.
 */
public final class ChallengeScreen extends BaseScreen
    implements ChallengeListener, Drawable, Listener
{
  /**
   * ended starts true and only becomes false when the local player reaches PLAYING, so onUpdate
   * does nothing between rounds.
   */
  public boolean submitted, ended;
  public ChallengeHolder state;
  public int turn;
  public Label rankLabel, recordLabel;
  public Room game;
  public Player2 player;

  /**
   * Resets the win and retry flags on the shared holder so a reused holder does not carry a
   * previous result into this screen.
   */
  public ChallengeScreen(Player2 player, ChallengeHolder state)
  {
    this.state = state;
    this.player = player;
    this.state.won = false;
    this.state.retry = true;
    submitted = false;
    ended = true;
  }

  public void applyRule(Rule rule)
  {
    state.applyRule(game.players.get(player), rule);
  }

  @Override public boolean onKeyDown(Widget sender, int keyCode, char key)
  {
    // Key code 60 during play abandons the round: flags go back to retry, the round finishes, and
    // lastTime is set half a second past the elapsed-time origin.
    if (keyCode == 60 && game.matchState == MatchState.PLAYING)
    {
      state.won = false;
      state.retry = true;
      submitted = false;
      ended = true;
      game.finishRound();
      game.lastTime = (MathUtil.now() - game.getElapsedTime()) + 0.5;
      return true;
    }
    else return Game2.screen.onKeyDown(sender, keyCode, key);
  }

  @Override public boolean onKeyPressed(Widget sender, int keyCode, char key)
  {
    // Key code 1 asks before leaving; the dialog is skipped once a score has been submitted.
    if (keyCode == 1)
    {
      confirmLeave();
      return true;
    }
    return false;
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    Game.network.removeListener(this);
    // game is null if destruction happens before onInit ran, so it is checked before the players
    // are removed.
    if (game != null && game.players != null)
    {
      for (Player2 player : game.players.keySet())
        game.removePlayer(player);
    }
    state.reset();
  }

  @Override public void onInit()
  {
    state.won = false;
    state.retry = true;
    submitted = false;
    ended = true;
    Panel vert;
    Game.network.subscribe(this, Priority.NORMAL);
    // The rules are copied into a new list, so the match never shares the holder's list.
    game = new LocalMatch(state.settings, player, new LinkedList<>(state.rules), true);
    game.startLevel = state.startLevel;
    // The mode depends only on whether simulated opponents are added below.
    GameMode mode = state.opponentCount > 0 ? GameMode.ONLINE_CHALLENGE_OPPONENTS : GameMode.ONLINE_CHALLENGE_ALONE;
    Game2.screen = new VersusScreen(mode, game);
    vert = new Panel(new GridLayout(Axis.Y, 0));
    vert.add(new Spacer(0, 0.3f));

    Label label = new Label("«" + state.challengeName + "»", FontSize.MENU_BAR, true);
    label.setAlignment(Alignment.CENTER);
    vert.add(label, Anchor.ZOOM);
    vert.add(new Spacer(0, 0.1f));

    label = new Label(state.description, FontSize.DEFAULT, true);
    label.setAlignment(Alignment.CENTER);
    vert.add(label, Anchor.ZOOM);
    vert.add(new Spacer(0, 0.4f));

    label = new Label("Your current rank", FontSize.SMALL_LABEL);
    vert.add(label, Anchor.ZOOM);

    rankLabel = new Label("", FontSize.BIG_LABEL);
    vert.add(rankLabel, Anchor.ZOOM);

    vert.add(new Spacer(0, 0.4f));

    // Records are requested before rankLabel's siblings are added; rankLabel already exists, and
    // recordLabel is written only when the reply arrives.
    loadRecords();

    for (Rule rule : state.rules)
    {
      if (rule.showWidget)
      {
        Widget widget = rule.createDisplay();
        if (widget != null)
        {
          vert.add(widget, Anchor.ZOOM);
          vert.add(new Spacer(0, 0.4f));
        }
      }
    }

    label = new Label("Personal record", FontSize.SMALL_LABEL);
    vert.add(label, Anchor.ZOOM);

    recordLabel = new Label("", FontSize.BIG_LABEL);
    vert.add(recordLabel, Anchor.ZOOM);
    recordLabel.setWrapped(true);

    // This screen is its own layout listener; onLayout places Game2.screen and the side panel.
    attach(this);
    add(Game2.screen, Layout.CENTER);

    BorderPanel borderPanel = new BorderPanel(vert, 0.2f, 0, false, Theme.LIGHT, true);
    add(new Margin(borderPanel, 0.015f * width, 0, 0, 0), Layout.BOTTOM);

    // Each successful join, local or opponent, calls nextTurn, so turn reaches opponentCount + 1
    // only after all players joined; onUpdate waits for that.
    game.addPlayer(player, false, null, new Callback()
    {
      public void onSuccess(Object src) { onJoined((Player) src); }
      public void onError(Object close, ConfirmListener listener) { onJoinError((Player) close, listener); }

      public void onJoinError(Player player, ConfirmListener listener)
      {
      }

      public void onJoined(Player player)
      {
        player.setState(PlayerState.WAIT_JOIN);
        player.addListener(ChallengeScreen.this);
        nextTurn();
      }
    });
    int index = 0;
    // Opponents get random profiles and all take PLAYER_1 as their slot.
    while (index < state.opponentCount)
    {
      Profile random = Profile.random();
      Player2 info = new Player2(
              random.name, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<>(),
              random.avatar, 0, -1L, null, null);
      index++;
      game.addPlayer(info, false, null, new Callback()
      {
        public void onSuccess(Object src) { onPlayerAdded((Player) src); }
        public void onError(Object close, ConfirmListener listener) { onPlayerAddError((Player) close, listener); }

        public void onPlayerAddError(Player player, ConfirmListener listener)
        {
        }

        public void onPlayerAdded(Player player)
        {
          ((ProgressAware)player).setPlayers(state.players);
          nextTurn();
        }
      });
    }
  }

  /**
   * Counts joined players; the check on opponentCount + 1 is the same one that gates onUpdate.
   */
  private void nextTurn()
  {
    turn++;
    if (turn == state.opponentCount + 1)
    {
    }
  }

  public void onLayout(Panel panel)
  {
    for (Widget child : panel.children)
    {
      // The game view sits at x offset 0 with 75% width; every other child sits at 75% with 25%
      // width.
      float xp = child == Game2.screen ? 0 : panel.width * .75f;
      float width = panel.width * (child == Game2.screen ? .75f : .25f);
      child.setPosition(panel.x + xp, panel.y);
      child.setSize(width, panel.height);
    }
  }

  public void onFocus() {}

  public void onScores(int[] scoreRanking)
  {

  }

  public void onShown() {}
  public void onScroll(int dx, int dy, float amount) {}
  public void onSelect() {}
  public void onHide() {}
  /**
   * Per frame: do nothing while paused, before all players joined, or between rounds; then handle
   * a retry, a win, or otherwise check rule progress.
   */
  @Override public void onUpdate()
  {
    super.onUpdate();

    if (isPaused())
      return;

    if (turn != state.opponentCount + 1)
      return;

    if (ended)
      return;

    // A retry marks the player's result as 2 and ends any round still in play.
    if (state.retry)
    {
      game.results.put(game.players.get(player), 2);
      if (game.matchState == MatchState.PLAYING)
        game.finishRound();
      state.won = false;
      return;
    }

    // A win marks the result as 1 and ends the round for everyone still playing or counting down,
    // without ranking them.
    if (state.won)
    {
      game.results.put(game.players.get(player), 1);
      if (game.matchState != MatchState.GAME_OVER)
      {
        for (Player other : game.players.values())
        {
          if (other.state == PlayerState.PLAYING || other.state == PlayerState.COUNTDOWN)
            other.setState(PlayerState.GAME_OVER_UNRANKED);
        }
        game.finishRound();
      }
      // The submitted flag makes the reset and finishChallenge run once per win.
      if (!submitted)
      {
        game.reset();
        state.finishChallenge();
        submitted = true;
      }
      // The dialog waits 0.8 s after lastTime; ended is set true at the end, so this block runs
      // once.
      if (MathUtil.now() > game.lastTime + 0.80f && !ended)
      {
        state.recordScore(player.rating);
        eventQueue.closeAll();
        final Dialog congrats = eventQueue.showDialog(
                DialogType.CHALLENGE_MASTERED_CROWN,
                buildResultText(0, 0, 0), Dialog.CLOSE, new ClickListener()
                {
                  public void onClick(Widget dialog)
                  {
                    eventQueue.closeDialog((Dialog) dialog);
                    switch (((Dialog) dialog).getResult())
                    {
                      // Result 1 replays: the round restarts and every flag goes back to its
                      // starting value.
                      case 1:
                        // play the challenge again
                        state.won = false;
                        state.retry = true;
                        ended = true;
                        game.restartRound();
                        state.won = false;
                        state.retry = true;
                        submitted = false;
                        ended = true;
                        game.lastTime = MathUtil.now() - game.getElapsedTime() + 0.5;
                        break;
                      case 2:
                        eventQueue.switchScreen(ChallengeScreen.this, new LobbyScreen());
                        break;
                    }
                  }
                });
        // The score goes to the server only when the player is not seated; meanwhile the dialog
        // shows a spinner.
        if (!player.isSeated())
        {
          congrats.setType(DialogType.WAIT);
          congrats.showSpinner();
          Player pl = game.players.get(player);
          byte[] roomSeed;
          // A serialization failure is rethrown with the challenge name, flags and player state
          // added to the message.
          try { roomSeed = game.serialize(); }
          catch (RuntimeException rethrow)
          {
            throw new RuntimeException("Wuwu? " + state.challengeName + " " +
              submitted + " " + ended + " " + game.players.get(player).state, rethrow);
          }
          Game.network.submitScore(player, state, pl.time, pl.locks,
                  pl.tetrisCount, pl.slamCount, pl.linesFromLastPiece,
                  roomSeed, new Callback()
                {
                  public void onSuccess(Object result)
                  {
                    onScoreSubmitted((RoomUpdatePacket) result);
                  }

                  public void onError(Object result, ConfirmListener error)
                  {
                    onScoreError((RoomUpdatePacket) result, error);
                  }

                  public void onScoreSubmitted(RoomUpdatePacket result)
                  {
                    congrats.setType(DialogType.CHALLENGE_MASTERED_CROWN);
                    congrats.hideSpinner();
                    // Once the server replies, the placeholder text from buildResultText(0, 0, 0)
                    // is replaced and the records are reloaded.
                    congrats.setText(buildResultText(result.playerCount, result.mode, result.ratio));
                    loadRecords();
                  }

                  public void onScoreError(RoomUpdatePacket result, ConfirmListener error)
                  {
                    congrats.setType(DialogType.CHALLENGE_MASTERED_CROWN);
                    congrats.hideSpinner();
                    eventQueue.showDialog(DialogType.ERROR,
                            "Oops, something went wrong when trying to submit\n" +
                            "the score. " + Strings.messages.get(error), Dialog.OK);
                  }
                });
        }
        ended = true;
      }
      return;
    }

    Player player = game.players.get(this.player);
    if (player == null)
      return;

    state.checkProgress(player);
  }

  /**
   * mode 0 means a plain mastered message; playerCount 0 means a rank with no earlier record;
   * otherwise the new score is compared to ratio, the earlier record.
   */
  private String buildResultText(int playerCount, int mode, float ratio)
  {
    if (mode == 0)
      return "Congratulations!\nYou mastered the challenge «" + state.challengeName + "».";

    if (playerCount == 0)
      return "Congratulations!\nYou ranked " + MathUtil.ordinal(mode) +
              " in the challenge «" + state.challengeName + "».";

    Player player = game.players.get(this.player);
    if (state.scoreBoard.isBetterScore(player, ratio))
      return "Congratulations!\nYou improved your record from " +
              state.scoreBoard.formatScore(ratio) + " to " +
              state.scoreBoard.formatPlayer(player) + ".\n" +
              "With that you're now ranked " + MathUtil.ordinal(mode) + ".";
    else
      return "Congratulations!\nUnfortunately with " +
              state.scoreBoard.formatPlayer(player) +
              " you didn't beat your record of " +
              state.scoreBoard.formatScore(ratio) + ".";
  }

  private void loadRecords()
  {
    Game.network.fetchRecords(player, state, new Callback()
    {
      public void onSuccess(Object result)
      {
        onRecordsLoaded((RecordsMessage) result);
      }

      public void onError(Object result, ConfirmListener error)
      {
        onRecordsError((RecordsMessage) result, error);
      }

      public void onRecordsLoaded(RecordsMessage result)
      {
        // Rank 0 leaves the label blank; an empty entry list leaves the record blank.
        if (result.rank != 0)
          rankLabel.setText(MathUtil.ordinal(result.rank));
        if (!result.entries.isEmpty())
          recordLabel.setText(state.scoreBoard.formatRecord(result.entryId));
      }

      public void onRecordsError(RecordsMessage records, ConfirmListener error)
      {
      }
    });
  }

  @Override public void onEvent(Tetromino piece)
  {}

  @Override public void handle(Writable event)
  {
    // A shutdown shows the error, offers a return, and forces the retry state so onUpdate never
    // counts the round as won.
    if (event instanceof ShutdownEvent)
    {
      ShutdownEvent shutdownEvent = (ShutdownEvent) event;
      eventQueue.closeAll();
      showError((String) Strings.messages.get(shutdownEvent.code), true);
      state.won = false;
      state.retry = true;
      game.finishRound();
      game.reset();
    }
    else if (event instanceof WarningEvent)
    {
      WarningEvent warning = (WarningEvent) event;
      // Only WARNING-level events with a code the network recognizes are shown.
      if (warning.level != LogLevel.WARNING || !Game.network.isRecognized(warning.code))
        return;
      eventQueue.showWidget(new WarningPanel(warning.title, warning.message));
    }
  }

  public void refreshBoard() {}
  @Override public boolean onMousePressed(Widget sender, int button)
  { return Game2.screen.onMousePressed(sender, button); }
  @Override public void onMouseReleased(Widget sender, int button)
  { Game2.screen.onMouseReleased(sender, button); }

  public void onRecords()
  {

  }

  public void confirmLeave()
  {
    if (submitted)
      return;
    eventQueue.showDialog(DialogType.QUESTION,
            "Do you want to leave this challenge?", Dialog.YES_NO,
            new ClickListener()
            {
              public void onClick(Widget dialog)
              {
                switch (((Dialog) dialog).getResult())
                {
                  // Result 0 leaves for the lobby and result 1 closes the dialog.
                  case 0:
                    eventQueue.closeDialog((Dialog) dialog);
                    eventQueue.switchScreen(ChallengeScreen.this,
                        new LobbyScreen());
                    break;
                  case 1:
                    eventQueue.closeDialog((Dialog) dialog);
                    break;
                }
              }
            });
  }

  public void showError(String message, final boolean returnToLobby)
  {
    eventQueue.closeAll();
    eventQueue.showDialog(DialogType.ERROR, message, Dialog.OK, new ClickListener()
    {
      public void onClick(Widget dialog)
      {
        eventQueue.closeDialog((Dialog) dialog);
        if (returnToLobby)
          eventQueue.switchScreen(ChallengeScreen.this, new ErrorPanel());
      }
    });
  }

  public void onSubmit() {}

  public void onPlayerCount(int count)
  {

  }

  public void onPlayerUpdate(Player2 player, int oldScore, int[] scores)
  {

  }

  public void onRestart()
  {

  }

  public void onStart() {}

  public void onPause() {}

  public void onStateChanged()
  {
    // COUNTDOWN forwards to the holder; PLAYING starts the round and sets ended to false, which
    // lets onUpdate run.
    switch (game.players.get(this.player).state)
    {
      case COUNTDOWN:
        state.onCountdown(game.players.get(this.player));
        break;
      case PLAYING:
        ended = false;
        state.beginRound();
        state.refreshState();
        break;
    }
  }

  public void onPress() {}

  public void onEnter() {}

  public void onTick(int newTotalDeltaUpdates) {}

  public void onClose()
  {
  }

  public void onRefresh() {}
  public void onPanelChanged(Panel panel) {}
}
