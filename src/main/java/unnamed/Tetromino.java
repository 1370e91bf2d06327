package unnamed;

import java.io.IOException;

/**
 * The abstract base class which manages tetrominoes.
 */
public abstract class Tetromino implements Writable {

	/**
	 * The side length.
	 */
	public static final int SIZE = 4;

	/**
	 * The shape of the piece.
	 */
	public int[][] shape;

	/**
	 * The x offset of the top-left corner of the piece within the well.
	 */
	public int offsetX;

	/**
	 * The y offset of the top-left corner of the piece from the top of the
	 * well.
	 */
	public int offsetY;

	/**
	 * The number of quarter rotations applied to this shape, modulo 4.
	 */
	public int rotation;

	/**
	 * The colour used to fill blocks.
	 */
	public int colour;

	/**
	 * Returns a clone of this Tetromino.
	 *
	 * @return a clone of this Tetromino.
	 */
	@Override
	public Tetromino clone() {
		// Copies only position, colour, rotation and the shape cells; createCopy supplies a fresh
		// piece of the same subclass, whose shape array receives the cells.
		final Tetromino copy = createCopy();
		copy.offsetX = this.offsetX;
		copy.offsetY = this.offsetY;
		copy.colour = this.colour;
		copy.rotation = this.rotation;
		// Assumes a square shape, copying shape.length entries per column; a copy whose own shape
		// is smaller would overflow.
		for (int i = 0, length = shape.length; i < length; ++i)
			System.arraycopy(shape[i], 0, copy.shape[i], 0, length);
		return copy;

	}

	@Override
	public abstract String toString();

	/**
	 * How many distinct rotations the piece has; the computer player (Evaluator) tries each.
	 */
	public int getRotationCount() {
		return 4;
	}

	/**
	 * Creates a new {@code Tetromino} with the given ID.
	 *
	 * @param id
	 * the ID of Tetromino to create
	 * @return a new {@code Tetromino} with the given ID
	 * @throws RuntimeException
	 * if {@code id} is not a valid Tetromino ID
	 */
	public static Tetromino create(final int id) {
		// IDs 0 to 6 map to the seven piece classes; any other value throws, so serialised IDs
		// must stay in this order.
		switch (id) {
			case 0:
				return new IPiece();
			case 1:
				return new JPiece();
			case 2:
				return new LPiece();
			case 3:
				return new OPiece();
			case 4:
				return new SouthCell();
			case 5:
				return new TPiece();
		}
		if (id == 6) return new TetrominoSix();
		throw new RuntimeException();
	}

	/**
	 * Reads a Tetromino from the given data source.
	 *
	 * @param in
	 * the data source to read from
	 * @return a Tetromino read from the data source
	 * @throws IOException
	 * if an I/O error occurs
	 */
	public static Tetromino read(final DataReader in) throws IOException {
		// Reads type, colour, then rotation count, matching the order written by write; colour is
		// set before rotating so the filled cells carry it.
		Tetromino result = create(in.readByte());
		result.setColour(in.readInt());
		// Replays the rotations one by one from the spawn orientation; a count of 0 leaves it
		// unrotated.
		for (int i = 0, count = in.readByte(); i < count; ++i) result.rotate();
		return result;

	}

	public void rotate180() {
		rotate();
		rotate();
	}

	/**
	 * Returns null for a subclass not listed here, which makes clone fail on that subclass.
	 */
	public Tetromino createCopy() {
		Tetromino result = null;
		if (this instanceof IPiece) result = new IPiece();
		if (this instanceof JPiece) result = new JPiece();
		if (this instanceof LPiece) result = new LPiece();
		if (this instanceof OPiece) result = new OPiece();
		if (this instanceof SouthCell) result = new SouthCell();
		if (this instanceof TPiece) result = new TPiece();
		if (this instanceof TetrominoSix) result = new TetrominoSix();
		return result;
	}

	/**
	 * Writes type, colour and rotation only; offsets are not saved, so a piece read back starts at
	 * offset 0,0.
	 */
	public void write(final Writer out) throws IOException {
		out.writeByte(getType());
		out.writeInt(colour);
		out.writeByte(rotation);
	}

	/**
	 * Drops this {@code Tetromino} down row by row for as long as it does not
	 * collide with a wall or the stack.
	 *
	 * @param cells
	 * the well into which to drop this {@code Tetromino}
	 * @return {@code false} if this {@code Tetromino} could not move down at
	 * all
	 */
	public boolean dropInto(final int[][] cells) {
		// The first step is checked on its own so the caller can tell a piece that could not fall
		// at all from one that fell.
		if (!tryMove(0, 1, cells)) return false;

		Tetromino current = this;
		while (current.tryMove(0, 1, cells)) current = this;
		return true;
	}

