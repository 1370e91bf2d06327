/*
 * Draws a rectangular grid of coloured cells in OpenGL, built from a static cell grid, a 4×4 piece
 * mask shown at a piece position and, fainter, at a ghost position, and per-cell and per-row
 * animation state. Setters change that state and raise dirty flags, update() advances the fades
 * and scrolls once per clock step, and background() draws the result. Static drawing at full
 * opacity is compiled into one display list, which is rebuilt only when the dirty flag is set.
 * renderCells draws in three passes: filled cells, outline edges from four cached edge grids, then
 * white bands where rows are still sliding.
 */
package unnamed;

import java.util.Arrays;

import org.lwjgl.opengl.GL11;

public final class PlayField extends Widget {

	private int columns;
	private int totalRows;
	public static final int GRID_SIZE = 4;
	/**
	 * Rows that fit in the widget height; rows beyond this count in totalRows sit above the view.
	 */
	private int viewRows;
	private float offsetX;
	private float offsetY;
	
	private float brightness;
	
	private float rotation;
	
	private float dropInterval = 0;

	private float glowRed;
	private float glowGreen;
	private float glowBlue;
	private float intensity;
	private float flashAlpha;
	
	private float cellWidth;
	private float cellHeight;
	
	private boolean hasBorder;
	/**
	 * True only when no animation moved during the last update, which lets background() reuse the
	 * display list.
	 */
	private boolean cachedValid;
	/**
	 * Tells renderCells to rebuild the four edge-kind grids before drawing outlines.
	 */
	private boolean dirtyCells;
	/**
	 * Display list that holds the compiled full-opacity cell drawing; it is allocated in the
	 * constructor and freed in dispose().
	 */
	private int displayList;
	/**
	 * Set when the display list no longer matches the state; cleared only when background()
	 * recompiles it.
	 */
	private boolean dirty;
	/**
	 * Hidden rows above the view, so row y is drawn at y minus scrollBase. With 22 stored and 20
	 * visible rows, row 2 is drawn at the top.
	 */
	private float scrollBase;
	
	/**
	 * Extra downward offset in rows, added by shiftRowsUp and drained in update() at dropInterval
	 * rows per second.
	 */
	private float scrollOffset;
	
	/**
	 * Per-row offset, in rows, by which a row is drawn higher than its slot; update() decays it
	 * back to 0.
	 */
	private float[] rowScroll;
	
	/**
	 * Per-cell animation amount. Positive values fade out at 12 per second, negative values rise
	 * to 0 at 1 per second.
	 */
	private float[][] cellOffset;
	/**
	 * Per-cell animation code: kind in the low five bits plus FLAG_LOCKED or FLAG_SPECIAL.
	 * update() clears it once its offset crosses zero.
	 */
	private int[][] cellFlags;
	
	private float targetFlash;
	/**
	 * Eased toward topRow in update(); while it is below topRow, a white band fills the gap.
	 */
	private float visibleRows;
	
	/**
	 * Cell codes indexed [column][row]: kind in MASK_KIND, edge flags, and bit 0x20 for shaded
	 * cells.
	 */
	private int[][] staticGrid;
	/**
	 * 4×4 mask indexed [x][y], drawn both at the piece origin and at the ghost origin.
	 */
	private int[][] ghostMask;
	private int ghostColumn;
	private int ghostRow;
	private boolean ghostEnabled;
	
	/**
	 * Rows above this index are neither drawn nor clipped into view.
	 */
	private int topRow;
	
	private int pieceColumn;
	private int pieceRow;
	
	/**
	 * Gates the per-row and per-cell animation loop in update(); it stays set while any row or
	 * cell is still moving.
	 */
	private boolean needsRedraw;
    /**
     * Four cached edge grids filled from cellFlags and the current cells. Each holds the kind that
     * gets a top, bottom, left or right outline; the float grids hold the matching alpha scale.
     */
    private int[][] lockedKind;
    private int[][] bottomKind;
    private int[][] pieceKindLeft;
    private int[][] pieceKind;
	private float[][] lockedBrightnessB;
    private float[][] lockedAlpha;
    private float[][] pieceBrightness;
	private float[][] pieceBrightnessD;
	/**
	 * Rows below this index draw shaded KIND_DARK cells as KIND_YELLOW.
	 */
	private int garbageLimit;
	public static final int TILE_SIZE = 32;
	/**
	 * Colour components and alpha indexed by cell kind; each table has 32 entries, so any value
	 * masked with MASK_KIND is a valid index.
	 */
	private static final float[] colorGreen = new float[]{0f,0.1f,1f,  1f,0.25f,0.1f,  1f,1f,0.5f,  0.5f,1f,0.15f,  0f,0.85f,0.85f,  0f,-0.66f, 0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};
	private static final float[] colorRed = new float[]{0f,1f,0f,  0.95f,0.25f,1f,  0.1f,1f,0.9f,  0.5f,1.2f,0.15f,  0f,1f, 0.55f, 0.45f,-0.66f, 0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};
    private static final float[] colorBlue = new float[]{0f,0.1f,0f,  0.25f,1f,1f,  1f,1f,0.1f,  0.5f,0.1f,0.15f,  0f,0.1f,0.05f, 0.05f,-0.66f, 0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};
    /**
     * Edge flags: FLAG_PIECE draws a top edge, FLAG_BLOCK a bottom edge, FLAG_LOCKED a left edge
     * and FLAG_SPECIAL a right edge.
     */
    public static final int FLAG_PIECE = 1 << 8;
    public static final int FLAG_BLOCK = 1 << 10;
    public static final int FLAG_LOCKED = 1 << 11;
    private static final float[] alphaTable;
    static {
        alphaTable = new float[]{1f,1f,1f,  1f,1f,1f,  1f,1f,1f,  1f,1f,1f,  1f,1f,1f,  1f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};
    }
    public static final int KIND_GHOST = 16;

