/*
 * Rule that is never met and uses isTriggered only to show player.rowsCleared in the label built
 * by createPanel; before createPanel runs the label is null and the update is skipped.
 */
package unnamed;

public final class LinesCounterRule extends Rule {
	
	public Label counterLabel;

	@Override
	public Widget createPanel() {
		Panel panel = new Panel(new Layout());

		panel.add(new Label("Lines", FontSize.SMALL_LABEL), Layout.topKey);

		counterLabel = new Label(" ", FontSize.BIG_LABEL);

		panel.add(counterLabel);

		return panel;
	}

	@Override
	public boolean isTriggered(Player player) {
		
		if(counterLabel != null)
			counterLabel.setText(Integer.toString(player.rowsCleared));
		
		return false;
	}
	
}
