package unnamed;

/**
 * Implementation of the iPiece.
 */
public final class IPiece extends Tetromino {

	public static final int DEFAULT_ROTATION = 0;

	@Override
	public String toString() {
		return "I";
	}

	@Override
	public int getType() {
		// Type id 0.
		return 0;
	}

	@Override
	public int getRotationCount() {
		return 2;
	}

	public IPiece() {
		// The piece is a vertical column of four cells in column 1 of a 4x4 grid.
		shape = new int[4][4];
		offsetX = 3;
		// Always 7.
		offsetY = Math.max(0, 7);
		shape[0][1] = 7;
		shape[1][1] = 7;
		shape[2][1] = 7;
		shape[3][1] = 7;
		BoardUtil.markBorders(shape);
	}
}
