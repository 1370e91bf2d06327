/*
 * Info panel that shows a player's speed on a ring gauge. While the player is playing or counting
 * down, refresh copies piecesPerMinute into it. clearContent switches to the whole-game average
 * and freezes the ring, and onReset restores the live title and unfreezes it.
 */
package unnamed;

public final class SpeedStat extends InfoPanel
{
	public ProgressRing2 speedBar;

	public void clearContent()
	{
		// The average is shown only after more than 3.5 time units, so a tiny divisor does not
		// give a huge value; for example 30 locks over 20 gives 60*30/20 = 90. The ring freezes
		// either way.
		if (panel.context.time > 3.5f)
		{
			titleLabel.setText("Average speed");
			speedBar.setValue(Math.round(60f * panel.context.locks / panel.context.time));
		}

		speedBar.freeze();
	}

	public void refresh()
	{
		super.refresh();

		if (panel.context.state == PlayerState.PLAYING || panel.context.state == PlayerState.COUNTDOWN)
		{
			speedBar.setValue(panel.context.piecesPerMinute);
		}
	}

	public void setAlpha(float newEdgeMargin, float newLabelSize)
	{
		super.setAlpha(newEdgeMargin, newLabelSize);
		speedBar.setScale(newLabelSize);
	}

	public void onReset()
	{
		titleLabel.setText("Speed");
		speedBar.unfreeze();
	}

	public void layout(float newRefCell, float newPaddingX, float newPaddingY)
	{
		super.layout(newRefCell, newPaddingX, newPaddingY);
		speedBar.setPosition(newRefCell + 0.1f * newPaddingY, newPaddingX + newPaddingY);
		speedBar.setSize(3.8f * newPaddingY, 3.8f * newPaddingY);
	}

	public void render(float ffg, float bbg, float shadow, Team t)
	{
		super.render(ffg, bbg, shadow, t);
		speedBar.setColor(t);
	}

	public SpeedStat(PlayerFieldPanel panel)
	{
		super(panel, "Speed");
		// The third argument is game.minPlayers, unless that equals Integer.MAX_VALUE, in which
		// case 120 is used and the last flag is false.
		speedBar = new ProgressRing2(panel.context, 200f, 10f, panel.context.game.minPlayers == Integer.MAX_VALUE ? 120f : panel.context.game.minPlayers, 1f, 1f, panel.context.game.minPlayers != Integer.MAX_VALUE);
		panel.add(speedBar);
	}
}
