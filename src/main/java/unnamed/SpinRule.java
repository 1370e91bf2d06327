package unnamed;

public final class SpinRule extends Rule {

	public SpinRule(String key, String name, String description, int difficulty, boolean enabled) {
		super(key, name, description, null, difficulty, enabled);
	}
	
	/**
	 * Scans from row 0 downward; the first filled cell at row i gives height 28 - i, e.g. row 20
	 * gives 8, and an empty column gives 0.
	 */
	private int columnHeight(int[][] cells, int x) {
		for (int i = 0; i < 28; i++) {
			if (cells[x][i] != 0) {
				return 28-i;
			}
		}

		return 0;
	}

	@Override
	public boolean evaluate(Player player, int[][] cells, Tetromino piece, int[] rows) {
		if(!(piece instanceof IPiece)) {
			return false;
		}
		
		if(piece.rotation != 1 && piece.rotation != 3) {
			return false;
		}
		
		if(rows.length > 0 || player.pendingDrops <= 2) {
			return false;
		}

		int heightMin = 28;
		int heightMinIndex = -1;
		
		int[] columnHeights = new int[10];

		for (int i = 0; i < 10; i++) {
			columnHeights[i] = columnHeight(cells, i);
			// Strict comparison keeps the leftmost column on ties.
			if(columnHeights[i] < heightMin) {
				heightMin = columnHeights[i];
				heightMinIndex = i;
			}
		}
		
		// Closeness
		int maxDiff = 28;

		for(int i = 0; i < 10; i++) {
			if(i == heightMinIndex) continue;
			
			// The smallest gap between the well and any other column; a value of 6 or more means
			// every other column stands at least 6 higher.
			maxDiff = Math.min(maxDiff, columnHeights[i] - heightMin);
		}
		
		if(maxDiff < 6) {
			return false;
		}

		// In rotation 3 the piece's cells lie in column offsetX+1, and that column must be
		// directly left or right of the well.
		if(piece.rotation == 3 && (piece.offsetX+1 == heightMinIndex-1 || piece.offsetX+1 == heightMinIndex+1)) {
			return true;
		}

		// In rotation 1 the cells lie in column offsetX+2 instead.
		if(piece.rotation == 1 && (piece.offsetX+2 == heightMinIndex-1 || piece.offsetX+2 == heightMinIndex+1)) {
			return true;
		}

		return false;
	}
	
}