	public static final int MASK_COLOR = 0xF00;
	public static final int FLAG_SPECIAL = 1 << 9;
	public static final int MASK_KIND = 0x1F;
	
	public static final int KIND_EMPTY = 0;
	public static final int KIND_GREEN = 2;
	public static final int KIND_RED = 3;
	public static final int KIND_MAGENTA = 5;
	public static final int KIND_LIME = 6;
	public static final int KIND_BROWN = 7;
	public static final int KIND_LIGHT = 8;
	public static final int KIND_TEAL = 9;
	public static final int KIND_BLUE = 10;
	public static final int KIND_GREY = 9;
	public static final int KIND_SHADOW = 11;
	public static final int KIND_CYAN = 12;
	public static final int KIND_DARK = 13;
	public static final int KIND_YELLOW = 14;
	public static final int KIND_WHITE = 15;
	public static final int STATE_ACTIVE = 1;
	
	/**
	 * Creates a play field with given size.
	 * @param size_x horizontal cell count of play field
	 * @param visibleSize_y rows visible to user of play field
	 * @param size_y rows stored in play field. The hidden rows are above the visible rows
	 * @param hasBorder whether the background and frame of the play field are drawn
	 */
	public PlayField(int size_x, int visibleSize_y, int size_y, boolean hasBorder) {
		this.hasBorder = hasBorder;
		this.columns = size_x;
		this.totalRows = size_y;
		this.viewRows = visibleSize_y;
		// Number of hidden rows; with 22 stored and 20 visible rows this is 2.
		this.scrollBase = this.totalRows - this.viewRows;
		
		offsetX = 0;
		offsetY = 0;
		// Preferred size is 0.4 units per cell, so 10 columns ask for a width of 4.
		preferredWidth = columns * 0.4f;
		preferredHeight = viewRows * 0.4f;
		
		lockedKind = new int[columns][totalRows];
		bottomKind = new int[columns][totalRows];		
		pieceKindLeft = new int[columns][totalRows];
		pieceKind = new int[columns][totalRows];
		lockedAlpha = new float[columns][totalRows];
		lockedBrightnessB = new float[columns][totalRows];
		pieceBrightness = new float[columns][totalRows];
		pieceBrightnessD = new float[columns][totalRows];
		staticGrid = new int[columns][totalRows];
		cellOffset = new float[columns][totalRows];
		cellFlags = new int[columns][totalRows];
		ghostMask = new int[GRID_SIZE][GRID_SIZE];
		rowScroll = new float[totalRows];
		brightness = 1;
		
		targetFlash = 0;
		intensity = 0;
		flashAlpha = 0;
		topRow = 0;
		visibleRows = 0;

		setGhostEnabled(true);
		// Needs a current OpenGL context, as does every GL call in this class.
		displayList = GL11.glGenLists(1);
	}
	
	@Override
	public void dispose() {
		super.dispose();

		GL11.glDeleteLists(displayList, 1);
	}
	
	/**
	 * Moves the animation state of rows 0 to amount-1 down one row, overwriting row amount, while
	 * row 0 keeps its own state. It then raises the scroll of rows 0 to amount by one so they
	 * slide down into place. With amount 3, row 3 takes row 2's state and rows 0–3 each start one
	 * row higher. amount must be below totalRows.
	 */
	public void shiftRowsDown(int amount) {
		for (int y = amount; y > 0; y--) {
			rowScroll[y] = rowScroll[y-1];
			for (int x = 0; x < columns; x++) {
				cellOffset[x][y] = cellOffset[x][y-1];
				cellFlags[x][y] = cellFlags[x][y-1];
			}
		}
		for (int y = 0; y <= amount; y++) {
			rowScroll[y]++;
		}
		
		cachedValid = false;
		dirty = true;
		needsRedraw = true;
	}
	
