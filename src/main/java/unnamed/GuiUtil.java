/*
 * Links a 2D array of widgets for directional navigation. Each non-null cell gets its up, right,
 * down and left neighbours from the adjacent cells, with null at the edges or where a cell is
 * empty. A widget repeated in several cells is updated once per cell, and within a row the
 * leftmost call comes last.
 */
package unnamed;

public final class GuiUtil {
    public static void linkNeighbours( Widget[][] widgets ) {
        for ( int row = 0; row < widgets.length; ++row ) {
            for ( int col = widgets[row].length - 1; col >= 0; --col ) {
                if ( widgets[row][col] != null ) {
                    Widget left = null;
                    Widget right = null;
                    Widget up = null;
                    Widget down = null;
                    if ( col > 0 ) {
                        left = widgets[row][col - 1];
                    }

                    if ( row > 0 ) {
                        up = widgets[row - 1][col];
                    }

                    if ( col < widgets[row].length - 1 ) {
                        right = widgets[row][col + 1];
                    }

                    // Example in a 2x3 grid: cell [0][1] gets up null, right [0][2], down [1][1],
                    // left [0][0].
                    if ( row < widgets.length - 1 ) {
                        down = widgets[row + 1][col];
                    }

                    // order: up, right, down, left
                    widgets[row][col].setNeighbours( up, right, down, left );
                }
            }
        }

    }
}
