package unnamed;

public final class RemainingLinesLabel extends InfoPanel
{

	/**
	 * Field initializers run after the super constructor, so panel must already be set by
	 * then. The text is the rule's getPriority for this context.
	 */
	public Label remainingLabel = new Label(Integer.toString(
		panel.context.game.rules.getRank(panel.context)), FontSize.GAME_INFO);

	@Override
	public void setAlpha(float width, float height)
	{
		super.setAlpha(width, height);
		remainingLabel.setScale(height);
	}

	@Override
	public void render(float x, float y, float z, Team team)
	{
		super.render(x, y, z, team);
		remainingLabel.setColor(x, y, z);
	}

	@Override
	public void layout(float x, float align, float textScale)
	{
		super.layout(x, align, textScale);
		remainingLabel.setPosition(x, align + textScale);
		// The label is 4 by 2.8 text scales, one scale below align; a textScale of 10 gives 40 by
		// 28 at align + 10.
		remainingLabel.setSize(textScale * 4, textScale * 2.8f);
		remainingLabel.setTextScale(textScale * 2.8f);
	}

	@Override
	public void refreshText()
	{
		super.refreshText();
		// Updated only on refresh, so between refreshes the label shows the last value.
		remainingLabel.setText(Integer.toString(
			panel.context.game.rules.getRank(panel.context)));
	}

	public RemainingLinesLabel(PlayerFieldPanel playfield)
	{
		super(playfield, "Remaining lines");
		remainingLabel.setAlignment(TextAlign.CENTER);
		this.panel.add(remainingLabel);
	}

}
