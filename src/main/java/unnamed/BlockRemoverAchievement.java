/*
 * A rule whose evaluation deletes one random occupied cell from the player's board in the versus
 * view and never reports itself as achieved.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class BlockRemoverAchievement extends Rule
{
	public boolean evaluate(Player context, int[][] board, Tetromino currentPiece, int[] lastLocks)
	{
		VersusScreen game = Game2.boardView;

		if (game == null)
		{
			return false;
		}

		PlayerFieldPanel pp;

		if ((pp = game.findPlayerByState(context)) == null)
		{
			return false;
		}

		List<IconKey> onBoard = new LinkedList<>();

		// Scans 28 rows by 10 columns of the board indexed [x][y], so the board must be at least
		// that large.
		for (int y = 0; y < 28; ++y)
		{
			for (int x = 0; x < 10; ++x)
			{
				if (context.board[x][y] != 0)
				{
					onBoard.add(new IconKey(x, y));
				}
			}
		}

		if (!onBoard.isEmpty())
		{
			// Math.random() times size, truncated, gives an index from 0 to size-1 with equal
			// odds.
			IconKey remove = onBoard.get((int) (Math.random() * onBoard.size()));
			// The view gets the cell's old value before the model cell is zeroed.
			pp.playfield.setCell((Integer) remove.first, (Integer) remove.second, context.board[(int) remove.first][(int) remove.second], 1.5f);
			context.board[(int) remove.first][(int) remove.second] = 0;
			// Borders are recomputed because removing a cell changes its neighbours' edges.
			BoardUtil.markBorders(context.board);
		}

		return false;
	}
}
