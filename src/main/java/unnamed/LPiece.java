/*
 * L tetromino: a 3x3 shape with four cells set to 7, spawned at offset (3, 8) and reporting type
 * 2. BoardUtil.markBorders runs only after every cell is filled.
 */
package unnamed;

public final class LPiece extends Tetromino {

	public static final int ROTATION_STATES = 2;
	
	@Override
	public String toString() {
		return "L";
	}
	
	public LPiece() {
		shape = new int[3][3];
		offsetX = 3;
		offsetY = Math.max(0, 8);

		shape[2][0] = 7;
		shape[0][1] = 7;
		shape[1][1] = 7;
		shape[2][1] = 7;

		BoardUtil.markBorders(shape);
	}

	@Override
	public int getType() {
		return 2;
	}

}
