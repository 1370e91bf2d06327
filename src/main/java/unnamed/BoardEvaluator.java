/*
 * Scores a board held as board[column][row], 10 columns by 28 rows with row 0 at the top, as a
 * weighted sum of shape features. The delta method gathers the raw features into a nine-entry
 * array, and evaluate recomputes each feature on nextBoard, scales it by one weight, adds the
 * blunders entry at the matching position and then weights that sum again. All tuning lives in the
 * 20-entry weights array filled by the constructor, and several helpers also read entries of it as
 * thresholds and exponents. Changing one weight can therefore move both a feature's value and its
 * scale.
 */
package unnamed;

public final class BoardEvaluator extends Evaluator {
   /**
    * Positions in the 20-entry weights table that the constructor fills.
    */
   public static final int WEIGHT_INDEX_0 = 0;
   public static final int WEIGHT_INDEX_1 = 1;
   public static final int WEIGHT_INDEX_2 = 2;
   public static final int WEIGHT_INDEX_3 = 3;
   public static final int WEIGHT_INDEX_4 = 4;
   public static final int WEIGHT_INDEX_5 = 5;
   public static final int WEIGHT_INDEX_6 = 6;
   public static final int WEIGHT_INDEX_7 = 7;
   public static final int WEIGHT_INDEX_8 = 8;
   public static final int WEIGHT_INDEX_9 = 9;
   public static final int WEIGHT_INDEX_10 = 10;
   public static final int WEIGHT_INDEX_11 = 11;
   public static final int WEIGHT_INDEX_12 = 12;
   public static final int WEIGHT_INDEX_13 = 13;
   public static final int WEIGHT_INDEX_14 = 14;
   public static final int WEIGHT_INDEX_15 = 15;
   public static final int WEIGHT_INDEX_16 = 16;
   public static final int WEIGHT_INDEX_17 = 17;
   public static final int WEIGHT_INDEX_19 = 19;

   /**
    * Weight roles below: 0 bumpiness exponent, 14, 15, 16 and 17 helper thresholds or bonuses, 7
    * to 13 inner feature scales, and 1 to 6 and 19 outer scales in evaluate.
    */
   public BoardEvaluator() {
      this.weights = new double[]{0.09234826080841721D, 0.7206073933714242D, -0.7137663688470691D, 0.05451670965973166D, -0.06475096133836045D, -0.20558294370626523D, -0.25502476276754366D, 0.5658772689018516D, -1.0695393844382879D, 0.16408875672273998D, -0.7923403931776657D, -1.0271622944652044D, -0.09589882466939406D, -0.1104138343573882D, 0.44237234574818807D, 0.10108953770710462D, 0.7523745342021438D, -0.6166455357475791D, -0.2942146169319919D, -0.9468674781665999D};
   }

   @Override
   public double evaluate(int[][] board, int[][] nextBoard, double[] coefficients, double[] blunders) {
      // Each feature is scaled by an inner weight plus the blunders entry at the position delta
      // gives that feature: 0 wells, 1 height, 2 bumpiness, 3 height penalty, 5 holes, 6
      // transitions, 7 lines, 8 spawn.
      double lines = blunders[7] + this.weights[11] * (double)this.clearFullLines(nextBoard);
      double wells = this.sumWellDepths(nextBoard) * this.weights[8] + blunders[0];
      double height = (double)this.getMaxHeight(nextBoard) * this.weights[10] + blunders[1];
      double bumpiness = this.sumColumnBumpiness(nextBoard) * this.weights[9] + blunders[2];
      double heightPenalty = this.computeHeightPenalty(nextBoard) * this.weights[12] + blunders[3];
      double holes = this.countCoveredHoles(nextBoard) * this.weights[13] + blunders[5];
      double transitions = (double)this.countHorizontalTransitions(nextBoard) * this.weights[7] + blunders[6];
      // A blocked spawn drops the score by 0.9 × 10000 = 9000, which outweighs every other term at
      // these weights.
      double spawn = (double)this.isSpawnClear(nextBoard) * 0.9D + blunders[8];
      // Each scaled feature is weighted a second time, so height penalty carries weights[12] ×
      // weights[5] and transitions carry weights[7] × weights[19].
      return 0.0D + this.weights[4] * lines + this.weights[1] * wells + this.weights[2] * bumpiness + this.weights[3] * height + this.weights[6] * holes + this.weights[5] * heightPenalty + this.weights[19] * transitions + spawn * 10000.0D;
   }

