/*
 * Rule that counts lines cleared across placements and is met once a target count is reached; with
 * a target of 0 it only counts and is never met. createPanel builds the label that evaluate and
 * onRoundEnd later update, so both skip the label until it exists.
 */
package unnamed;

public final class ClearLinesRule extends Rule {

	public ClearLinesRule(String key, String name, String description, int lines, int difficulty, boolean enabled) {
		super(key, name, description, "Lines to clear: " + lines, difficulty, enabled);
		this.linesToClear = lines;
	}

	public int linesToClear;
	
	public int linesCleared;

	public Label remainingLabel;

	@Override
	public Widget createPanel() {
		Panel panel = new Panel(new Layout());

		panel.add(new Label((linesToClear > 0 ? "Remaining lines to clear" : "Cleared lines"), FontSize.SMALL_LABEL), Layout.topKey);

		remainingLabel = new Label(" ", FontSize.BIG_LABEL);

		panel.add(remainingLabel);

		return panel;
	}

	@Override
	public boolean evaluate(Player player, int[][] cells, Tetromino piece, int[] rows) {
		// rows holds the rows cleared by this placement, so its length adds to the running total.
		linesCleared += rows.length;

		// Example: target 40, 38 already cleared, a 4-row clear makes 42, so remaining is -2 and
		// is clamped to 0, which returns true.
		int remainingLines = linesToClear - linesCleared;

		if(remainingLines < 0) {
			remainingLines = 0;
		}

		// Without a target the label shows the cleared lines instead
		if(linesToClear == 0) {
			remainingLines = linesCleared;
		}

		if(remainingLabel != null) {
			remainingLabel.setText("" + remainingLines);
		}

		if(linesToClear == 0) {
			return false;
		}

		if(remainingLines == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRoundEnd(Player player) {
		// Resets the count for the next round; the label then shows the full target, "0" when
		// there is none.
		linesCleared = 0;
		if(remainingLabel != null) {
			remainingLabel.setText("" + linesToClear);
		}
	}

}
