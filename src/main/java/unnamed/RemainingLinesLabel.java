package unnamed;

public final class RemainingLinesLabel extends Panel3
{

	/**
	 * Field initializers run after the super constructor, so playfield must already be set by
	 * then. The text is the rule's getPriority for this context.
	 */
	public Label remainingLabel = new Label(Integer.toString(
		playfield.context.game.rule.getPriority(playfield.context)), FontSize.GAME_INFO);

	@Override
	public void onResize(float width, float height)
	{
		super.onResize(width, height);
		remainingLabel.setAvailableHeight(height);
	}

	@Override
	public void onPlace(float x, float y, float z, Team team)
	{
		super.onPlace(x, y, z, team);
		remainingLabel.setPosition(x, y, z);
	}

	@Override
	public void onLayout(float x, float align, float textScale)
	{
		super.onLayout(x, align, textScale);
		remainingLabel.setPosition(x, align + textScale);
		// The label is 4 by 2.8 text scales, one scale below align; a textScale of 10 gives 40 by
		// 28 at align + 10.
		remainingLabel.setSize(textScale * 4, textScale * 2.8f);
		remainingLabel.setScale(textScale * 2.8f);
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();
		// Updated only on refresh, so between refreshes the label shows the last value.
		remainingLabel.setText(Integer.toString(
			playfield.context.game.rule.getPriority(playfield.context)));
	}

	public RemainingLinesLabel(PlayerFieldPanel playfield)
	{
		super(playfield, "Remaining lines");
		remainingLabel.setAlignment(TextAlign.CENTER);
		this.playfield.addWidget(remainingLabel);
	}

}
