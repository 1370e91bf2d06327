/*
 * Dims the player's 10 by 28 board and redraws pieces on the player's field panel. evaluate sets
 * every occupied cell to colour 12, keeps its 0xf00 bits, and redraws the placed piece's cells on
 * the field panel when the versus screen shows this player. isTriggered, once the player is in
 * either game-over state, turns every cell whose low five bits equal 12 into value 7 and redraws
 * it. Both methods return false.
 */
package unnamed;

public final class BoardDimmingRules extends Rule {
   @Override
   public boolean evaluate(Player player, int[][] cells, Tetromino piece, int[] rows) {
      for (int y = 0; y < 28; ++y) {
         for (int x = 0; x < 10; ++x) {
            // Because & binds tighter than |, a cell of 0x305 becomes 0x30c: bits 0x0f0 are
            // dropped along with the colour. Empty cells stay 0.
            if (player.board[x][y] != 0) {
               // keep the upper flag bits, replace the colour
               player.board[x][y] = 0xc | player.board[x][y] & 0xf00;
            }
         }
      }

      VersusScreen bview;
      PlayerFieldPanel fieldView;
      // Drawing is skipped when there is no board view, or when no field panel belongs to this
      // player; the board data has already been changed by then.
      if ((bview = Game2.boardView) != null && (fieldView = bview.findPlayerByState(player)) != null) {
         // Both axes run to piece.shape.length, so the shape is read as a square grid.
         for (int y = 0; y < piece.shape.length; ++y) {
            for (int x = 0; x < piece.shape.length; ++x) {
               if (piece.shape[x][y] != 0) {
                  // Shape coordinates are shifted by the piece's offset into board coordinates.
                  fieldView.playfield.setCell(x + piece.offsetX, y + piece.offsetY, piece.colour, 4.0F);
               }
            }
         }
      }

      return false;
   }

   @Override
   public boolean isTriggered(Player player) {
      // States other than the two game-over ones leave the board untouched.
      switch (player.state) {
      case GAME_OVER:
      case GAME_OVER_UNRANKED:
         VersusScreen bview = Game2.boardView;
         PlayerFieldPanel fieldView = null;
         if (bview != null) {
            fieldView = bview.findPlayerByState(player);
         }

         for (int y = 0; y < 28; ++y) {
            for (int x = 0; x < 10; ++x) {
               // Cells dimmed by evaluate always match, because their low nibble is 0xc and bit
               // 0x10 was cleared.
               if ((player.board[x][y] & 0x1f) == 12) {
                  player.board[x][y] = 7;
                  if (fieldView != null) {
                     fieldView.playfield.setCell(x, y, 16, -1.5F);
                  }
               }
            }
         }
         return false;
      default:
         break;
      }
      return false;
   }
}
