/*
 * The O tetromino: a 2x2 shape with every cell set to 7, border-marked by BoardUtil, spawning at
 * offset 4, 8, with one rotation and no-op rotate methods.
 */
package unnamed;

public final class OPiece extends Tetromino
{
	public static final int SIDE = 3;

	@Override
	public int getRotationCount()
	{
		return 1;
	}

	@Override
	public int getType()
	{
		return 3;
	}

	@Override
	public void rotate270()
	{
	}

	@Override
	public void rotate()
	{
	}

	@Override
	public String toString()
	{
		return "O";
	}

	public OPiece()
	{
		shape = new int[2][2];
		offsetX = 4;
		offsetY = Math.max(0, 8);
		shape[0][0] = 7;
		shape[1][0] = 7;
		shape[1][1] = 7;
		shape[0][1] = 7;
		BoardUtil.markBorders(shape);
	}
}