   @Override
   public Evaluator copy() {
      // Builds a new instance, so the copy starts from the constructor's weight table rather than
      // this instance's current array.
      return new BoardEvaluator();
   }

   @Override
   public double[] delta(int[][] board, double[] delta) {
      // Lines are counted before the other features, the same order evaluate uses.
      int clearedLines = this.clearFullLines(board);
      // The array order fixes which blunders index evaluate adds to each feature, so the two
      // methods must be changed together.
      double[] cachedFeatures = new double[]{this.sumWellDepths(board), (double)this.getMaxHeight(board), this.sumColumnBumpiness(board), this.computeHeightPenalty(board), (double)this.isSpawnClear(board), this.countCoveredHoles(board), (double)this.countHorizontalTransitions(board), (double)clearedLines, (double)this.isSpawnClear(board)};
      return cachedFeatures;
   }

   public int isSpawnClear(int[][] board) {
      // Returns 1 only when neither column 0 nor column 1 has 13 in the low five bits of bottom
      // row 27; otherwise 0.
      return (board[0][27] & 31) != 13 && (board[1][27] & 31) != 13?1:0;
   }

   /**
    * Per column, finds the topmost filled row and the lowest empty row; when the empty row lies
    * below the block, the column adds a fixed bonus plus the square root of the gap.
    */
   public double sumWellDepths(int[][] board) {
      double sum = 0.0D;

      for(int x = 0; x < board.length; ++x) {
         int blockY = -1;

         int emptyY;
         for(emptyY = 0; emptyY < 28; ++emptyY) {
            if(board[x][emptyY] != 0) {
               blockY = emptyY;
               break;
            }
         }

         // Only runs when row 0 is empty and some block exists, which also guarantees the upward
         // scan below stops at row 0 at the latest.
         if(blockY > 0) {
            emptyY = 0;

            int end;
            // Climbs from the bottom while cells are filled, leaving end at the lowest empty row.
            for(end = 27; board[x][end] != 0; --end) {
               ;
            }

            if(end > blockY) {
               // Example: top block at row 20, lowest empty at row 24, weights[15] ≈ 0.101 gives
               // about 1.011 + 2 = 3.011.
               sum += this.weights[15] * 10.0D + Math.sqrt((double)(end - blockY));
            }
         }
      }

      return sum;
   }

   /**
    * Returns 28 minus the topmost filled row over columns 0 to 9, so an empty 28-row board gives 0
    * and a top block at row 20 gives 8.
    */
   public int getMaxHeight(int[][] board) {
      int firstBlock = board[0].length;

      for(int x = 0; x < 10; ++x) {
         // The bound shrinks to the best row found so far, so later columns only look above it.
         for(int y = 0; y < firstBlock; ++y) {
            if(board[x][y] != 0) {
               firstBlock = y;
               break;
            }
         }
      }

      return 28 - firstBlock;
   }

   /**
    * For each column, every empty cell below the topmost block counts as a hole, weighted by
    * depth.
    */
   public double countCoveredHoles(int[][] board) {
      double holes = 0.0D;

      for(int x = 0; x < board.length; ++x) {
         int firstBlockY = board[0].length - 1;

         // Scanning upward keeps the smallest filled row; a block only in the bottom row leaves
         // the default, so that column adds nothing.
         for(int y = board[0].length - 2; y >= 0; --y) {
            if(board[x][y] != 0) {
               firstBlockY = y;
            }
         }

         if(firstBlockY != board[0].length - 1) {
            for(int y = firstBlockY + 1; y < board[0].length; ++y) {
               if(board[x][y] == 0) {
                  // Each hole adds 5 × weights[16] ≈ 3.762 plus 0.001 per row below the top block:
                  // top at 20 and hole at 23 adds about 3.765.
                  holes += 5.0D * this.weights[16] + 0.001D * (double)(y - firstBlockY);
               }
            }
         }
      }

      return holes;
   }

