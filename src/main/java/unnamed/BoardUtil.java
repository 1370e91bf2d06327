/*
 * Works on an int grid in which the low 5 bits of each cell hold a block type (0 is empty) and
 * bits 8 to 11 hold edge flags. markBorders sets an edge flag on each side of a non-empty cell
 * where the grid ends or the neighbour has a different type. clearColorBits strips those flag bits
 * with stripHighBits and then rebuilds them. generateBoard builds a fresh 10 by 28 grid and marks
 * it. getFullColumns and extractBoardArea read fixed regions of such a grid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Random;

public final class BoardUtil
{

	public static void clearColorBits(final int[][] gameField)
	{
		for (int fy = 0; fy < gameField.length; fy++)
		{
			for (int fx = 0; fx < gameField[0].length; fx++)
			{
				gameField[fy][fx] = stripHighBits(gameField[fy][fx]);
			}
		}

		// The flags were just cleared, so edges are rebuilt from the current block types.
		markBorders(gameField);
	}

	/**
	 * Returns the indices of the full columns in the given field. A column
	 * containing an empty cell or a cell of block type 11 is not full.
	 */
	public static int[] getFullColumns(final int[][] field)
	{
		final ArrayList columns = new ArrayList(0);

		// The bounds are fixed, so the field must have at least 10 rows of at least 28 cells. A
		// column counts as full only if all 10 cells are non-empty and none has type 11.
		for (int fx = 0; fx < 28; fx++)
		{
			boolean isFull = true;

			column: for (int fy = 0; fy < 10; fy++)
			{
				if (field[fy][fx] == 0)
				{
					isFull = false;
					break column;
				}

				if ((field[fy][fx] & 0x1f) == 11)
				{
					isFull = false;
					break column;
				}
			}

			if (isFull)
			{
				columns.add(fx);
			}
		}

		final int[] fullCols = new int[columns.size()];
		for (int i = 0; i < columns.size(); i++)
		{
			fullCols[i] = (Integer)columns.get(i);
		}

		return fullCols;
	}

	public static void markBorders(final int[][] gameField)
	{
		for (int fy = 0; fy < gameField.length; fy++)
		{
			for (int fx = 0; fx < gameField[0].length; fx++)
			{
				final int blockType = gameField[fy][fx] & 0x1f;

				if (blockType == 0)
				{
					continue;
				}

				// Each cell is compared with its four neighbours. The fy-1 side sets FLAG_2048,
				// fy+1 sets 0x200, fx+1 sets FLAG_1024 and fx-1 sets FLAG_256. A side on the grid
				// edge always gets its flag, except for the case below.
				if (fy != 0)
				{
					if ((gameField[fy - 1][fx] & 0x1f) != blockType)
					{
						gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_2048;
					}
				}
				else
				{
					gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_2048;
				}

				if (fy != gameField.length - 1)
				{
					if ((gameField[fy + 1][fx] & 0x1f) != blockType)
					{
						gameField[fy][fx] = gameField[fy][fx] | 0x200;
					}
				}
				else
				{
					gameField[fy][fx] = gameField[fy][fx] | 0x200;
				}

				if (fx != gameField[0].length - 1)
				{
					if ((gameField[fy][fx + 1] & 0x1f) != blockType)
					{
						gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_1024;
					}
				}
				else
				{
					// On the last column, types 9 and 11 get no FLAG_1024.
					if (blockType != 9 && blockType != 11)
					{
						gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_1024;
					}
				}

				if (fx != 0)
				{
					if ((gameField[fy][fx - 1] & 0x1f) != blockType)
					{
						gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_256;
					}
				}
				else
				{
					gameField[fy][fx] = gameField[fy][fx] | Flags5.FLAG_256;
				}
			}
		}
	}

	public static int[][] generateBoard(final long countdownSeed)
	{
		final int[][] matrix = new int[10][28];
		// Columns 19 to 27 are filled with 45, whose low 5 bits give type 13. All other cells stay
		// 0.
		for (int fx = 19; fx < 28; fx++)
		{
			for (int fy = 0; fy < 10; fy++)
			{
				matrix[fy][fx] = 45;
			}
		}

		int last = -1;
		final Random random = new Random(countdownSeed);
		for (int fx = 19; fx < 28; fx++)
		{
			// The loop redraws until the row differs from the previous column's row. Each of the
			// nine columns gets one empty cell, and no two neighbouring columns have it in the
			// same row. The same seed always gives the same board.
			int rand;
			while ((rand = random.nextInt(10)) == last);
			last = rand;

			matrix[rand][fx] = 0;
		}

		markBorders(matrix);
		return matrix;
	}

	public static int stripHighBits(final int value)
	{
		// Clears bits 8 to 11, which hold the edge flags. For example, 0x20D becomes 0x00D.
		return value & ~0xf00;
	}

	/**
	 * Returns the core of the given field: for each of its 10 columns, the 18
	 * cells starting at index 10.
	 * 
	 * @param field
	 *            The field to extract the core from, usually the gameField
	 * @return The core-playingfield, 10 by 18 cells.
	 */
	public static int[][] extractBoardArea(final int[][] field)
	{
		final int[][] coreField = new int[10][18];

		// field[fx][10..27] is copied to coreField[fx][0..17], so the field needs at least 10 rows
		// of at least 28 cells.
		for (int fx = 0; fx < 10; fx++)
		{
			System.arraycopy(field[fx], 10, coreField[fx], 0, 18);
		}

		return coreField;
	}
}