	public abstract int getType();

	/**
	 * Places this {@code Tetromino} into the given cell map.
	 *
	 * @param cells
	 * the cells
	 */
	public void mergeInto(final int[][] cells) {
		// Shape is indexed [x][y], with x as the first index, like the well cells.
		for (int b = 0, y; b < shape.length; b = y) {
			for (int a = 0, x; a < shape.length; a = x) {
				if (shape[a][b] != 0) {
					// Throws rather than writing outside the well; the message carries the cell,
					// offsets, shape size and type to diagnose the placement.
					if (a + offsetX < 0 || a + offsetX >= cells.length)
						throw new RuntimeException(new StringBuilder().insert(0, "Ruggu X: ").append(a).append(" ").append(b).append(" ").append(offsetX).append(" ").append(offsetY).append(" ").append(shape.length).append(" ").append(shape[0].length).append(" ").append(getType()).toString());
					if (b + offsetY < 0 || b + offsetY >= cells[0].length)
						throw new RuntimeException(new StringBuilder().insert(0, "Ruggu Y: ").append(a).append(" ").append(b).append(" ").append(offsetX).append(" ").append(offsetY).append(" ").append(shape.length).append(" ").append(shape[0].length).append(" ").append(getType()).toString());
					// The stored value is the cell content set by setColour or rotate, not a plain
					// flag.
					cells[a + offsetX][b + offsetY] = shape[a][b];
				}
				x = a + 1;
			}
			y = b + 1;
		}
	}

	/**
	 * Sets the colour of this {@code Tetromino}.
	 *
	 * @param colour
	 * the colour
	 */
	public void setColour(final int colour) {
		// Only non-zero cells are recoloured, so empty cells stay 0 and are never treated as
		// filled.
		this.colour = colour;
		int y = 0;
		for (; y < shape.length; ++y)
			for (int x = 0; x < shape.length; ++x)
				if (shape[x][y] != 0)
					shape[x][y] = colour;

		BoardUtil.clearColorBits(shape);
	}

	/**
	 * Determines whether this {@code Tetromino}, at its current offset, lies
	 * outside the well or overlaps a filled cell.
	 *
	 * @param cells
	 * the cells
	 * @return {@code true} if this {@code Tetromino} collides
	 */
	public boolean collides(final int[][] cells) {
		// Only cells above the well are allowed: a negative y offset does not count as a
		// collision, so a piece may stick out of the top.
		int size = shape.length, x;
		for (int y = 0; y < size; ++y)
			for (x = 0; x < size; ++x)
				if (shape[x][y] != 0
					&& (
					x + offsetX >= cells.length
						|| y + offsetY >= cells[0].length
						|| x + offsetX < 0
						|| y + offsetY >= 0 && cells[x + offsetX][y + offsetY] != 0))
					return true;

		return false;
	}

	/**
	 * Rotates this {@code Tetromino} by 90 degrees.
	 */
	public void rotate() {
		int size = shape.length;
		int[][] shape2 = new int[size][size];

		// Keeps rotation in 0 to 3; four rotate calls return it to 0.
		rotation = rotation + 1 & 3;

		// Each new cell comes from the old shape read with y reversed, giving a quarter turn;
		// BoardUtil.rotateCell turns the cell content with it.
		for (int x = 0; x < size; ++x)
			for (int y = 0; y < size; ++y)
				shape2[y][x] = BoardUtil.stripHighBits(shape[x][size - 1 - y]);

		// A new array is used because rotating in place would overwrite cells still to be read.
		shape = shape2;
		BoardUtil.clearColorBits(shape);
	}

	public void rotate270() {
		rotate();
		rotate();
		rotate();
	}

	/**
	 * Compares placement, rotation, colour and class but not shape cells, which follow from class,
	 * rotation and colour.
	 */
	public boolean isSameAs(final Tetromino a) {
		if (a.offsetX != offsetX) return false;
		if (a.offsetY != offsetY) return false;
		if (a.rotation != rotation) return false;
		if (a.colour != colour) return false;
		if (a.getClass() != getClass()) return false;
		return true;
	}

	/**
	 * Moves first and undoes the move on collision, so on failure the offsets are exactly as
	 * before.
	 */
	public boolean tryMove(final int dx, final int dy, final int[][] cells) {
		offsetX += dx;
		offsetY += dy;
		if (collides(cells)) {
			offsetX -= dx;
			offsetY -= dy;
			return false;
		}

		return true;
	}

}
