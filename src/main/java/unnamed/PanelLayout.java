package unnamed;

import java.util.ArrayList;

/**
 * Column table: children fill rows left to right, a row holding the given number of columns. An
 * Integer userData is the number of columns the child spans. A column is as wide as its widest
 * child and a row as high as its tallest; spare width is shared equally between the columns and
 * every child is stretched over its cell. As in Layout, a width of 16 (or more: a filling child
 * inside a Margin) or a height of EventQueue.viewSize means "fill" and asks for no room.
 */
public final class PanelLayout implements Drawable {
	private final int columns;
	private final float hgap;
	private final float vgap;

	/**
	 * Per child: row, first column and span; filled by place.
	 */
	private int[][] cells = new int[0][];
	private float[] widths = new float[0];
	private float[] heights = new float[0];

	public PanelLayout(int columns, float hgap, float vgap) {
		this.columns = columns;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	private static int span(Widget child, int columns) {
		// The span is clamped to 1..columns. For example, 5 in a 3-column table gives 3, and 0
		// gives 1.
		if (child.userData instanceof Integer) return Math.max(1, Math.min(columns, (Integer) child.userData));
		return 1;
	}

	/**
	 * Assigns each child its row and columns, and measures the column widths and row heights.
	 */
	private void place(Panel panel) {
		ArrayList<Widget> children = panel.children;
		cells = new int[children.size()][];
		int row = 0, column = 0;
		for (int i = 0; i < children.size(); i++) {
			int span = span(children.get(i), columns);
			// A child that does not fit in the rest of the row starts the next row, and the cells
			// it skipped stay empty.
			if (column + span > columns) {
				row++;
				column = 0;
			}
			cells[i] = new int[] { row, column, span };
			column += span;
			// A full row wraps at once, except after the last child, so no empty trailing row is
			// counted.
			if (column >= columns && i < children.size() - 1) {
				row++;
				column = 0;
			}
		}
		widths = new float[columns];
		// With no children there are no rows, and the preferred height is 0.
		heights = new float[children.isEmpty() ? 0 : row + 1];
		// Single cells first, then spanning ones widen their last column if still too narrow.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < children.size(); i++) {
				Widget child = children.get(i);
				int[] cell = cells[i];
				float width = child.preferredWidth >= 16 ? 0 : child.preferredWidth;
				if (pass == 0) {
					float height = child.preferredHeight == EventQueue.viewSize ? 0 : child.preferredHeight;
					heights[cell[0]] = Math.max(heights[cell[0]], height);
					if (cell[2] == 1) widths[cell[1]] = Math.max(widths[cell[1]], width);
				} else if (cell[2] > 1) {
					float spanned = hgap * (cell[2] - 1);
					for (int c = cell[1]; c < cell[1] + cell[2]; c++) spanned += widths[c];
					// For example, a span of 2 over widths 30 and 20 with hgap 5 covers 55, so a
					// child of 70 adds 15 to the second column.
					if (width > spanned) widths[cell[1] + cell[2] - 1] += width - spanned;
				}
			}
		}
	}

	private static float sum(float[] values, float gap) {
		float total = 0;
		for (float value : values) total += value;
		return values.length == 0 ? 0 : total + gap * (values.length - 1);
	}

	public void onDetach(Panel panel) {
		place(panel);
		panel.preferredWidth = sum(widths, hgap);
		panel.preferredHeight = sum(heights, vgap);
	}

	public void onAttach(Panel panel) {
		// place rebuilds widths, so the spare added below is never added on top of a previous
		// pass.
		place(panel);
		// Spare width is split equally: a panel of 100 with content of 70 and 3 columns gives 10
		// each. It is never negative, so a narrow panel lets the columns overflow.
		float spare = Math.max(0, (panel.width - sum(widths, hgap)) / columns);
		float[] xs = new float[columns];
		float x = panel.x;
		for (int c = 0; c < columns; c++) {
			xs[c] = x;
			widths[c] += spare;
			x += widths[c] + hgap;
		}
		float[] ys = new float[heights.length];
		float y = panel.y;
		for (int r = 0; r < heights.length; r++) {
			ys[r] = y;
			y += heights[r] + vgap;
		}
		for (int i = 0; i < cells.length; i++) {
			Widget child = panel.children.get(i);
			int[] cell = cells[i];
			float width = hgap * (cell[2] - 1);
			for (int c = cell[1]; c < cell[1] + cell[2]; c++) width += widths[c];
			child.setSize(width, heights[cell[0]]);
			child.setPosition(xs[cell[1]], ys[cell[0]]);
		}
	}
}
