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
	public InfoPanelType[] getColumns() {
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
	public void initRank(Player player) {
		player.board = BoardUtil.createBoard(player.game.options);
	}

	/**
	 * Compares time performances.
	 */
	@Override
	public boolean isBetter(Player context, Player other) {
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
	public int getPenalty(Player player, int[] lines) {
		return 0;
	}

	/**
	 * Declares the game over once the active piece is blocked or all rows are cleared.
	 */
	@Override
	public void checkGameOver(Player context, int emitted) {
		// A blocked spawn locks the piece into the board before ending the game.
		if (context.activePiece.isBlocked(context.board)) {
			context.activePiece.lock(context.board);
			context.setState(PlayerState.GAME_OVER_UNRANKED);
			return;
		}
		if (context.countFilledRows() == 0) {
			context.setState(PlayerState.GAME_OVER_UNRANKED);
			// Clearing every row ends the whole game, except when the game is an Item.
			if (!(context.game instanceof Item)) {
				context.game.finish();
			}
			return;
		}
	}

	/**
	 * Checks for time out. If the specified limit was reached, the session will be finished.
	 */
	@Override
	public void checkTimeout(Room session, float timeLimit) {
		// The timeLimit argument is ignored; the fixed 120 s from getTimeLimit is used.
		if ((float) (MathUtil.now() - session.startTime) > getTimeLimit() && getTimeLimit() > 0) {
			session.finish();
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
