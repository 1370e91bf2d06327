/*
 * Runs an offline match: onClose turns each player slot into an account, builds a local match room
 * and the versus overlay on it, adds the local accounts and any generated opponents, then
 * registers the screen as a room listener. Phase events that arrive through handle set opponent
 * difficulty when play starts and move the stored progress after a game ends. The end-round key
 * and the leave key are handled here, while other navigation keys and raw key presses go to the
 * overlay. dispose removes every player still in the room.
 */
package unnamed;

import java.util.LinkedHashSet;

/**
 * Screen for an offline match. Mouse and key input that it does not handle itself is passed to the
 * overlay, which only exists after onClose has built the screen.
 */
public final class GameScreen extends BaseScreen implements Listener {
  public VersusScreen overlay;

  public PlayerSlot[] players;
  public Room room;
  public Player2[] accounts;
  public Rules rules;

  /**
   * Difficulty value kept in 0..1 by addProgress and given to every ProgressAware player in the
   * room.
   */
  public float progress;
  /**
   * When false, finished games leave progress unchanged.
   */
  public boolean usePlayerProgress;
  /**
   * Number of generated opponents added in onClose; zero also turns off progress updates.
   */
  public int opponentCount;

  public GameScreen(int opponentCount, float progress, boolean usePlayerProgress, Rules rules, PlayerSlot... players) {
    this.opponentCount = opponentCount;
    this.progress = progress;
    this.usePlayerProgress = usePlayerProgress;
    this.rules = rules;
    this.players = players;
  }

  @Override
  public boolean onKeyDown(Widget widget, int mouseButton) {
    return overlay.keyPressed(widget, mouseButton);
  }

  @Override
  public void onSelect(Widget widget, int mouseButton) {
    overlay.releaseKey(widget, mouseButton);
  }

  @Override
  public void dispose() {
    super.dispose();

    // The room is created in onClose, so disposing before building leaves nothing to remove.
    if (room != null && room.players != null) {
      for (Player2 account : room.players.keySet())
        room.removePlayer(account);
    }
  }

  @Override
  public void onClose() {
    // One account per slot, in slot order; handle later looks these up to decide whether a game
    // was won.
    accounts = new Player2[players.length];

    for (int i = 0; i < players.length; i++) {
      accounts[i] = new Player2(players[i]);
    }

    room = new LocalMatch(rules, accounts);
    // Two local players always mean split screen, whatever opponentCount is; otherwise the
    // opponent count picks between playing against opponents and playing alone. For example, one
    // slot with three opponents gives OFFLINE_VS_OPPONENTS.
    GameMode mode = players.length == 2 ? GameMode.OFFLINE_SPLIT_SCREEN : opponentCount > 0 ? GameMode.OFFLINE_VS_OPPONENTS : GameMode.OFFLINE_VS_ALONE;
    // The overlay is built on the room, so the room has to exist first.
    overlay = new VersusScreen(mode, room) ;
    add(overlay);

    for (Player2 account : accounts) {
      // Local accounts join through a callback; when its event fires, the joining player is put
      // into WAIT_JOIN.
      room.addPlayer(account, false, null, new Callback() {

				@Override
        public void onEvent(Object member) {
          waitForJoin((Player) member);
        }

        @Override
        public void onChange(Object member, ResultCode listener) {
          handlePlayerAdded((Player) member, listener);
        }

        public void waitForJoin(Player account) {
          account.setState(PlayerState.WAIT_JOIN);
        }

        public void handlePlayerAdded(Player account, ResultCode listener) {

        }
      });
    }

    for (int i = 0; i < opponentCount; i++) {
      // Each opponent takes the next generated profile for its name and handle, and every opponent
      // is placed in the PLAYER_1 slot.
      Profile opponent = Profile.next();

      room.addPlayer(new Player2(opponent.fullName, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<>(), opponent.handle, 0, -1L, null, null));
    }

    // Registration comes after all players are added, and handle relies on room and accounts
    // already being set.
    room.addListener(this, Priority.NORMAL);
  }

  /**
   * Only PhaseEvent data is acted on; any other writable is ignored.
   */
  public void handle(Writable data) {
    if(data instanceof PhaseEvent) {
      PhaseEvent phase = (PhaseEvent) data;
      switch (phase.kind) {
        case PLAYING:
          // When play starts, every progress-aware player in the room gets the current progress as
          // its difficulty.
          for (Player account : room.players.values()) {
            if (account instanceof ProgressAware)
              ((ProgressAware) account).setDifficulty(progress);
          }
          break;

        case GAME_OVER:
          // The game counts as won if any local account has a round count of exactly 1; accounts
          // with no entry do not count.
          boolean won = false;
          for (Player2 account : accounts) {
            if (room.roundCounts.containsKey(room.players.get(account)) && room.roundCounts.get(room.players.get(account)) == 1)
              won = true;
          }

          // A win raises progress by 0.01 and a loss lowers it by 0.02 on the 2/3-power scale.
          addProgress(won ? 0.01F : -0.02F);
      }
    }
  }

  private void addProgress(float r) {
    // Progress stays fixed in matches without opponents or when player progress is not used.
    if (opponentCount == 0 || !usePlayerProgress)
      return;

    // the change is applied on a 2/3-power scale of the progress
    progress = MathUtil.clamp((float)Math.pow(Math.pow(progress, 2/3.0) + r, 1.5F), 0, 1);

    // A negative inner sum, such as progress 0 with r = -0.02, makes Math.pow return NaN; progress
    // then falls back to 0.
    if (Float.isNaN(progress)) {
      progress = 0;
    }

    // Stored as an integer on the 2/3-power scale, from 0 to 399 for progress in 0..1; for
    // example, 0.26 × 399.9999 truncates to 103.
    Lookup.putInt("u", (int) (Math.pow(progress, 2/3.0) * 399.9999));

    // The new value goes to the room's progress-aware players at once, not only at the next start
    // of play.
    for (Player account : room.players.values()) {
      if (account instanceof ProgressAware)
        ((ProgressAware) account).setDifficulty(progress);
    }
  }

  @Override
  public boolean onKeyTyped(Widget widget, int button, char character) {
    // Key code 1 opens the leave dialog and consumes the key; every other code is reported as
    // unhandled and is not passed to the overlay.
    switch (button) {
    case 1:
      confirmLeave();
      return true;

    default:
      return false;
    }
  }

  @Override
  public boolean handleNavigationKey(Widget widget, int button, char character) {
    // Key code 60 ends the round, only while playing. Otherwise the key goes to the overlay.
    if (button == 60) {
      if (room.state == MatchState.PLAYING) {
        room.gameOver();
        // The state start is set so that only half a second of the timeout is left.
        room.stateStartedAt = MathUtil.clockSeconds() - room.getTimeout() + 0.500;
        return true;
      }
    }

    return overlay.keyTyped(widget, button, character);
  }

  /**
   * Shows a yes/no question. Result code 0 hides the dialog and switches to the main menu, code 1
   * only hides it, and any other code does nothing.
   */
  public void confirmLeave() {
    eventQueue.createAndAddMenu(DialogType.QUESTION, "Do you want to leave this game?", Dialog.yesNoButtons,
        new ClickListener() {
          public void accept(Widget widget) {
            Dialog dialog = (Dialog) widget;

            switch (dialog.getResultCode()) {
            case 0:
              eventQueue.hidePage(dialog);
              eventQueue.transitionTo(GameScreen.this, new MainMenuScreen());
              break;

            case 1:
              eventQueue.hidePage(dialog);
              break;
            }
          }
        });
  }

}
