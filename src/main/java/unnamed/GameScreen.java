package unnamed;

import java.util.LinkedHashSet;

/**
 * Screen for an offline match. Mouse and key input that it does not handle itself is passed to the
 * overlay, which only exists after onEnter.
 */
public final class GameScreen extends BaseScreen implements Listener {
  public VersusScreen overlay;

  public PlayerSlot[] players;
  public Room room;
  public Account[] accounts;
  public Rules rules;

  public float progress;
  public boolean usePlayerProgress;
  public int opponentCount;

  public GameScreen(int opponentCount, float progress, boolean usePlayerProgress, Rules rules, PlayerSlot... players) {
    this.opponentCount = opponentCount;
    this.progress = progress;
    this.usePlayerProgress = usePlayerProgress;
    this.rules = rules;
    this.players = players;
  }

  @Override
  public boolean onMousePressed(Widget widget, int mouseButton) {
    return overlay.onMousePressed(widget, mouseButton);
  }

  @Override
  public void onMouseReleased(Widget widget, int mouseButton) {
    overlay.onMouseReleased(widget, mouseButton);
  }

  @Override
  public void onClose() {
    super.onClose();

    // The room is created in onEnter, so closing before entering leaves nothing to remove.
    if (room != null && room.playersByAccount != null) {
      for (Account account : room.playersByAccount.keySet())
        room.removePlayer(account);
    }
  }

  @Override
  public void onEnter() {
    // Accounts are rebuilt on every enter, one per local player slot, in slot order.
    accounts = new Account[players.length];

    for (int i = 0; i < players.length; i++) {
      accounts[i] = new Account(players[i]);
    }

    room = new LocalMatch(rules, accounts);
    // Exactly two local slots always means split screen, whatever the opponent count.
    GameMode mode = players.length == 2 ? GameMode.OFFLINE_SPLIT_SCREEN : opponentCount > 0 ? GameMode.OFFLINE_VS_OPPONENTS : GameMode.OFFLINE_VS_ALONE;
    overlay = new VersusScreen(mode, room) ;
    add(overlay);

    for (Account account : accounts) {
      room.addPlayer(account, false, null, new Callback() {

				@Override
        public void onPlayerAdded(Object member) {
          waitForJoin((Player) member);
        }

        @Override
        public void onPlayerAddedWithState(Object member, ConfirmListener listener) {
          handlePlayerAdded((Player) member, listener);
        }

        public void waitForJoin(Player account) {
          account.setState(PlayerState.WAIT_JOIN);
        }

        public void handlePlayerAdded(Player account, ConfirmListener listener) {

        }
      });
    }

    for (int i = 0; i < opponentCount; i++) {
      Profile opponent = Profile.random();

      // Opponents are added only to the room, not to accounts, so they never count toward the
      // local win check in handle.
      room.addAccount(new Account(opponent.name, PlayerSlot.PLAYER_1, -1, new LinkedHashSet<>(), opponent.avatar, 0, -1L, null, null));
    }

    room.start(this, Priority.NORMAL);
  }

  public void handle(Writable data) {
    if(data instanceof PhaseEvent) {
      PhaseEvent phase = (PhaseEvent) data;
      switch (phase.phase) {
        case PLAYING:
          for (Player account : room.playersByAccount.values()) {
            if (account instanceof ProgressAware)
              ((ProgressAware) account).setProgress(progress);
          }
          break;

        case GAME_OVER:
          // The match counts as won if any local account has a score of exactly 1.
          boolean won = false;
          for (Account account : accounts) {
            if (room.scores.containsKey(room.playersByAccount.get(account)) && room.scores.get(room.playersByAccount.get(account)) == 1)
              won = true;
          }

          // The step is uneven: a win adds 0.01 and a loss takes 0.02 on the scaled value.
          addProgress(won ? 0.01F : -0.02F);
      }
    }
  }

  private void addProgress(float r) {
    // Progress stays fixed with no opponents or when player progress is turned off.
    if (opponentCount == 0 || !usePlayerProgress)
      return;

    // the change is applied on a 2/3-power scale of the progress
    progress = MathUtil.clamp((float)Math.pow(Math.pow(progress, 2/3.0) + r, 1.5F), 0, 1);

    // A loss at low progress makes the base negative, and a 1.5 power of a negative number is NaN.
    // For example, 0 - 0.02 gives NaN, which is reset to 0 here.
    if (Float.isNaN(progress)) {
      progress = 0;
    }

    // Stores the scaled progress as an integer from 0 to 399. For example, progress 0.512 scales
    // to 0.64 and gives 255.
    Lookup.set("u", (int) (Math.pow(progress, 2/3.0) * 399.9999));

    for (Player account : room.playersByAccount.values()) {
      if (account instanceof ProgressAware)
        ((ProgressAware) account).setProgress(progress);
    }
  }

  @Override
  public boolean onKeyTyped(Widget widget, int button, char character) {
    switch (button) {
    // Key code 1 asks before leaving and consumes the key.
    case 1:
      confirmLeave();
      return true;

    default:
      return false;
    }
  }

  @Override
  public boolean onKeyPressed(Widget widget, int button, char character) {
    // Key code 60 pauses only while playing. Otherwise the key goes to the overlay.
    if (button == 60) {
      if (room.state == MatchState.PLAYING) {
        room.pause();
        // lastTime is set to the current time minus the elapsed match time, plus 0.5.
        room.lastTime = MathUtil.getTime() - room.elapsedTime() + 0.500;
        return true;
      }
    }

    return overlay.onKeyPressed(widget, button, character);
  }

  public void confirmLeave() {
    screenManager.showDialog(DialogType.QUESTION, "Do you want to leave this game?", Dialog.YES_NO_OPTIONS,
        new ClickListener() {
          public void onClick(Widget widget) {
            Dialog dialog = (Dialog) widget;

            // Option 0 leaves to the main menu. Option 1 only closes the dialog.
            switch (dialog.getPoints()) {
            case 0:
              screenManager.close(dialog);
              screenManager.open(GameScreen.this, new MainMenuScreen());
              break;

            case 1:
              screenManager.close(dialog);
              break;
            }
          }
        });
  }

}
