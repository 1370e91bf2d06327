/*
 * A rule that counts perfect clears: once at least one piece has locked, an entirely empty 10x28
 * board decrements remaining, and evaluate returns true only on the clear that brings it to
 * exactly zero. onRoundEnd restores the count.
 */
package unnamed;

public final class PerfectClearGoal extends Rule {

	public int initialCount;
	public int remaining;



	@Override
	public boolean evaluate(Player player, int[][] prebake, Tetromino tetromino, int[] lines) {
		if (player.locks == 0) {
			return false;
		}

		
		for (int x = 0; x < 10; ++x) {
			for (int y = 0; y < 28; ++y) {
				if (player.board[x][y] != 0) {
					return false;
				}
			}
		}

		// Example: with initialCount 2 after onRoundEnd, the first clear gives 1 and false, the
		// second gives 0 and true, and a third gives -1 and false.
		--this.remaining;
		if (this.remaining == 0) {
			return true;
		}

		return false;
	}



	@Override
	public void onRoundEnd(Player player) {
		this.remaining = this.initialCount;
	}

	public PerfectClearGoal(String string, String enable, String disable, int initialCount, int key, boolean priority) {
		super(string, enable, disable, null, key, priority);
		this.initialCount = initialCount;
	}
}
