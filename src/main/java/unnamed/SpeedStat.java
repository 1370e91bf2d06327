package unnamed;

public final class SpeedStat extends Panel3
{
	public ProgressRing2 speedBar;

	public void update()
	{
		if (host.context.time > 3.5f)
		{
			label.setText("Average speed");
			speedBar.setValue(Math.round(60f * host.context.locks / host.context.time));
		}

		speedBar.freeze();
	}

	public void refresh()
	{
		super.refresh();

		if (host.context.state == PlayerState.PLAYING || host.context.state == PlayerState.COUNTDOWN)
		{
			speedBar.setValue(host.context.piecesPerMinute);
		}
	}

	public void setSpacing(float newEdgeMargin, float newLabelSize)
	{
		super.setSpacing(newEdgeMargin, newLabelSize);
		speedBar.setThickness(newLabelSize);
	}

	public void resetLabel()
	{
		label.setText("Speed");
		speedBar.unfreeze();
	}

	public void setBounds(float newRefCell, float newPaddingX, float newPaddingY)
	{
		super.setBounds(newRefCell, newPaddingX, newPaddingY);
		speedBar.setPosition(newRefCell + 0.1f * newPaddingY, newPaddingX + newPaddingY);
		speedBar.setSize(3.8f * newPaddingY, 3.8f * newPaddingY);
	}

	public void setStyle(float ffg, float bbg, float shadow, Team t)
	{
		super.setStyle(ffg, bbg, shadow, t);
		speedBar.setColor(t);
	}

	public SpeedStat(PlayerFieldPanel panel)
	{
		super(panel, "Speed");
		speedBar = new ProgressRing2(host.context, 200f, 10f, host.context.game.minPlayers == Integer.MAX_VALUE ? 120f : host.context.game.minPlayers, 1f, 1f, host.context.game.minPlayers != Integer.MAX_VALUE);
		host.append(speedBar);
	}
}