   /**
    * Counts the places in columns 0 to 9 where a filled cell sits directly above an empty one,
    * over rows 0 to 26 against the row below.
    */
   public int countHorizontalTransitions(int[][] board) {
      int transitions = 0;

      for(int y = 0; y < 27; ++y) {
         for(int x = 0; x < 10; ++x) {
            if(board[x][y] != 0 && board[x][y + 1] == 0) {
               ++transitions;
            }
         }
      }

      return transitions;
   }

   /**
    * Sums a thresholded power of the difference in top-block row between each pair of neighbouring
    * columns; an empty column counts as row board[0].length.
    */
   public double sumColumnBumpiness(int[][] board) {
      double total = 0.0D;
      int prevBlockY = board[0].length;

      int y;
      // Scanning upward leaves prevBlockY at column 0's topmost filled row.
      for(y = board[0].length - 1; y >= 0; --y) {
         if(board[0][y] != 0) {
            prevBlockY = y;
         }
      }

      y = 1;

      // From here y indexes columns 1 onward, and row walks that column's cells.
      for(; y < board.length; ++y) {
         int blockY = board[y].length;

         for(int row = board[y].length - 1; row >= 0; --row) {
            if(board[y][row] != 0) {
               blockY = row;
            }
         }

         double height = (double)(prevBlockY - blockY);
         if(height < 0.0D) {
            height = -height;
         }

         // With weights[17] ≈ -0.617 the threshold adds about 3.083, so even level neighbours
         // contribute.
         double diff = height - 5.0D * this.weights[17];
         if(diff < 0.0D) {
            diff = 0.0D;
         }

         // The exponent 8 × weights[0] ≈ 0.739; a step of 2 gives 5.083^0.739 ≈ 3.32.
         total += Math.pow(diff, 8.0D * this.weights[0]);
         prevBlockY = blockY;
      }

      return total;
   }

   /**
    * Returns the first column index in row y whose cell is empty, or -1 when all ten are filled.
    */
   public int findFirstEmptyRow(int[][] board, int y) {
      for(int x = 0; x < 10; ++x) {
         if(board[x][y] == 0) {
            return x;
         }
      }

      return -1;
   }

   /**
    * Returns the distance from the first filled cell above row blockY in column x down to blockY,
    * or 0 if none; a block at row 6 with blockY 10 gives 4.
    */
   public int distanceToBlockInRow(int[][] board, int x, int blockY) {
      for(int y = 0; y < blockY; ++y) {
         if(board[x][y] != 0) {
            return blockY - y;
         }
      }

      return 0;
   }

   /**
    * Here x walks rows and y walks columns; each filled cell adds its height from the bottom, and
    * the mean feeds a squared penalty.
    */
   public double computeHeightPenalty(int[][] board) {
      int totalHeight = 0;
      int count = 0;

      for(int x = 0; x < board[0].length; ++x) {
         for(int y = 0; y < board.length; ++y) {
            if(board[y][x] != 0) {
               ++count;
               totalHeight += board[0].length - x;
            }
         }
      }

      double averageHeight = 0.0D;
      if(count != 0) {
         averageHeight = (double)totalHeight / (double)count;
         // The weight moves the threshold to about 4.424: a mean height of 8 gives 3.576² ≈ 12.79,
         // and any mean at or below the threshold gives 0.
         averageHeight -= 10.0D * this.weights[14];
         if(averageHeight < 0.0D) {
            averageHeight = 0.0D;
         }
      }

      // An empty board keeps the mean at 0, so it returns 0.
      return averageHeight * averageHeight;
   }
}
