package unnamed;

public final class TimerDisplayRule extends Rule {
	// A simple rule that lets the player see how much in-game time has elapsed.

	public Label timeLabel;

	@Override
	public boolean isTriggered(Player p) {
		// Negative times display as zero, so the label never shows a minus sign.
		float time = p.time < 0f ? 0f : p.time;
		if (timeLabel != null) {
			// 125.5 seconds gives 2 minutes and 5.50 seconds, shown as "2:05.50".
			int mins = (int)time / 60;
			float secs = time % 60f;
			timeLabel.setText(String.format("%d:%05.2f", mins, secs));
		}
		// This rule only refreshes the label and never reports itself as triggered.
		return false;
	}

	@Override
	public Widget createPanel() {
		Panel panel = new Panel(new Layout());
		panel.add(new Label("Time", FontSize.SMALL_LABEL), Layout.topKey);
		panel.add(timeLabel = new Label(" ", FontSize.BIG_LABEL));
		return panel;
	}

}
