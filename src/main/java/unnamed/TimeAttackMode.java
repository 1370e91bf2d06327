package unnamed;

/**
 * Specifies the rules of a mode in which the player clears the given rows within a time limit.
 */
public class TimeAttackMode extends Rules {
	/**
	 * Ranks a player by the number of rows that are left.
	 */
	@Override
	public int getRank(Player player) {
		// Fewer filled rows means a better rank.
		return player.countFilledRows();
	}

	/**
	 * Returns a smaller array of columns, as there is no level needed.
	 */
	@Override
	public InfoPanelType[] getHudElements() {
		if (getTimeLimit() > 0) {
			return new InfoPanelType[] { InfoPanelType.NEXT_PIECE, InfoPanelType.REMAINING_LINES, InfoPanelType.PLAY_DURATION, InfoPanelType.SPEED_O_METER };
		}
		return new InfoPanelType[] { InfoPanelType.NEXT_PIECE, InfoPanelType.REMAINING_LINES, InfoPanelType.SPEED_O_METER };
	}

	/**
	 * Returns a time-limit of 120.
	 */
	@Override
	public float getTimeLimit() {
		return 120;
	}

	/**
	 * Creates and initializes the board of the given player.
	 */
	@Override
	public void resetBoard(Player player) {
		player.board = BoardUtil.generateBoard(player.game.seed);
	}

	/**
	 * Compares time performances.
	 */
	@Override
	public boolean ranksAbove(Player context, Player other) {
		// A player still playing beats a stopped player who has rows left, and loses to one who
		// cleared all rows.
		if (context.state == PlayerState.PLAYING && other.state != PlayerState.PLAYING && 0 < other.countFilledRows()) {
			return true;
		}
		if (context.state != PlayerState.PLAYING && 0 < context.countFilledRows() && other.state == PlayerState.PLAYING) {
			return false;
		}
		int thisRemains = context.countFilledRows();
		int otherRemains = other.countFilledRows();
		if (thisRemains != otherRemains) {
			if (thisRemains < otherRemains) {
				return true;
			}
			return false;
		}
		// With equal rows left, fewer locks wins; a full tie returns false.
		if (context.locks < other.locks) {
			return true;
		}
		return false;
	}

	@Override
	public int computeAttackLines(Player player, int[] lines) {
		return 0;
	}

	/**
	 * Declares the game over once the active piece is blocked or all rows are cleared.
	 */
	@Override
	public void checkTopOut(Player context, int emitted) {
		// A blocked spawn locks the piece into the board before ending the game.
		if (context.activePiece.collides(context.board)) {
			context.activePiece.mergeInto(context.board);
			context.setState(PlayerState.GAME_OVER_UNRANKED);
			return;
		}
		if (context.countFilledRows() == 0) {
			context.setState(PlayerState.GAME_OVER_UNRANKED);
			// Clearing every row ends the whole game, except when the game is an Item.
			if (!(context.game instanceof GameRoom)) {
				context.game.gameOver();
			}
			return;
		}
	}

	/**
	 * Checks for time out. If the specified limit was reached, the session will be finished.
	 */
	@Override
	public void onTick(Room session, float timeLimit) {
		// The timeLimit argument is ignored; the fixed 120 s from getTimeLimit is used.
		if ((float) (MathUtil.clockSeconds() - session.startedAt) > getTimeLimit() && getTimeLimit() > 0) {
			session.gameOver();
		}
	}

	/**
	 * Returns true if a player has completed this game.
	 */
	@Override
	public boolean isFinished(Player player) {
		if (player.countFilledRows() == 0) {
			return true;
		}
		return false;
	}
}
