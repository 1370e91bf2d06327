/*
 * Searches placements on a 10 by 28 grid indexed [column][row]. Both search methods try every
 * rotation and column of the current piece, then every placement of the next piece on the
 * resulting grid, and score each pair with the subclass's evaluate. baseline is computed once from
 * the starting grid and delta once per first placement. searchRandom adds noise and returns the
 * chosen first placement, while searchBest returns only the best score. Both leave the two pieces'
 * rotation and offsets changed.
 */
package unnamed;

import java.util.Random;

public abstract class Evaluator {
    public double[] weights;

    /**
     * src needs at least dst.length columns. After the copy the piece is dropped and merged into
     * dst, and offsetY is set back to 2, so the piece leaves here at the same height whatever
     * dropping changed.
     */
    public static void applyMove(int[][] src, Tetromino piece, int[][] dst) {
        for (int c = 0; c < dst.length; ++c) {
            System.arraycopy(src[c], 0, dst[c], 0, src[c].length);
        }

        piece.dropInto(dst);
        piece.mergeInto(dst);
        piece.offsetY = 2;
    }

    /**
     * Scans rows from the top (y = 0) down. A row with no empty cell is removed by shifting every
     * row above it down one and zeroing row 0. The row moved into y was already checked, so
     * scanning continues at y + 1. The result is the number of rows removed, e.g. 2 when two rows
     * were full.
     */
    public static int clearFullLines(int[][] grid) {
        int cleared = 0;
        for (int y = 0; y < 28; ++y) {
            boolean full = true;
            for (int x = 0; x < 10; ++x) {
                if (grid[x][y] == 0) {
                    full = false;
                    break;
                }
            }
            if (full) {
                ++cleared;
                for (int x = 0; x < 10; ++x) {
                    for (int yy = y; yy > 0; --yy) {
                        grid[x][yy] = grid[x][yy - 1];
                    }
                    grid[x][0] = 0;
                }
            }
        }
        return cleared;
    }

    public Tetromino searchRandom(Tetromino startPiece, Tetromino nextPiece, int[][] grid, float temperature, boolean yield) {
        Tetromino best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        int[][] tmpA = new int[10][28];
        int[][] tmpB = new int[10][28];
        double[] baseline = this.baseline(grid);
        Random rng = new Random();

        for (int r1 = 0; r1 < startPiece.getRotationCount(); ++r1) {
            // Each offset from -2 to 9 is tried, and positions where collides reports true are
            // skipped.
            startPiece.offsetX = -2;

            while (startPiece.offsetX < 10) {
                if (!startPiece.collides(grid)) {
                    // The noise is drawn once per first placement and shared by all of its
                    // follow-up placements, with standard deviation 300 * temperature^3: 37.5 at
                    // temperature 0.5, and none at temperature 0.
                    double noise = rng.nextGaussian() * 300.0 * Math.pow((double) temperature, 3.0);

                    applyMove(grid, startPiece, tmpA);
                    double[] delta = this.delta(tmpA, baseline);
                    for (int r2 = 0; r2 < nextPiece.getRotationCount(); ++r2) {
                        nextPiece.offsetX = -2;
                        while (nextPiece.offsetX < 10) {
                            if (!nextPiece.collides(tmpA)) {
                                applyMove(tmpA, nextPiece, tmpB);
                                double score = this.evaluate(tmpA, tmpB, baseline, delta) + noise;
                                if (score > bestScore) {
                                    bestScore = score;
                                    // A clone is kept because startPiece goes on being shifted and
                                    // rotated; null is returned if no pair of placements fits.
                                    best = startPiece.clone();
                                }
                            }
                            ++nextPiece.offsetX;
                        }
                        nextPiece.rotate();
                        if (Thread.interrupted()) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // With yield set, Thread.sleep(0) after each column lets other threads run; an
                // interrupt during the sleep is restored on the thread instead of ending the
                // search.
                if (yield) {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                ++startPiece.offsetX;
            }
            startPiece.rotate();
        }
        return best;
    }

    public double[] baseline(int[][] grid) {
        return null;
    }

    public double[] delta(int[][] after, double[] baseline) {
        return null;
    }

    /**
     * Brute-force search over all placements for the current and next piece.
     * Returns the best score found.
     */
    public double searchBest(Tetromino startPiece, Tetromino nextPiece, int[][] grid) {
        double bestScore = Double.NEGATIVE_INFINITY;
        int[][] tmpA = new int[10][28];
        int[][] tmpB = new int[10][28];
        double[] baseline = this.baseline(grid);

        for (int r1 = 0; r1 < startPiece.getRotationCount(); ++r1) {
            startPiece.offsetX = -2;
            while (startPiece.offsetX < 10) {
                if (!startPiece.collides(grid)) {
                    applyMove(grid, startPiece, tmpA);
                    double[] delta = this.delta(tmpA, baseline);
                    for (int r2 = 0; r2 < nextPiece.getRotationCount(); ++r2) {
                        nextPiece.offsetX = -2;
                        while (nextPiece.offsetX < 10) {
                            if (!nextPiece.collides(tmpA)) {
                                applyMove(tmpA, nextPiece, tmpB);
                                double score = this.evaluate(tmpA, tmpB, baseline, delta);
                                if (score > bestScore) {
                                    bestScore = score;
                                }
                            }
                            ++nextPiece.offsetX;
                        }
                        nextPiece.rotate();
                    }
                }
                ++startPiece.offsetX;
            }
            startPiece.rotate();
        }
        return bestScore;
    }

    public abstract Evaluator copy();

    public abstract double evaluate(int[][] currentGrid, int[][] grid, double[] baseline, double[] delta);
}
