/*
 * Accepts a placement only when merging the piece into a copy of the grid raises measureOffset.
 * That happens when some piece cell sits at a lower row index than every occupied cell already in
 * the grid.
 */
package unnamed;

public final class RotationFilter extends Rule {

    @SuppressWarnings("boxing") @Override public boolean evaluate(final Player player, final int[][] grid, final Tetromino t, final int[] dist) {
        {
            boolean goForIt = false;

            final int[][] merged = MathUtil.copyIntMatrix(grid);
            t.mergeInto(merged);
            if (measureOffset(grid) < measureOffset(merged)) goForIt = true;

            if (goForIt) return true;
            return false;
        }
    }

    public RotationFilter(final String name, final String duplicateCode, final String parameters, final int rating, final boolean defaultState) {
        super(name, duplicateCode, parameters, null, rating, defaultState);
    }

    /** Distance from the lowest index of an occupied cell, over all columns, to the end of a column. */
    private int measureOffset(final int[][] grid) {
        int min = grid[0].length;
        for (int x = 0; x < grid.length; x++) {
            // The inner loop stops at the best row found so far, so later columns search only
            // lower indices. An empty grid keeps min at the column length and measures 0; a column
            // length of 20 with the top cell at 15 measures 5.
            for (int y = 0; y < min; y++)
                if (grid[x][y] != 0) {
                    min = y;
                    break;
                }
        }

        return grid[0].length - min;
    }
}
