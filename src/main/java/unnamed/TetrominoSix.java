/*
 * Type 6 piece, shown as Z, with two rotation states and the same 3x3 setup and spawn offset (3,
 * 8) as the J piece.
 */
package unnamed;

public final class TetrominoSix extends Tetromino
{
	public static final int TYPE = 6;

	public int getType()
	{
		return TYPE;
	}

	public String toString()
	{
		return "Z";
	}

	public int getRotationCount()
	{
		return 2;
	}

	public TetrominoSix()
	{
		shape = new int[3][3];
		offsetX = 3;
		offsetY = Math.max(0, 8);
		shape[0][0] = 7;
		shape[1][0] = 7;
		shape[1][1] = 7;
		shape[2][1] = 7;
		BoardUtil.markBorders(shape);
	}
}
