/*
 * A rule that passes once the player's rowsCleared reaches lineGoal, optionally only when the game
 * has at least two players. It shows the remaining count in a panel label.
 */
package unnamed;

/**
 * Lines send to opponent(s).
 */
public final class LinesAchievement extends Rule {

	public int lineGoal;
	public boolean requiresOpponent;

	public Label label3;

	public LinesAchievement(String id, String name, String description, int lines, boolean needsOpponent, int prob, boolean legal) {
		super(id, name, description, "Lines to send: " + lines, prob, legal);
		lineGoal = lines;
		requiresOpponent = needsOpponent;
	}

	@Override
	public boolean evaluate(final Player player, int[][] board, Tetromino current, int[] clearedLines) {
		// label3 exists only after createPanel. It is refreshed before the opponent check, so the
		// count updates even in single-player games.
		if (label3 != null) {
			// With a goal of 100, 130 cleared shows "0" and 70 cleared shows "30". Exactly 100
			// also shows "0", through the else branch.
			if (lineGoal < player.rowsCleared)
				label3.setText("0");
			else
				label3.setText((lineGoal - player.rowsCleared) + "");
		}

		if (requiresOpponent && player.game.players.size() < 2)
			return false;

		return (player.rowsCleared >= lineGoal);
	}

	@Override
	public Widget createPanel() {
		Panel container = new Panel(new Layout());
		Label label1 = new Label("Remaining lines to send", FontSize.SMALL_LABEL);
		container.add(label1, Layout.topKey);
		label3 = new Label(" ", FontSize.BIG_LABEL);
		container.add(label3);
		return container;
	}

	@Override
	public void onRoundEnd(Player p) {
		if (label3 != null)
			label3.setText((lineGoal - p.rowsCleared) + "");
	}

}
