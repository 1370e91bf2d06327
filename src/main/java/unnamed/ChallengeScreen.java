/*
 * Runs one challenge round for the local player, optionally against generated opponents. onClose
 * builds a LocalMatch from the challenge's category and conditions, a VersusScreen board, and a
 * side panel of labels and rule widgets, then adds the player and state.order opponents. update
 * does nothing until every addition has been counted in turn and onStateChanged has seen PLAYING
 * and cleared ended. After that, each frame either forces the game over while state.blocked is
 * set, shows and submits the result once state.finished is set, or hands the player to
 * state.update. The finished, blocked, submitted and ended flags are reset together before each
 * round.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.LinkedList;

public final class ChallengeScreen extends BaseScreen
    implements ChallengeListener, Drawable, Listener
{
  /**
   * ended starts true and only becomes false when the local player reaches PLAYING, so update
   * does nothing between rounds.
   */
  public boolean submitted, ended;
  public Challenge state;
  public int turn;
  public Label rankLabel, recordLabel;
  public Room game;
  public Player2 player;

  /**
   * Sets blocked as well as ended, so even after ended clears, update treats the round as a forced
   * loss on every frame until blocked is cleared.
   */
  public ChallengeScreen(Player2 player, Challenge state)
  {
    this.state = state;
    this.player = player;
    this.state.finished = false;
    this.state.blocked = true;
    submitted = false;
    ended = true;
  }

  /**
   * Passes the challenge state the Player the match holds for the local Player2, not the Player2
   * itself.
   */
  public void applyRule(Rule rule)
  {
    state.onRemoved(game.players.get(player), rule);
  }

  @Override public boolean onKeyTyped(Widget sender, int keyCode, char key)
  {
    // Key code 60 during play abandons the round: the flags are reset, the match ends, and
    // stateStartedAt is set so that now minus stateStartedAt equals the timeout less 0.5 s (with a
    // 3 s timeout it reads 2.5 s). All other keys go to the board.
    if (keyCode == 60 && game.state == MatchState.PLAYING)
    {
      state.finished = false;
      state.blocked = true;
      submitted = false;
      ended = true;
      game.gameOver();
      game.stateStartedAt = (MathUtil.clockSeconds() - game.getTimeout()) + 0.5;
      return true;
    }
    else return Game2.boardView.keyTyped(sender, keyCode, key);
  }

  @Override public boolean handleNavigationKey(Widget sender, int keyCode, char key)
  {
    // Key code 1 opens the leave confirmation and consumes the key; every other key is reported as
    // unhandled.
    if (keyCode == 1)
    {
      confirmLeave();
      return true;
    }
    return false;
  }

  @Override public void dispose()
  {
    super.dispose();
    // Pairs with the addListener call in onClose.
    Game.instance.removeListener(this);
    // game is null if destruction happens before onClose ran, so it is checked before the players
    // are removed.
    if (game != null && game.players != null)
    {
      for (Player2 player : game.players.keySet())
        game.removePlayer(player);
    }
    state.logSpent();
  }

  @Override public void onClose()
  {
    // Resets the round flags before building a new match, so reopening starts from the same state
    // the constructor sets up.
    state.finished = false;
    state.blocked = true;
    submitted = false;
    ended = true;
    Panel vert;
    Game.instance.addListener(this, Priority.NORMAL);
    // The match gets its own copy of the conditions list, not state.conditions itself.
    game = new LocalMatch(state.category, player, new LinkedList<>(state.conditions), true);
    game.minPlayers = state.priority;
    // A positive order selects the opponents mode; zero or a negative value plays alone, and the
    // opponent loop below then adds nobody.
    GameMode mode = state.order > 0 ? GameMode.ONLINE_CHALLENGE_OPPONENTS : GameMode.ONLINE_CHALLENGE_ALONE;
    Game2.boardView = new VersusScreen(mode, game);
    vert = new Panel(new GridLayout(Axis.Y, 0));
    vert.add(new Spacer(0, 0.3f));

    Label label = new Label("«" + state.name + "»", FontSize.MENU_BAR, true);
    label.setAlignment(TextAlign.CENTER);
    vert.add(label, Anchor.ZOOM);
    vert.add(new Spacer(0, 0.1f));

    label = new Label(state.label, FontSize.DEFAULT, true);
    label.setAlignment(TextAlign.CENTER);
    vert.add(label, Anchor.ZOOM);
    vert.add(new Spacer(0, 0.4f));

    label = new Label("Your current rank", FontSize.SMALL_LABEL);
    vert.add(label, Anchor.ZOOM);

    rankLabel = new Label("", FontSize.BIG_LABEL);
    vert.add(rankLabel, Anchor.ZOOM);

    vert.add(new Spacer(0, 0.4f));

    loadRecords();

    // Only active rules contribute, and a rule whose createPanel returns null adds nothing, not
    // even a spacer.
    for (Rule rule : state.conditions)
    {
      if (rule.active)
      {
        Widget widget = rule.createPanel();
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
    recordLabel.setWordWrap(true);

    // This screen is its own layout listener; onAttach places Game2.boardView and the side panel.
    setLayout(this);
    add(Game2.boardView, Layout.centerKey);

    BorderPanel borderPanel = new BorderPanel(vert, 0.2f, 0, false, ShadeStyle.LIGHT, true);
    add(new Margin(borderPanel, 0.015f * width, 0, 0, 0), Layout.bottomKey);

    // Each successful join, local or opponent, calls nextTurn, so turn reaches opponentCount + 1
    // only after all players joined; update waits for that.
    game.addPlayer(player, false, null, new Callback()
    {
      public void onEvent(Object src) { onJoined((Player) src); }
      public void onChange(Object close, ResultCode listener) { onJoinError((Player) close, listener); }

      public void onJoinError(Player player, ResultCode listener)
      {
      }

      public void onJoined(Player player)
      {
        player.setState(PlayerState.WAIT_JOIN);
        player.addListener(ChallengeScreen.this);
        nextTurn();
      }
    });
    // Adds state.order opponents, each named from the next Profile; once added, each gets
    // state.weight as its difficulty. With order 2, turn reaches 3 only after the player and both
    // opponents are added.
    int index = 0;
    while (index < state.order)
    {
      Profile random = Profile.next();
      Player2 info = new Player2(
              random.fullName, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<>(),
              random.handle, 0, -1L, null, null);
      index++;
      game.addPlayer(info, false, null, new Callback()
      {
        public void onEvent(Object src) { onPlayerAdded((Player) src); }
        public void onChange(Object close, ResultCode listener) { onPlayerAddError((Player) close, listener); }

        public void onPlayerAddError(Player player, ResultCode listener)
        {
        }

        public void onPlayerAdded(Player player)
        {
          ((ProgressAware)player).setDifficulty(state.weight);
          nextTurn();
        }
      });
    }
  }

  /**
   * Counts joined players; the check on opponentCount + 1 is the same one that gates update.
   */
  private void nextTurn()
  {
    turn++;
    if (turn == state.order + 1)
    {
    }
  }

  /**
   * The board takes the left 75% of the panel's width, and every other child is placed in the
   * right-hand 25% column; all children get the full height. For a panel 800 wide, the board is
   * 600 wide at x and the others are 200 wide at x + 600.
   */
  public void onAttach(Panel panel)
  {
    for (Widget child : panel.children)
    {
      float xp = child == Game2.boardView ? 0 : panel.width * .75f;
      float width = panel.width * (child == Game2.boardView ? .75f : .25f);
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
  @Override public void update()
  {
    super.update();

    if (isFinished())
      return;

    if (turn != state.order + 1)
      return;

    if (ended)
      return;

    // While blocked, each frame records round count 2 for the player, ends a running match and
    // clears finished, so a finished flag is never acted on while blocked.
    if (state.blocked)
    {
      game.roundCounts.put(game.players.get(player), 2);
      if (game.state == MatchState.PLAYING)
        game.gameOver();
      state.finished = false;
      return;
    }

    if (state.finished)
    {
      // Finished path: records round count 1, and any other player still playing or counting down
      // is marked GAME_OVER_UNRANKED before the match ends.
      game.roundCounts.put(game.players.get(player), 1);
      if (game.state != MatchState.GAME_OVER)
      {
        for (Player other : game.players.values())
        {
          if (other.state == PlayerState.PLAYING || other.state == PlayerState.COUNTDOWN)
            other.setState(PlayerState.GAME_OVER_UNRANKED);
        }
        game.gameOver();
      }
      // submitted makes the timer start and logWait run once per round; it also makes confirmLeave
      // do nothing from here on.
      if (!submitted)
      {
        game.startTimer();
        state.logWait();
        submitted = true;
      }
      // The result dialog waits until 0.8 s after stateStartedAt. Setting ended at the end of this
      // branch stops update entirely until the next PLAYING.
      if (MathUtil.clockSeconds() > game.stateStartedAt + 0.80f && !ended)
      {
        state.register(player.slot);
        eventQueue.hideAllPages();
        // The dialog first shows the mastered text from buildResultText with mode 0; for a
        // non-guest, the submission reply later replaces the title with the rank or record text.
        final Dialog congrats = eventQueue.createAndAddMenu(
                DialogType.CHALLENGE_MASTERED_CROWN,
                buildResultText(0, 0, 0), Dialog.againMenuButtons, new ClickListener()
                {
                  public void accept(Widget dialog)
                  {
                    eventQueue.hidePage((Dialog) dialog);
                    switch (((Dialog) dialog).getResultCode())
                    {
                      // Replay resets the flags, stops match updates and backs stateStartedAt off
                      // in the same way as the abort key.
                      case 1:
                        // play the challenge again
                        state.finished = false;
                        state.blocked = true;
                        ended = true;
                        game.stopUpdates();
                        state.finished = false;
                        state.blocked = true;
                        submitted = false;
                        ended = true;
                        game.stateStartedAt = MathUtil.clockSeconds() - game.getTimeout() + 0.5;
                        break;
                      case 2:
                        eventQueue.transitionTo(ChallengeScreen.this, new LobbyScreen());
                        break;
                    }
                  }
                });
        // Guests never submit, so their dialog stays enabled with the initial text.
        if (!player.isGuest())
        {
          congrats.setTheme(DialogType.WAIT);
          congrats.disable();
          Player pl = game.players.get(player);
          byte[] roomSeed;
          // A failed snapshot is rethrown with the challenge name, the flags and the player's
          // state attached.
          try { roomSeed = game.getEngineSnapshot(); }
          catch (RuntimeException rethrow)
          {
            throw new RuntimeException("Wuwu? " + state.name + " " +
              submitted + " " + ended + " " + game.players.get(player).state, rethrow);
          }
          // Submits the player's time, locks, tetris count, total lines and rows cleared with the
          // snapshot. Success retitles the dialog and reloads the records; failure re-enables the
          // dialog and adds an error built from disconnectMessages.
          Game.instance.sendBytes(player, state, pl.time, pl.locks,
                  pl.tetrisCount, pl.totalLines, pl.rowsCleared,
                  roomSeed, new Callback()
                {
                  public void onEvent(Object result)
                  {
                    onScoreSubmitted((RoomUpdatePacket) result);
                  }

                  public void onChange(Object result, ResultCode error)
                  {
                    onScoreError((RoomUpdatePacket) result, error);
                  }

                  public void onScoreSubmitted(RoomUpdatePacket result)
                  {
                    congrats.setTheme(DialogType.CHALLENGE_MASTERED_CROWN);
                    congrats.enable();
                    congrats.setTitle(buildResultText(result.playerCount, result.mode, result.ratio));
                    loadRecords();
                  }

                  public void onScoreError(RoomUpdatePacket result, ResultCode error)
                  {
                    congrats.setTheme(DialogType.CHALLENGE_MASTERED_CROWN);
                    congrats.enable();
                    eventQueue.createMenuWithItems(DialogType.ERROR,
                            "Oops, something went wrong when trying to submit\n" +
                            "the score. " + Strings.disconnectMessages.get(error), Dialog.okButtons);
                  }
                });
        }
        ended = true;
      }
      return;
    }

    // Live round: the local name shadows the field, and a missing Player simply skips the frame.
    Player player = game.players.get(this.player);
    if (player == null)
      return;

    state.update(player);
  }

  /**
   * mode 0 yields the mastered text. Otherwise mode is the rank shown as an ordinal, a playerCount
   * of 0 skips the record comparison, and ratio is the stored record checked through
   * isBetterRecord. Example: a SHORTEST_TIME challenge with mode 3, playerCount 5, ratio 50 and a
   * player time of 42 yields the improved text with the ordinal for 3.
   */
  private String buildResultText(int playerCount, int mode, float ratio)
  {
    if (mode == 0)
      return "Congratulations!\nYou mastered the challenge «" + state.name + "».";

    if (playerCount == 0)
      return "Congratulations!\nYou ranked " + MathUtil.ordinalSuffix(mode) +
              " in the challenge «" + state.name + "».";

    Player player = game.players.get(this.player);
    if (isBetterRecord(player, ratio))
      return "Congratulations!\nYou improved your record from " +
              state.timeOrder.formatRecord(ratio) + " to " +
              state.timeOrder.formatRecord(recordOf(player)) + ".\n" +
              "With that you're now ranked " + MathUtil.ordinalSuffix(mode) + ".";
    else
      return "Congratulations!\nUnfortunately with " +
              state.timeOrder.formatRecord(recordOf(player)) +
              " you didn't beat your record of " +
              state.timeOrder.formatRecord(ratio) + ".";
  }

  /**
   * The player's value of the kind the challenge's records are sorted by.
   */
  private float recordOf(Player player)
  {
    // For HIGHEST_BPM, 120 locks over a time of 60 gives 120 * 60 / 60 = 120; both time orders
    // return the raw time.
    switch (state.timeOrder)
    {
      case SHORTEST_TIME:
      case LONGEST_TIME:
        return player.time;
      case HIGHEST_BPM:
        return player.locks * 60f / player.time;
      case MOST_TETRII:
        return player.tetrisCount;
      case MOST_LINES_CLEARED:
        return player.totalLines;
      case MOST_LINES_SENT:
        return player.rowsCleared;
      case LEAST_BLOCKS:
        return player.locks;
      default:
        return 0;
    }
  }

  private boolean isBetterRecord(Player player, float record)
  {
    // Lower wins only for SHORTEST_TIME and LEAST_BLOCKS; every other order, LONGEST_TIME
    // included, counts higher as better, and an equal value is never better.
    if (state.timeOrder == Lang.SHORTEST_TIME || state.timeOrder == Lang.LEAST_BLOCKS)
      return recordOf(player) < record;
    return recordOf(player) > record;
  }

  private void loadRecords()
  {
    // Asks Game.instance for the player's ranking in this challenge; it runs on open and after
    // each successful submission.
    Game.instance.sendWithPayload(player, state, new Callback()
    {
      public void onEvent(Object result)
      {
        onRecordsLoaded((RankingResult) result);
      }

      public void onChange(Object result, ResultCode error)
      {
        onRecordsError((RankingResult) result, error);
      }

      public void onRecordsLoaded(RankingResult result)
      {
        // A rank of 0 and an empty entry list each leave their label as it was; errors are
        // ignored.
        if (result.rank != 0)
          rankLabel.setText(MathUtil.ordinalSuffix(result.rank));
        if (!result.entries.isEmpty())
          recordLabel.setText(state.timeOrder.formatRecord(result.record));
      }

      public void onRecordsError(RankingResult records, ResultCode error)
      {
      }
    });
  }

  @Override public void onEvent(Tetromino piece)
  {}

  @Override public void handle(Writable event)
  {
    // A shutdown shows the error, offers a return, and forces the retry state so update never
    // counts the round as won.
    if (event instanceof ShutdownEvent)
    {
      ShutdownEvent shutdownEvent = (ShutdownEvent) event;
      eventQueue.hideAllPages();
      showError((String) Strings.disconnectMessages.get(shutdownEvent.shutdownFlag), true);
      state.finished = false;
      state.blocked = true;
      game.gameOver();
      game.startTimer();
    }
    else if (event instanceof TransferRecord)
    {
      TransferRecord warning = (TransferRecord) event;
      // Only WARNING punishments whose target Game.instance contains raise a dialog; all other
      // records are dropped.
      if (warning.kind != PunishmentType.WARNING || !Game.instance.contains(warning.target))
        return;
      eventQueue.pushMenu(new WarningDialog2(warning.source, warning.label));
    }
  }

  public void refreshBoard() {}
  @Override public boolean onKeyDown(Widget sender, int button)
  { return Game2.boardView.keyPressed(sender, button); }
  @Override public void onSelect(Widget sender, int button)
  { Game2.boardView.releaseKey(sender, button); }

  public void onRecords()
  {

  }

  public void confirmLeave()
  {
    if (submitted)
      return;
    // Result 0 closes the dialog and moves to the lobby, and result 1 only closes it.
    eventQueue.createAndAddMenu(DialogType.QUESTION,
            "Do you want to leave this challenge?", Dialog.yesNoButtons,
            new ClickListener()
            {
              public void accept(Widget dialog)
              {
                switch (((Dialog) dialog).getResultCode())
                {
                  case 0:
                    eventQueue.hidePage((Dialog) dialog);
                    eventQueue.transitionTo(ChallengeScreen.this,
                        new LobbyScreen());
                    break;
                  case 1:
                    eventQueue.hidePage((Dialog) dialog);
                    break;
                }
              }
            });
  }

  public void showError(String message, final boolean returnToLobby)
  {
    eventQueue.hideAllPages();
    // Closes all pages first so the error is the only one shown; with returnToLobby, OK moves to
    // an ErrorPanel rather than LobbyScreen.
    eventQueue.createAndAddMenu(DialogType.ERROR, message, Dialog.okButtons, new ClickListener()
    {
      public void accept(Widget dialog)
      {
        eventQueue.hidePage((Dialog) dialog);
        if (returnToLobby)
          eventQueue.transitionTo(ChallengeScreen.this, new ErrorPanel());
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
    // lets update run.
    switch (game.players.get(this.player).state)
    {
      case COUNTDOWN:
        state.refresh(game.players.get(this.player));
        break;
      case PLAYING:
        ended = false;
        state.startTimer();
        state.logTime();
        break;
    }
  }

  public void onPress() {}

  public void onEnter() {}

  public void onTick(int newTotalDeltaUpdates) {}

  public void onRotate180()
  {
  }

  public void onRefresh() {}
  public void onRemoved() {}
  public void onSpeedBlocked() {}
  public void onDetach(Panel panel) {}
}
