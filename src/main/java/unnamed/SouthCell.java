/*
 * A Tetromino piece that reports type 4 and two rotations and prints as "S". Its 3x3 shape sets
 * cells [1][0], [2][0], [0][1] and [1][1] to 7.
 */
package unnamed;

public final class SouthCell extends Tetromino {
    public static final int SIZE2 = 4;

    public SouthCell() {
        this.shape = new int[3][3];
        this.offsetX = 3;
        this.offsetY = Math.max( 0, 8 );
        this.shape[1][0] = 7;
        this.shape[2][0] = 7;
        this.shape[0][1] = 7;
        this.shape[1][1] = 7;
        // Runs after the cells are filled, so the borders match the finished shape.
        BoardUtil.markBorders( this.shape );
    }

    @Override
    public int getRotationCount() {
        return 2;
    }

    @Override
    public String toString() {
        return "S";
    }

    @Override
    public int getType() {
        return 4;
    }
}
