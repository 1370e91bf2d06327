package unnamed;

/**
 * Shows the next piece in a 4x4 preview grid. setPiece finds the bounding box of the piece's
 * non-zero cells and offsets the grid so that box is centred. layout places the grid one scale
 * unit along y from the panel origin, 4 by 4 scale units in size.
 */
public final class NextPiecePanel extends InfoPanel {
   public PlayField previewGrid = new PlayField(4, 4, 4, false);

   @Override
   public double getHeight() {
      return 4.0;
   }

   @Override
   public void setPiece(int[][] pieceShape) {
      super.setPiece(pieceShape);
      // Example: cells only in column 1 of a 4x4 shape, rows 0 to 3, give minX = maxX = 1, minY =
      // 0, maxY = 3. The offset is then ((3-1-1)/2, (3-3-0)/2) = (0.5, 0).
      int maxX = 0;
      int maxY = 0;
      // Minimums start at the array sizes so any filled cell lowers them. An all-zero shape keeps
      // them there with maximums at 0.
      int minX = pieceShape.length;
      int minY = pieceShape[0].length;

      for (int i = 0; i < pieceShape.length; ++i) {
         for (int j = 0; j < pieceShape[i].length; ++j) {
            if (pieceShape[i][j] != 0) {
               if (i < minX) {
                  minX = i;
               }

               if (j < minY) {
                  minY = j;
               }

               if (i > maxX) {
                  maxX = i;
               }

               if (j > maxY) {
                  maxY = j;
               }
            }
         }
      }

      // centre the piece inside the 4x4 preview
      this.previewGrid.setOffset((3 - maxX - minX) / 2.0F, (3 - maxY - minY) / 2.0F);
      this.previewGrid.setStaticGrid(pieceShape);
   }

   @Override
   public void layout(float x, float y, float scale) {
      super.layout(x, y, scale);
      this.previewGrid.setPosition(x, y + scale);
      this.previewGrid.setSize(scale * 4.0F, scale * 4.0F);
   }

   public NextPiecePanel(PlayerFieldPanel fieldPanel) {
      super(fieldPanel, "Next piece");
      this.panel.add(this.previewGrid);
   }
}
