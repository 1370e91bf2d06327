/*
 * Scores an int grid as a weighted sum of shape measures, with weights that shift with
 * cleanScore[0]. baseline and delta return one- and two-element arrays, the layouts that evaluate
 * reads from cleanScore and features. The features[1] term, plus topRowFree × 0.9, is scaled by
 * 1e9.
 */
package unnamed;

public final class HeuristicEvaluator extends Evaluator {
    @Override
    public double evaluate(int[][] clean, int[][] board, double[] cleanScore, double[] features) {
        double expectation = cleanScore[0];
        double linesFeature = features[0] + (clearFullLines(board) * 0.8D);
        double holes = gapCount(board);
        double pileHeight = coveredCells(board);
        double emptyColumns = emptyColumnRatio(board);

        double placedPieces = features[1];

        double value = 0.0D;
        // Example: with expectation 0.5 the line weight is 8 × (1 + 0.25 × 12) = 32, the
        // coveredCells weight 3.5, the gap weight 250 × 0.75 = 187.5 and the bumpiness weight
        // 2.25.
        value += (linesFeature * 8D * (1.0D + expectation * expectation * 12D));
        value -= 1.0D * pileHeight * (1.0D + 5.0D * expectation);
        value -= 250.0D * holes * (1.0D - expectation * expectation);
        value -= 3.0D * bumpiness(board) * (1.0D - expectation * expectation);
        value -= 4.0D * emptyColumns * emptyColumns;

        placedPieces += topRowFree(board) * 0.9D;

        value += (placedPieces * 1000000000D);

        return value;
    }

    private double bumpiness(int[][] board) {
        double sum = 0.0D;

        // Topmost filled row of each column; the column length if it is empty.
        int lastHeight = board[0].length;
        for (int y = board[0].length - 1; y >= 0; y--) {
            if (board[0][y] != 0) lastHeight = y;
        }

        for (int x = 1; x < board.length; x++) {
            int height = board[x].length;
            for (int y = board[x].length - 1; y >= 0; y--) {
                if (board[x][y] != 0) height = y;
            }
            // Each step is made absolute, reduced by 0.2, floored at 0 and cubed. Heights 5 and 8
            // give 2.8³ ≈ 21.95, while equal heights give 0.
            double diff = lastHeight - height;
            if (diff < 0) {
                diff = -diff;
            }
            diff -= 0.2;
            if (diff < 0) diff = 0;
            sum += diff * diff * diff;
            lastHeight = height;
        }

        return sum;
    }

    @Override
    public double[] delta(int[][] field, double[] action) {
        // Returns clearFullLines and then topRowFree, the order in which evaluate reads
        // features[0] and features[1].
        int lines = clearFullLines(field);
        int placed = topRowFree(field);

        return new double[] { lines, placed };
    }

    public int topRowFree(int[][] field) {
        // Returns 1 only when neither cell (0, 27) nor cell (1, 27) has 13 in its low five bits.
        if ((field[0][27] & 31) != 13 && (field[1][27] & 31) != 13) {
            return 1;
        }

        return 0;
    }

    private double coveredCells(int[][] board) {
        double avg = 0;
        int sum = 0;
        int cells = 0;

        // Each filled cell adds board[0].length minus its second index, so cells at low second
        // indexes count most.
        for (int x = 0; x < board[0].length; x++) {
            for (int y = 0; y < board.length; y++) {
                if (board[y][x] != 0) {
                    sum += board[0].length - x;
                    cells++;
                }
            }
        }

        if (cells != 0) {
            // The average, minus 2.5, is floored at 0 and then squared; one cell at index 20 of 28
            // gives 5.5² = 30.25. An empty board gives 0.
            avg = (1.0D * sum) / cells;
            avg -= 2.5D;
            if (avg < 0) {
                avg = 0;
            }
        }

        return avg * avg;
    }

    private double gapCount(int[][] field) {
        double count = 0.0D;

        for (int y = 0; y < field.length; y++) {
            // lastBlock ends at the lowest second index holding a filled cell, found among all but
            // the last index; if there is none, this first index adds nothing.
            int lastBlock = field[0].length - 1;

            for (int x = field[0].length - 2; x >= 0; x--) {
                if (field[y][x] != 0) lastBlock = x;
            }

            if (lastBlock != field[0].length - 1) {
                for (int x = lastBlock + 1; x < field[0].length; x++) {
                    if (field[y][x] == 0) {
                        // Each empty cell past that block adds 1 plus 0.001 per step; a cell three
                        // steps past it adds 1.003.
                        count += 1D + (0.001D * (x - lastBlock));
                    }
                }
            }

        }

        return count;
    }

    private double emptyColumnRatio(int[][] board) {
        // x shrinks to the lowest second index holding any filled cell on the whole board.
        int x = board[0].length;

        for (int y = 0; y < board.length; y++) {
            for (int i = 0; i < x; i++) {
                if (board[y][i] != 0) {
                    x = i;
                    break;
                }
            }
        }

        double remaining = x;

        // Example: length 28 with lowest index 21 gives 7 / 28 = 0.25; an empty board gives 0.
        return (board[0].length - remaining) / board[0].length;
    }

    @Override
    public Evaluator copy() {
        return new HeuristicEvaluator();
    }

    @Override
    public double[] baseline(int[][] evaluation) {
        return new double[] { emptyColumnRatio(evaluation) };
    }

}
