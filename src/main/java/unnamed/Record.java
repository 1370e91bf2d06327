/*
 * Lays out one table row: a cell per column, built by the owning table and placed by the table's
 * shared column widths, so all rows line up. Pressing a row makes the table select it, and the
 * selected row draws a faint highlight.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * One row of a Table: a cell Widget per column, placed by the table's column widths. A click on
 * a row with a key selects it and notifies the table's listeners.
 */
public final class Record extends Panel implements Drawable {
	private final Table table;
	public Object key;
	private float red = 1, green = 1, blue = 1;

	public Record(Table table, Object key, Object[] cells) {
		super(new Layout2());
		this.table = table;
		this.key = key;
		for (int i = 0; i < cells.length; i++) add(table.cellOf(cells[i]));
	}

	/**
	 * Removing and then inserting at the same index keeps the column order. The null constraint
	 * clears userData, and the row colour is applied again to the new cell.
	 */
	public void setCell(int column, Object cell) {
		Widget widget = table.cellOf(cell);
		remove(children.get(column));
		add(column, widget, null);
		applyColor(widget);
	}

	/**
	 * Colours the text of every cell.
	 */
	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		for (Widget cell : children) applyColor(cell);
	}

	private void applyColor(Widget cell) {
		if (cell instanceof Label) ((Label) cell).setColor(red, green, blue);
	}

	public void onDetach(Panel panel) {
		float height = 0;
		for (Widget cell : children) height = Math.max(height, cell.preferredHeight);
		preferredWidth = table.getContentWidth();
		preferredHeight = height;
	}

	/**
	 * Each cell keeps at most its preferred size, is aligned within its column and is centred
	 * vertically: with a column 3 wide and a cell 2 wide, RIGHT shifts the cell by 1 and CENTER by
	 * 0.5.
	 */
	public void onAttach(Panel panel) {
		float[] widths = table.getColumnWidths(width);
		float left = x;
		for (int i = 0; i < children.size() && i < widths.length; i++) {
			Widget cell = children.get(i);
			float cellWidth = Math.min(cell.preferredWidth, widths[i]);
			float cellHeight = Math.min(cell.preferredHeight, height);
			cell.setSize(cellWidth, cellHeight);
			float offset = 0;
			Alignment alignment = table.getAlignment(i);
			if (alignment == Alignment.RIGHT) offset = widths[i] - cell.width;
			if (alignment == Alignment.CENTER) offset = (widths[i] - cell.width) / 2;
			cell.setPosition(left + offset, y + (height - cell.height) / 2);
			left += widths[i] + Table.COLUMN_GAP;
		}
	}

	@Override
	public boolean isHittable() {
		return key != null;
	}

	@Override
	public void onMouseDown(float x, float y) {
		table.choose(this);
	}

	@Override
	public void notifyListeners(float x, float y) {
		table.choose(this);
	}

	@Override
	public void background(boolean g, float alpha) {
		// Only the selected row gets the white quad at 0.15 alpha, and only when g is false.
		if (table.getSelectedRow() == this && !g) {
			GL11.glColor4f(1, 1, 1, 0.15f * alpha * getScale());
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(0, 0);
			GL11.glVertex2f(0, height);
			GL11.glVertex2f(width, height);
			GL11.glVertex2f(width, 0);
			GL11.glEnd();
		}
		super.background(g, alpha);
	}
}
