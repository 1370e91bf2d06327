/*
 * Rule that counts remaining pieces against opponents. isTriggered takes the highest lock count
 * among the other players still PLAYING and subtracts it from piecesLeft, clamping at zero. It
 * repaints the label built by createPanel and reports true at zero. With no such player it returns
 * false and leaves the label alone; onRoundEnd resets the label to the full count.
 */
package unnamed;

public final class PiecesLeftRule extends Rule
{
  public Label piecesLabel;
  public int piecesLeft;

  public PiecesLeftRule(String name, String shortDesc,
                        String icon, int piecesLeft, int tileIndex, boolean showDisplay)
  {
    super(name, shortDesc,
            icon, null, tileIndex, showDisplay);
    this.piecesLeft = piecesLeft;
  }

  private int maxOtherScore(Player player)
  {
    // The value stays -1 when no other PLAYING player exists, which isTriggered reads as not
    // triggered.
    int value = -1;
    for (Player other : player.game.players.values())
    {
      if (other != player && other.state == PlayerState.PLAYING)
        value = Math.max(value, other.locks);
    }
    return value;
  }

  @Override public boolean isTriggered(Player player)
  {
    int otherScore = maxOtherScore(player);
    if (otherScore < 0)
      return false;
    int score = piecesLeft - otherScore;
    if (score < 0)
      score = 0;
    if (piecesLabel != null)
    {
      piecesLabel.setText(score + "");
      // flash is 0 at 20 or more pieces and 1 at 5 or fewer; with 11 left, (11 - 5) / 15 = 0.4, so
      // flash is 0.6 and the second and third colour components drop.
      float flash = 1 - MathUtil.clamp((score - 5) / 15f, 0, 1);
      float pulse = flash * (.5f - (float)Math.cos(MathUtil.clockSeconds() * 8) * .5f);
      // pulse swings between 0 and flash over time, and is zeroed at 0 pieces so the final colour
      // holds steady.
      if (score == 0)
        pulse = 0;
      piecesLabel.setColor(1, 1 - flash + pulse, 1 - flash);
    }
    return score <= 0;
  }

  @Override public Widget createPanel()
  {
    Panel content = new Panel(new Layout());
    Label label = new Label("Remaining pieces to place", FontSize.SMALL_LABEL);
    content.add(label, Layout.topKey);

    label = new Label(" ", FontSize.BIG_LABEL);
    content.add(piecesLabel = label);

    return content;
  }

  @Override public void onRoundEnd(Player player)
  {
    if (piecesLabel != null)
    {
      piecesLabel.setText(piecesLeft + "");
      float flash = 1 - MathUtil.clamp((piecesLeft - 5) / 15f, 0, 1);
      float pulse = flash * (.5f - (float)Math.cos(MathUtil.clockSeconds() * 8) * .5f);
      piecesLabel.setColor(1, 1 - flash + pulse, 1 - flash);
    }
  }
}
