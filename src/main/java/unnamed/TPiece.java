/*
 * A T tetromino: four cells set to 7 in a 3×3 grid, starting at offset (3, 8), reporting type 5
 * (TYPE_ID) and the name T.
 */
package unnamed;

public final class TPiece extends Tetromino {
	
    public static final int TYPE_ID = 5;

	public TPiece() {
        this.shape = new int[3][3];
        this.offsetX = 3;
        this.offsetY = Math.max(0, 8);
        this.shape[1][0] = 7;
        this.shape[0][1] = 7;
        this.shape[1][1] = 7;
        this.shape[2][1] = 7;
        BoardUtil.markBorders(this.shape);
    }

	@Override
    public int getType() {
        return 5;
    }

	@Override
    public String toString() {
        return "T";
    }
}
