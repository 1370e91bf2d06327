/*
 * A rule that is met once the player has locked at least pieceCount pieces; evaluate checks
 * p.locks and, after createPanel has built the counter label, shows how many remain.
 */
package unnamed;

public final class PlacePiecesRule extends Rule {

	public int pieceCount;
	public Label counterLabel;

	public PlacePiecesRule(String name, String summary, String label, int pieceCount, int points,
		boolean authorKey) {
		super(name, summary, label, "Pieces to place: " + pieceCount, points, authorKey);
		this.pieceCount = pieceCount;
	}

	@Override
	public void onRoundEnd(Player p) {
		if (counterLabel != null ) {
			counterLabel.setText(pieceCount + "");
		}
	}

	@Override
	public boolean evaluate(Player p, int[][] board, Tetromino active, int[] fullRows) {
		if (counterLabel != null) {
			// Clamps the shown count at zero, so a target of 10 with 12 locks shows 0 instead of
			// -2.
			if (pieceCount < p.locks) {
				counterLabel.setText("0");
			} else {
				counterLabel.setText((pieceCount - p.locks) + "");
			}
		}
		if (p.locks >= pieceCount) {
			return true;
		}
		return false;
	}

	@Override
	public Widget createPanel() {
		Panel panel = new Panel(new Layout());
		panel.add(new Label("Remaining pieces to place", FontSize.SMALL_LABEL), Layout.topKey);
		panel.add(counterLabel = new Label(" ", FontSize.BIG_LABEL));
		return panel;
	}

}