	/**
	 * Shift rows out of play field by given amount.
	 * @param amount count of rows to shift out
	 */
	public void shiftRowsUp(int amount) {
		// Animation state moves up by amount. The freed bottom rows get zero scroll and offsets,
		// and scrollOffset grows so that the whole field first draws amount rows lower and then
		// drains back up.
		for (int y = 0; y < totalRows-amount; y++) {
			rowScroll[y] = rowScroll[y+amount];
			for (int x = 0; x < columns; x++) {
				cellOffset[x][y] = cellOffset[x][y+amount];
				cellFlags[x][y] = cellFlags[x][y+amount];
			}
		}
		for (int y = totalRows-amount; y < totalRows; y++) {
			rowScroll[y] = 0;
			for (int x = 0; x < columns; x++) {
				cellOffset[x][y] = 0;
			}
		}
		scrollOffset += amount;
		cachedValid = false;
		dirty = true;
		needsRedraw = true;
	}
	
	/**
	 * @return horizontal count of play field cells
	 */
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Advances the fading, scrolling and cell animations by the elapsed frame time.
	 */
	@Override
	public void update() {
        // Each clamp holds a value within a per-step window around its current value, so it moves
        // toward the target at a bounded rate. Flash moves at 2 per second, and visibleRows drops
        // up to 96 rows per second but rises only 12.
        flashAlpha = MathUtil.clamp(targetFlash, flashAlpha - Clock.STEP * 2, flashAlpha + Clock.STEP * 2);
        visibleRows = MathUtil.clamp(topRow, visibleRows - Clock.STEP * 96, visibleRows + Clock.STEP * 12);
		// Any change in intensity also changes the compiled colours, so the display list is marked
		// dirty.
		if (intensity != brightness) {
			intensity = MathUtil.clamp(brightness, intensity - Clock.STEP * 2, intensity + Clock.STEP * 2);
			dirty = true;
		}
		
		// Assumed static until one of the animations below moves.
		cachedValid = true;
		
		scrollOffset -= dropInterval * Clock.STEP;
		if (scrollOffset <= 0) {
			scrollOffset = 0;
		} else {
			cachedValid = false;
			dirty = true;
		}

        // The per-row and per-cell loop is skipped once nothing is animating, but the fades and
        // scroll above still run every step.
        if (!needsRedraw) {
			return;
		}

		needsRedraw = false;
		for (int y = 0; y < totalRows; y++) {
			// Decay speed is at least 16 rows per second and grows with distance: a scroll of 1
			// settles in about 1/16 s, a scroll of 10 starts at 40 rows per second.
			rowScroll[y] -= Clock.STEP * Math.max(16, rowScroll[y] * 4);
			if (rowScroll[y] < 0) {
				rowScroll[y] = 0;
			} else {
				cachedValid = false;
				dirty = true;
		    	needsRedraw = true;
			}
			
			for (int x = 0; x < columns; x++) {
				if (cellFlags[x][y] != 0) {
					cachedValid = false;
					dirty = true;
					dirtyCells = true;
					// Cells whose offset is exactly 0 keep their flags and no longer move.
					if (cellOffset[x][y] > 0) {
						cellOffset[x][y] -= Clock.STEP * 12;
						if (cellOffset[x][y] < 0) {
							cellFlags[x][y] = 0;
						} else {
					    	needsRedraw = true;
						}
					} else if (cellOffset[x][y] < 0) {
						cellOffset[x][y] += Clock.STEP;
						if (cellOffset[x][y] > 0) {
							cellFlags[x][y] = 0;
						} else {
					    	needsRedraw = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void background(boolean focused, float t) {
        if (t == 0) {
			return;
		}

		// Tilts the field about a vertical axis through its centre. The same test at the end pops
		// the matrix, so push and pop stay paired.
		if (Math.abs(rotation) > 0.0001) {
            GL11.glPushMatrix();
	        GL11.glTranslatef(width / 2, 0, 0);
	        GL11.glRotatef(rotation, 0, 1, 0);
	        GL11.glTranslatef(-width / 2, 0, 0);
		}

        // Dark backdrop from the eased visible top down to the bottom, more opaque when the field
        // is unfocused.
        if (hasBorder) {
			if (focused) {
				GL11.glColor4f(0, 0, 0, 0.70f * t);
			} else {
				GL11.glColor4f(0, 0, 0, 0.85f * t);
			}
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(0, height);
			GL11.glVertex2f(width, height);
			GL11.glVertex2f(width, visibleRows * cellHeight);
			GL11.glVertex2f(0, visibleRows * cellHeight);
            GL11.glEnd();
		}

        float activeTransparency = t;
        // An unfocused field fades its cells out as the flash value rises.
        if (!focused) {
			activeTransparency *= (1 - flashAlpha);
		}		
				
        if (activeTransparency > 0) {
            EventQueue.disableLineSmooth();
			// The list is compiled at opacity 1, so any partial transparency or ongoing animation
			// draws in immediate mode instead.
			if (cachedValid && activeTransparency == 1) {
				if (dirty) {
					dirty = false;
					GL11.glNewList(displayList, GL11.GL_COMPILE);
					renderCells(1);
                    GL11.glEndList();
				}
                GL11.glCallList(displayList);
			} else {
				renderCells(activeTransparency);
			}
		}
		EventQueue.enableLineSmooth();
		
		if (hasBorder) {
			// White band covering the rows between the eased top and topRow while the top is still
			// catching up.
			if (visibleRows < topRow) {
				GL11.glColor4f(1, 1, 1,  t);
				GL11.glBegin(GL11.GL_QUADS);
				GL11.glVertex2f(0, topRow * cellHeight);
				GL11.glVertex2f(width, topRow * cellHeight);
				GL11.glVertex2f(width, visibleRows * cellHeight);
				GL11.glVertex2f(0, visibleRows * cellHeight);
				GL11.glEnd();
			}
			
            // Additive outline in the highlight colour; the standard blend function is restored
            // afterwards.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			GL11.glColor4f(glowRed, glowGreen, glowBlue, 0.25f * t);
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(0, height);
			GL11.glVertex2f(width, height);
			GL11.glVertex2f(width, visibleRows * cellHeight);
			GL11.glVertex2f(0, visibleRows * cellHeight);
            GL11.glEnd();
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		if (Math.abs(rotation) > 0.0001) {
            GL11.glPopMatrix();
		}
	}

	/**
	 * Offsets are in cells and are applied as a translation inside renderCells, so they also end
	 * up in the compiled list.
	 */
	public void setOffset(float dx, float dy) {
		offsetX = dx;
		offsetY = dy;
		dirty = true;
	}

	public void resetScroll() {
		scrollOffset = 0;
	}

	/**
	 * The first argument becomes the horizontal origin of the piece mask and the second the
	 * vertical one; an unchanged position returns early to avoid a recompile.
	 */
	public void setPiecePosition(int piecePositionX, int piecePositionY) {
		if (pieceRow == piecePositionX && pieceColumn == piecePositionY) {
			return;
		}

		pieceRow = piecePositionX;
		pieceColumn = piecePositionY;
		dirty = true;
		dirtyCells = true;
	}
	
	/**
	 * The sign of fade picks the animation: positive fades the cell out quickly, negative brings
	 * it in over up to one second per unit.
	 */
	public void setCell(int x, int y, int flags, float fade) {
		cellOffset[x][y] = fade;
		cellFlags[x][y] = flags;
		needsRedraw = true;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Sets only the target; update() eases intensity toward it and marks the list dirty.
	 */
	public void setBrightness(float brightness) {
		if (this.brightness == brightness) {
			return;
		}

		this.brightness = MathUtil.clamp(brightness, 0, 1);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// Cells are sized so that only the visible rows fill the height; hidden rows fall above
		// the widget.
		this.cellWidth = this.width / columns;
		this.cellHeight = this.height / viewRows;
		
		dirty = true;
	}

	/**
	 * Stores the reciprocal, so f is seconds per row: f = 0.5 drains scrollOffset at 2 rows per
	 * second.
	 */
	public void setDropInterval(float f) {
		dropInterval = 1.0f / f;
	}

	/**
	 * A 4×4 mask is copied into the existing array. Any other shape goes into a fresh zeroed 4×4
	 * array, copying each column's own length, so a mask smaller than 4×4 leaves the rest empty.
	 */
	public void setPiece(int[][] mask) {
        if (mask.length == GRID_SIZE && mask[0].length == GRID_SIZE) {
			for (int y = 0; y < GRID_SIZE; y++) {
				System.arraycopy(mask[y], 0, ghostMask[y], 0, GRID_SIZE);
			}
		} else {
			ghostMask = new int[GRID_SIZE][GRID_SIZE];
			for (int y = 0; y < mask.length; y++) {
				System.arraycopy(mask[y], 0, ghostMask[y], 0, mask[y].length);
			}
		}
		dirty = true;
		dirtyCells = true;
	}

	public void setGhostPosition(int ghostX, int ghostY) {
		if (ghostColumn == ghostX && ghostRow == ghostY) {
			return;
		}

		ghostColumn = ghostX;
		ghostRow = ghostY;
		dirty = true;
		dirtyCells = true;
	}
	
	/**
	 * Draws with additive blending in three passes: filled cells, outline segments, then white
	 * bands for sliding rows. It draws nothing until setSize has given the cells a non-zero size.
	 */
	private void renderCells(float transparency) {
		if (Math.abs(cellWidth) < 0.0001 || Math.abs(cellHeight) < 0.0001) {
			return;
		}

		if (offsetX != 0 || offsetY != 0) {
            GL11.glTranslatef(offsetX * cellWidth, offsetY * cellHeight, 0);
		}

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		
		GL11.glBegin(GL11.GL_QUADS);
		for (int y = topRow; y < totalRows; y++) {
			// Screen position of a row includes its own slide and the global scroll. Rows outside
			// the range from topRow to the widget height are skipped, and rows that straddle it
			// are clipped.
			float py0 = (y - rowScroll[y] + scrollOffset - scrollBase) * cellHeight;
			float py1 = py0 + cellHeight;
			
			if (py1 < topRow * cellHeight || py0 > height) {
				continue;
			}
			
			if (py0 < topRow * cellHeight) {
				py0 = topRow * cellHeight;
			}
			
			if (py1 > height) {
				py1 = height;
			}
			
			for (int x = 0; x < columns; x++) {
				int cell = staticGrid[x][y];
				int oldCell = cellFlags[x][y] & MASK_KIND;
				
				float ghostAlpha = 0.4f;
				
				// Empty static cells show the piece mask at alpha 0.4 when inside the piece box,
				// otherwise the ghost box at alpha 0.1.
				if (cell == 0 && x >= pieceRow && x < pieceRow + GRID_SIZE && y >= pieceColumn && y < pieceColumn + GRID_SIZE) {
					cell = ghostMask[x - pieceRow][y - pieceColumn];
				}
				
				if (cell == 0 && ghostEnabled && x >= ghostColumn && x < ghostColumn + GRID_SIZE && y >= ghostRow && y < ghostRow + GRID_SIZE) {
					cell = ghostMask[x - ghostColumn][y - ghostRow];
					if (cell != 0) {
						ghostAlpha = 0.1f;
					}
				}
				
				// Animated kinds other than KIND_WHITE and KIND_GHOST draw a fading quad of their
				// own colour. Zeroing oldCell afterwards means the colour subtraction below only
				// applies to those two kinds.
				if (oldCell != 0 && oldCell != KIND_WHITE && oldCell != KIND_GHOST) {
                    GL11.glColor4f(colorRed[oldCell], colorGreen[oldCell], colorBlue[oldCell], alphaTable[oldCell] * cellOffset[x][y] * 0.3f * transparency * intensity);
                    GL11.glVertex2f(x * cellWidth, py1);
                    GL11.glVertex2f((x+1) * cellWidth, py1);
                    GL11.glVertex2f((x+1) * cellWidth, py0);
                    GL11.glVertex2f(x * cellWidth, py0);
					oldCell = 0;
				}
				
				if (cell != 0) {
					// cells with bit 0x20 are drawn as a shaded triangle fan
					if ((cell & 0x20) != 0) {
						// Shaded KIND_DARK cells in rows below garbageLimit are drawn as
						// KIND_YELLOW while keeping their other bits.
						if ((cell & MASK_KIND) == KIND_DARK && y < garbageLimit) {
							cell = cell & ~MASK_KIND | KIND_YELLOW;
						}
						float red = colorRed[cell & MASK_KIND];
						float green = colorGreen[cell & MASK_KIND];
						float blue = colorBlue[cell & MASK_KIND];
						float alpha = alphaTable[cell & MASK_KIND];

						// With a negative offset, as setGarbageLimit sets, subtracting the colour
						// times the offset adds it, so the cell is brightened until the offset
						// reaches 0.
						if (oldCell != 0) {
							red -= colorRed[oldCell] * cellOffset[x][y];
							green -= colorGreen[oldCell] * cellOffset[x][y];
							blue -= colorBlue[oldCell] * cellOffset[x][y];
						}
						
						// Three phase-shifted sine terms shade the fan corners by up to 0.15,
						// varying with column and drawn row.
						float t1 = 0.15f * (float)Math.sin(0.5f * ((float)x + py0/cellHeight));
						float t2 = 0.15f * (float)Math.sin(0.5f * ((float)x + py0/cellHeight + 1));
						float t3 = 0.15f * (float)Math.sin(0.5f * ((float)x + py0/cellHeight + 2));
						
                        // A fan cannot be drawn inside a GL_QUADS block, so the batch is ended and
                        // restarted around it.
                        GL11.glEnd();
                        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
                        GL11.glColor4f(red + t2, green + t2, blue + t2, (alpha * ghostAlpha * transparency * intensity) * 1.6f); GL11.glVertex2f(x * cellWidth, py1);
						
                        GL11.glColor4f(red + t1, green + t1, blue + t1, (alpha * ghostAlpha * transparency * intensity) * 1.6f); GL11.glVertex2f(x * cellWidth, py0);
                        GL11.glColor4f(red + t2, green + t2, blue + t2, (alpha * ghostAlpha * transparency * intensity) * 1.6f); GL11.glVertex2f((x+1) * cellWidth, py0);
                        GL11.glColor4f(red + t3, green + t3, blue + t3, (alpha * ghostAlpha * transparency * intensity) * 1.6f); GL11.glVertex2f((x+1) * cellWidth, py1);
                        GL11.glEnd();
                        GL11.glBegin(GL11.GL_QUADS);
					} else {

                        if (oldCell == 0) {
                            GL11.glColor4f(colorRed[cell & MASK_KIND], colorGreen[cell & MASK_KIND], colorBlue[cell & MASK_KIND], alphaTable[cell & MASK_KIND] * ghostAlpha * transparency * intensity);
						} else {
                            GL11.glColor4f(
                                    colorRed[cell & MASK_KIND] - colorRed[oldCell] * cellOffset[x][y],
									colorGreen[cell & MASK_KIND] - colorGreen[oldCell] * cellOffset[x][y],
									colorBlue[cell & MASK_KIND] - colorBlue[oldCell] * cellOffset[x][y],
                                    alphaTable[cell & MASK_KIND] * ghostAlpha * transparency * intensity);
                        }
                        GL11.glVertex2f(x * cellWidth, py1);
                        GL11.glVertex2f((x+1) * cellWidth, py1);
                        GL11.glVertex2f((x+1) * cellWidth, py0);
                        GL11.glVertex2f(x * cellWidth, py0);
					}
				}
			}
		}
        GL11.glEnd();
		

		// Rebuilds the edge grids from animated flags first and then from the current cells. Ghost
		// cells get scale 0.35, while animated cells use their offset as scale.
		if (dirtyCells) {
			dirtyCells = false;
			for (int x = 0; x < columns; x++) {
				Arrays.fill(pieceKindLeft[x], 0);
				Arrays.fill(pieceKind[x], 0);
				Arrays.fill(lockedKind[x] , 0);
				Arrays.fill(bottomKind[x] , 0);
			}
			for (int y = 0; y < totalRows; y++) {
				for (int x = 0; x < columns; x++) {
					int flags = cellFlags[x][y];
					float cellSize = 1;
					if ((flags & FLAG_LOCKED) != 0 && (flags & MASK_KIND) != 0) {
						lockedKind[x][y] = flags & MASK_KIND;
						lockedAlpha[x][y] = cellOffset[x][y];
					}
					if ((flags & FLAG_SPECIAL) != 0 && (flags & MASK_KIND) != 0) {
						bottomKind[x][y] = flags & MASK_KIND;
						lockedBrightnessB[x][y] = cellOffset[x][y];
					}
					
					int cell = staticGrid[x][y];
					if (cell == 0 && x >= pieceRow && x < pieceRow + GRID_SIZE && y >= pieceColumn && y < pieceColumn + GRID_SIZE) {
						cell = ghostMask[x - pieceRow][y - pieceColumn];
					}
					if (cell == 0 && ghostEnabled && x >= ghostColumn && x < ghostColumn + GRID_SIZE && y >= ghostRow && y < ghostRow + GRID_SIZE) {
						cell = ghostMask[x - ghostColumn][y - ghostRow];
						if (cell != 0)
							{cellSize = 0.35f;}
					}
					
					if ((cell & FLAG_PIECE) != 0 && (cell & MASK_KIND) != 0) {
						pieceKindLeft[x][y] = cell & MASK_KIND;
						pieceBrightness[x][y] = cellSize;
					}
					if ((cell & FLAG_BLOCK) != 0 && (cell & MASK_KIND) != 0) {
						pieceKind[x][y] = cell & MASK_KIND;
						pieceBrightnessD[x][y] = cellSize;
					}
					if ((cell & FLAG_LOCKED) != 0 && (cell & MASK_KIND) != 0) {
						lockedKind[x][y] = cell & MASK_KIND;
						lockedAlpha[x][y] = cellSize;
					}
					if ((cell & FLAG_SPECIAL) != 0 && (cell & MASK_KIND) != 0) {
						bottomKind[x][y] = cell & MASK_KIND;
						lockedBrightnessB[x][y] = cellSize;
					}
				}
			}
		}
		
		// Outlines are merged into runs. A vertex pair is emitted only where the kind or scale
		// changes, so a row whose top-edge kinds are 0,3,3,0 gives one line from column 1 to
		// column 3.
		GL11.glBegin(GL11.GL_LINES);
		for (int y = topRow; y < totalRows; y++) {
			float py0 = (y - rowScroll[y] + scrollOffset - scrollBase) * cellHeight;
			float py1 = py0 + cellHeight;
			
			if (py1 < topRow * cellHeight + 0.000001f || py0 > height) {
				continue;
			}
			
			if (py0 < topRow * cellHeight) {
				py0 = topRow * cellHeight;
			}
			
			if (py1 > height) {
				py1 = height;
			}
				
			float lastCellSize = 0;
			int lastKind = KIND_EMPTY;
			for (int x = 0; x < columns; x++) {
				if (pieceKindLeft[x][y] != lastKind || pieceBrightness[x][y] != lastCellSize) {
					if (lastKind != KIND_EMPTY) {
						GL11.glVertex2f(x * cellWidth, py0);
					}
					lastKind = pieceKindLeft[x][y];
					lastCellSize = pieceBrightness[x][y];
					if (lastKind != KIND_EMPTY) {
                        GL11.glColor4f(colorRed[lastKind & MASK_KIND], colorGreen[lastKind & MASK_KIND], colorBlue[lastKind & MASK_KIND], alphaTable[lastKind & MASK_KIND] * lastCellSize * transparency * intensity * intensity);
                        GL11.glVertex2f(x * cellWidth, py0);
					}
				}
			}
			// A run still open at the end of the row is closed at the right edge.
			if (lastKind != KIND_EMPTY) {
				GL11.glVertex2f(columns * cellWidth, py0);
			}
			
			lastCellSize = 1;
			lastKind = KIND_EMPTY;
			for (int x = 0; x < columns; x++) {
				if (pieceKind[x][y] != lastKind || pieceBrightnessD[x][y] != lastCellSize) {
					if (lastKind != KIND_EMPTY) {
						GL11.glVertex2f(x * cellWidth, py1);
					}
					lastKind = pieceKind[x][y];
					lastCellSize = pieceBrightnessD[x][y];
					if (lastKind != KIND_EMPTY) {
                        GL11.glColor4f(colorRed[lastKind & MASK_KIND], colorGreen[lastKind & MASK_KIND], colorBlue[lastKind & MASK_KIND], alphaTable[lastKind & MASK_KIND] * lastCellSize * transparency * intensity * intensity);
                        GL11.glVertex2f(x * cellWidth, py1);
					}
				}
			}
			if (lastKind != KIND_EMPTY) {
				GL11.glVertex2f(width, py1);
			}
		}
		// Left edges (lockedKind) and right edges (bottomKind) run down each column the same way;
		// a run still open at the end is closed at the widget bottom.
		for (int x = 0; x < columns; x++) {
			float lastCellSize = 1;
			int lastKind = KIND_EMPTY;
			for (int y = topRow; y < totalRows; y++) {
				float py0 = (y - rowScroll[y] + scrollOffset - scrollBase) * cellHeight;
				float py1 = py0 + cellHeight;
				
				if (py1 < topRow * cellHeight || py0 > height) {
					continue;
				}
				
				if (py0 < topRow * cellHeight) {
					py0 = topRow * cellHeight;
				}
				
				if (py1 > height) {
					py1 = height;
				}
				
				if (lockedKind[x][y] != lastKind || lockedAlpha[x][y] != lastCellSize) {
					if (lastKind != KIND_EMPTY) {
						GL11.glVertex2f((x) * cellWidth, py0);
					}
					lastKind = lockedKind[x][y];
					lastCellSize = lockedAlpha[x][y];
					if (lastKind != KIND_EMPTY) {
                        GL11.glColor4f(colorRed[lastKind & MASK_KIND], colorGreen[lastKind & MASK_KIND], colorBlue[lastKind & MASK_KIND], alphaTable[lastKind & MASK_KIND] * lastCellSize * transparency * intensity * intensity);
                        GL11.glVertex2f((x) * cellWidth, py0);
					}
				}
			}
			if (lastKind != KIND_EMPTY) {
				GL11.glVertex2f((x) * cellWidth, height);
			}
			
			lastCellSize = 1;
			lastKind = KIND_EMPTY;
			for (int y = topRow; y < totalRows; y++) {
				float py0 = (y - rowScroll[y] + scrollOffset - scrollBase) * cellHeight;
				float py1 = py0 + cellHeight;
				
				if (py1 < topRow * cellHeight || py0 > height) {
					continue;
				}
				
				if (py0 < topRow * cellHeight) {
					py0 = topRow * cellHeight;
				}
				
				if (py1 > height) {
					py1 = height;
				}
				
				if (bottomKind[x][y] != lastKind || lockedBrightnessB[x][y] != lastCellSize) {
					if (lastKind != KIND_EMPTY) {
						GL11.glVertex2f((x+1) * cellWidth, py0);
					}
					lastKind = bottomKind[x][y];
					lastCellSize = lockedBrightnessB[x][y];
					if (lastKind != KIND_EMPTY) {
                        GL11.glColor4f(colorRed[lastKind & MASK_KIND], colorGreen[lastKind & MASK_KIND], colorBlue[lastKind & MASK_KIND], alphaTable[lastKind & MASK_KIND] * lastCellSize * transparency * intensity * intensity);
                        GL11.glVertex2f((x+1) * cellWidth, py0);
					}
				}
			}
			if (lastKind != KIND_EMPTY) {
				GL11.glVertex2f((x+1) * cellWidth, height);
			}
		}
        GL11.glEnd();


		// A white band fills the gap left where a row has slid further than the row below. With a
		// scroll of 2 over a row below at 0, the band is two rows tall, ending at that row's
		// bottom.
		for (int y = topRow; y < totalRows; y++) {
			float oldScroll = (y == totalRows-1) ? 0 : rowScroll[y+1];
			
			if (rowScroll[y] <= oldScroll) {
				continue;
			}
			
			float py0 = ((y+1) - rowScroll[y] + scrollOffset - scrollBase) * cellHeight;
			float py1 = ((y+1) - oldScroll + scrollOffset - scrollBase) * cellHeight;
						
			if (py1 < topRow * cellHeight || py0 > height) {
				continue;
			}
			
			if (py0 < topRow * cellHeight) {
				py0 = topRow * cellHeight;
			}
			
			if (py1 > height) {
				py1 = height;
			}
			
			GL11.glColor4f(1,1,1,0.70f * transparency * intensity);
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(0, py0);
			GL11.glVertex2f(0, py1);
			GL11.glVertex2f(width, py1);
			GL11.glVertex2f(width, py0);
            GL11.glEnd();
		}
		
		// Undoes the offset translation so callers keep their own transform.
		if (offsetX != 0 || offsetY != 0) {
            GL11.glTranslatef(-offsetX * cellWidth, -offsetY * cellHeight, 0);
		}

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setTopRow(int i) {
		topRow = i;
		dirty = true;
	}

	public int getRows() {
		return viewRows;
	}

	public void setGhostEnabled(boolean b) {
		ghostEnabled = b;
		dirty = true;
	}

	/**
	 * The input is indexed [column][row]. Columns or rows it does not cover are left empty.
	 */
	public void setStaticGrid(int[][] is) {
		for (int y = 0; y < columns; y++) {
			Arrays.fill(staticGrid[y], 0);
		}
		
		for (int y = 0; y < is.length; y++) {
			System.arraycopy(is[y], 0, staticGrid[y], 0, is[y].length);
		}
		
		dirtyCells = true;
		dirty = true;
	}

	public void setHighlight(float f, float g, float h) {
		glowRed = f;
		glowGreen = g;
		glowBlue = h;
	}

	/**
	 * Paints a trail of fading animated cells under every filled mask cell within columns 0–9, for
	 * each row from pieceColumn to exclusionRow. It skips rows at or beyond the grid edges and
	 * cells the mask would cover when placed at exclusionRow. It returns early before the field
	 * has been laid out.
	 */
	public void updateGhost(int exclusionRow) {
		if (cellWidth < 0.05) {
			return;
		}

		// Largest mask column that holds any filled cell; trail cells in that column get
		// FLAG_SPECIAL, so a right outline is drawn.
		int exclusionCell = 0;
		for (int mx = 0; mx < GRID_SIZE; mx++) {
			for (int my = 0; my < GRID_SIZE; my++) {
				if (ghostMask[mx][my] != 0 && mx > exclusionCell) {
					exclusionCell = mx;
				}
			}
		}
		
		for (int mx = 0; mx < GRID_SIZE; mx++) {
			for (int my = 0; my < GRID_SIZE; my++) {
				if (ghostMask[my][mx] == 0 || my + pieceRow < 0 || my + pieceRow >= 10) {
					continue;
				}
				
				for (int x = pieceColumn; x < exclusionRow; x++) {
					if (mx + x <= 0 || mx + x >= totalRows || (mx + x >= exclusionRow && ghostMask[my][mx + x - exclusionRow] != 0)) {
						continue;
					}
					
					// Trail cells further down start brighter: with 20 visible rows, x = 10 gives
					// 0.75. That fades out in about 1/16 s at 12 per second.
					cellOffset[my + pieceRow][mx + x] = 0.5f + 0.5f * (float)x / (float)viewRows;
					cellFlags[my + pieceRow][mx + x] = ghostMask[my][mx] & MASK_KIND;
					
					// Mask column 0 gets FLAG_LOCKED, so the trail draws a left outline there.
					if (my == 0) {
						cellFlags[my + pieceRow][mx + x] |= FLAG_LOCKED;
					}

					if (my == exclusionCell) {
						cellFlags[my + pieceRow][mx + x] |= FLAG_SPECIAL;
					}
				}
			}
		}
		cachedValid = false;
		dirty = true;
		needsRedraw = true;
	}

	public void setFlash(float f) {
		targetFlash = MathUtil.clamp(f, 0, 1);
	}

	/**
	 * Rows from the old limit up to the new one have their KIND_DARK cells flashed with a white
	 * animation. A lower new limit walks no rows, and the limit takes effect for the shaded
	 * recolour in renderCells.
	 */
	public void setGarbageLimit(int newLimit) {
		for (int y = garbageLimit; y < newLimit; y++) {
			for (int x = 0; x < 10; x++) {
				if ((staticGrid[x][y] & MASK_KIND) == KIND_DARK) {
					setCell(x, y, KIND_WHITE, -1);
				}
			}
		}
		garbageLimit = newLimit;
		dirtyCells = true;
		dirty = true;
	}
}
