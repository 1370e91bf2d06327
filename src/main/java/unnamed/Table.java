package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A data table: a header row and, below it, scrolling rows of cells. Each row has a key object
 * it is found by; a cell is a Widget, or any other object shown as text. Columns are as wide as
 * their widest cell; spare width goes to the columns not aligned MIN.
 */
public class Table extends Panel {
	public static final float COLUMN_GAP = 0.15f;

	private final float textScale;
	private final int visibleRows;
	private Alignment[] alignments;
	private Record header;
	private final Panel body;
	private final List<Record> rows = new ArrayList<Record>();
	private float[] columnWidths = new float[0];
	private Record selected;

	public Table(String[] headers, Alignment[] columnAlign, float textScale, int visibleRows) {
		super(new Layout());
		this.textScale = textScale;
		this.visibleRows = visibleRows;
		body = new Panel(new GridLayout(Axis.Y, 0));
		// Rows go into body, which scrolls; the header is added to the table itself, so it stays
		// above them.
		add(new ScrollPane(body), Layout.centerKey);
		setColumns(headers, columnAlign);
	}

	public void setColumns(String[] headers, Alignment[] columnAlign) {
		alignments = columnAlign;
		// The old header is removed, so only one sits at the top.
		if (header != null) remove(header);
		header = new Record(this, null, headers);
		add(header, Layout.topKey);
	}

	Widget cellOf(Object cell) {
		if (cell instanceof Widget) return (Widget) cell;
		// null shows as an empty cell; any other non-Widget shows its toString text.
		Label label = new Label(cell == null ? "" : cell.toString());
		label.setTextScale(textScale);
		return label;
	}

	public Record addRow(Object key, Object... cells) {
		Record row = new Record(this, key, cells);
		rows.add(row);
		// rows and body.children are kept in the same order.
		body.add(row, Anchor.ZOOM);
		return row;
	}

	public int size() {
		return rows.size();
	}

	public Object getRow(int index) {
		return rows.get(index).key;
	}

	public Record getRowWidget(int index) {
		return rows.get(index);
	}

	public Record rowOf(Object key) {
		for (Record row : rows)
			if (Objects.equals(row.key, key)) return row;
		return null;
	}

	public void setCell(int row, int column, Object cell) {
		rows.get(row).setCell(column, cell);
	}

	public void setCellOf(Object key, int column, Object cell) {
		Record row = rowOf(key);
		if (row != null) row.setCell(column, cell);
	}

	public void swapRows(int i, int j) {
		Record row = rows.get(i);
		rows.set(i, rows.get(j));
		rows.set(j, row);
		// Indices i and j are reused for body.children, which relies on both lists having the same
		// order.
		body.children.set(i, rows.get(i));
		body.children.set(j, rows.get(j));
		body.invalidate();
	}

	public void removeRow(int index) {
		Record row = rows.remove(index);
		// Clearing the selection keeps getSelectedItem from returning a removed row's key.
		if (row == selected) selected = null;
		body.remove(row);
	}

	public void clear() {
		while (!rows.isEmpty()) removeRow(rows.size() - 1);
	}

	public void refresh() {
		invalidate();
	}

	public Object getSelectedItem() {
		return selected == null ? null : selected.key;
	}

	public void setSelectedItem(Object key) {
		// An unknown key clears the selection.
		selected = rowOf(key);
	}

	Record getSelectedRow() {
		return selected;
	}

	void choose(Record row) {
		selected = row;
		// selected is set first, so listeners read the new selection.
		notifyListeners(0, 0);
	}

	Alignment getAlignment(int column) {
		// A column without a given alignment is LEFT.
		return column < alignments.length ? alignments[column] : Alignment.LEFT;
	}

	/**
	 * The widest cell of each column, header included, plus the gaps between them.
	 */
	float getContentWidth() {
		float total = 0;
		for (float width : columnWidths) total += width;
		// For example, widths 30, 20 and 10 give 60 + 2 × 0.15 = 60.3.
		return total + COLUMN_GAP * Math.max(0, columnWidths.length - 1);
	}

	/**
	 * The column widths for a row of the given width: the spare width is shared by the columns
	 * not aligned MIN.
	 */
	float[] getColumnWidths(float rowWidth) {
		float[] widths = columnWidths.clone();
		int shared = 0;
		for (int i = 0; i < widths.length; i++)
			if (getAlignment(i) != Alignment.MIN) shared++;
		float spare = rowWidth - getContentWidth();
		if (spare > 0 && shared > 0)
			for (int i = 0; i < widths.length; i++)
				if (getAlignment(i) != Alignment.MIN) widths[i] += spare / shared;
		return widths;
	}

	/**
	 * Measures the columns over all rows first; the height shows at most visibleRows rows.
	 */
	@Override
	public void measure() {
		// The widths are reset on every measure, so columns shrink again once wide rows are gone.
		columnWidths = new float[alignments.length];
		measureColumns(header);
		for (Record row : rows) measureColumns(row);
		// Columns are measured before super.measure, because each Record's onDetach reads
		// getContentWidth.
		super.measure();
		float rowHeight = header.preferredHeight;
		// Every row is taken to be as high as the header. For example, a header of 2 and 5 visible
		// rows cap the height at 12.
		preferredHeight = Math.min(preferredHeight, header.preferredHeight + visibleRows * rowHeight);
	}

	private void measureColumns(Record row) {
		for (int i = 0; i < row.children.size() && i < columnWidths.length; i++) {
			Widget cell = row.children.get(i);
			// Panel cells are measured here so their preferred width is current; super.measure
			// measures them again.
			if (cell instanceof Panel) ((Panel) cell).measure();
			columnWidths[i] = Math.max(columnWidths[i], cell.preferredWidth);
		}
	}
}
