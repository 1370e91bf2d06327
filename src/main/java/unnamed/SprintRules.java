/*
 * Rules for a 40-line race. Players still playing rank above those who are not, and otherwise more
 * lines ranks higher. No attack lines are ever sent. A top-out or reaching 40 lines ends the
 * player unranked, and the second case also ends the whole game unless it is a GameRoom.
 */
package unnamed;

/**
 * 40-line mode.
 */
public final class SprintRules extends Rules {

	@Override
	public boolean ranksAbove(final Player a, final Player b) {
     	if (a.state == PlayerState.PLAYING && b.state != PlayerState.PLAYING)
     		return true;
     	if (a.state != PlayerState.PLAYING && b.state == PlayerState.PLAYING)
     		return false;
		// When both players are playing or both are not, equal line totals make this false in both
		// directions.
		return (a.totalLines > b.totalLines);
	}

	@Override
	public void resetBoard(final Player p) {
		p.board = new int[10][28];
	}

	@Override
	public int computeAttackLines(final Player p, final int[] lines) {
		return 0;
	}

	@Override
	public InfoPanelType[] getHudElements() {
		return new InfoPanelType[]{
			InfoPanelType.NEXT_PIECE,
			InfoPanelType.REMAINING_LINES,
			InfoPanelType.SPEED_O_METER
		};
	}

	@Override
	public boolean isFinished(final Player p) {
		return p.totalLines >= 40;
	}

	@Override
	public void checkTopOut(final Player p, final int rlc) {
		// If the active piece already collides, it is a top-out: the piece is merged into the
		// board before the state changes.
		if (p.activePiece.collides(p.board)) {
			p.activePiece.mergeInto(p.board);
			p.setState(PlayerState.GAME_OVER_UNRANKED);
		} else if (p.totalLines >= 40) {
			p.setState(PlayerState.GAME_OVER_UNRANKED);

			if (!(p.game instanceof GameRoom)) {
				p.game.gameOver();
			}
		}
	}

	@Override
	public int getRank(final Player p) {
		// Lines still to clear: 25 cleared gives 15, and 42 cleared gives -2.
		return 40 - p.totalLines;
	}

}
