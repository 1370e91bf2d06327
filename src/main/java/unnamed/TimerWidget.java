/*
 * Info panel showing a single time label. The text comes from formatTime, is rebuilt on refresh,
 * follows the panel's colour on render, and takes its position, size and text scale from layout.
 */
package unnamed;

public final class TimerWidget extends InfoPanel
{

	public Label timeLabel;

	public TimerWidget(PlayerFieldPanel ld)
	{
		super(ld, "Timer");
		timeLabel = new Label(formatTime(), FontSize.GAME_INFO);
		timeLabel.setAlignment(TextAlign.CENTER);
		panel.add(timeLabel);
	}

	@Override
	public double getHeight()
	{
		// The float 2.2 widened to double.
		return 2.2000000476837158D;
	}

	// counts down when the round has a length, otherwise counts up
	private String formatTime()
	{
		float f = panel.context.time;
		float f1;
		if((f1 = panel.context.game.rules.getTimeLimit()) > 0.0F) f = f1 - f;
		if(f < 0F) f = 0.0F;
		// With a time limit of 120 and time 45.5 the remaining 74.5 prints as "1:14.50". %05.2f
		// pads seconds to "04.50", and the clamp above stops at "0:00.00" instead of going
		// negative.
		return String.format("%d:%05.2f", (new Object[] { Integer.valueOf((int)f / 60), Float.valueOf(f % 60F) }));
	}

	@Override
	public void render(float f, float f1, float f2, Team e)
	{
		super.render(f, f1, f2, e);
		timeLabel.setColor(f, f1, f2);
	}

	@Override
	public void layout(float f, float f1, float f2)
	{
		super.layout(f, f1, f2);
		// Placed one row height f2 below the given origin, four rows wide, with text at 90 percent
		// of the row.
		timeLabel.setPosition(f, f1 + f2);
		timeLabel.setSize(f2 * 4F, f2 * 1.0F);
		timeLabel.setTextScale(f2 * 0.9F);
	}

	@Override
	public void refresh()
	{
		timeLabel.setText(formatTime());
	}

	@Override
	public void setAlpha(float f, float f1)
	{
		super.setAlpha(f, f1);
		// The second alpha argument is used as the label's scale.
		timeLabel.setScale(f1);
	}
}
