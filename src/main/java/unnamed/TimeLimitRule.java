/*
 * A match rule with a time limit. Its panel shows the countdown, refreshed on each isTriggered
 * check, and isTriggered reports true for a player whose game is over, who is not ranked first and
 * whose time exceeds the limit.
 */
package unnamed;

public final class TimeLimitRule extends Rule {
  public Label timerLabel;
  public float timeLimit;

  public TimeLimitRule(String key, String title, String description, float limit, int enabled, boolean arena) {
    // For example, a limit of 90 gives "Timelimit: 1:30".
    super(key, title, description, String.format("Timelimit: %d:%02d", (int) limit / 60, (int) limit % 60), enabled, arena);

    this.timeLimit = limit;
  }

  @Override
  public Widget createPanel() {
    Panel panel = new Panel(new Layout());

    panel.add(new Label("Remaining time", FontSize.SMALL_LABEL), Layout.topKey);

    panel.add(timerLabel = new Label(" ", FontSize.BIG_LABEL));

    return panel;
  }

  @Override
  public boolean isTriggered(Player account) {
    float remaining = timeLimit - account.time;

    if (remaining < 0) {
      remaining = 0;
    }

    if (timerLabel != null) {
      timerLabel.setText(String.format("%d:%05.2f", (int) remaining / 60, remaining % 60));
    }

    return account.game.state == MatchState.GAME_OVER && account.getRank() > 1 && account.time > timeLimit;
  }

}
