/*
 * Streams one player's game state through a Writer. The constructor writes a full snapshot and
 * subscribes to the player; listener callbacks then collect events between flushes. flush()
 * compares the player against its cached copies and writes a flag word followed by only the
 * changed sections. The cached fields hold the last values written, so each change is sent once.
 * Sections follow the flags in a fixed order (full state, level, stats, board, piece x, y,
 * rotation, queue, attacks, hold, garbage), and a decoder must read them in that order.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class GameStateEncoder extends GameListenerAdapter {

	public ReplayRecorder registry;
	public Player stats;
	public Tetromino currentPiece;
	/**
	 * Triples of player, orientation and int array from onPlayerUpdate; they are written in the
	 * garbage section and cleared by flush.
	 */
	public List pendingUpdates;
	public int[][] boardCopy;
	public int queueSize;
	public int pieceCount;
	public int level;
	public int attacksSent;
	public boolean forceSend;
	public int clearedLines;
	/**
	 * Values from onScores. A non-empty list forces the board section, which carries the values
	 * and clears the list.
	 */
	public List pendingInts;
	public double dropTime;
	public Tetromino nextPiece;
	public int garbageLines;
	/**
	 * Rank last written. Because it starts at 0, the first flush sends the full-state section
	 * whenever the rank is non-zero.
	 */
	public int lastState;
	public float attackStrength;
	public Writer writer;
	public int linesSent;
	public float tetrisCount;
	public boolean dirty;

	public static final int FLAG_NONE = 0;

	public static final int FLAG_PIECE_X = 1;

	public static final int FLAG_PIECE_Y = 1 << 1;

	public static final int FLAG_ROTATION = 1 << 2;

	public static final int FLAG_ATTACKS = 1 << 4;

	public static final int FLAG_LEVEL = 1 << 5;

	public static final int FLAG_QUEUE = 1 << 6;

	public static final int FLAG_STATS = 1 << 7;

	public static final int FLAG_GARBAGE = 1 << 8;

	public static final int FLAG_HOLD = 1 << 9;

	public static final int FLAG_FULL_STATE = 1 << 10;

	public static final int FLAG_BOARD = 1 << 11;

	public static final int FLAG_FORCE = 1 << 3;

	/**
	 * Snapshot order: slot-known boolean, slot ordinal if known, board, current piece with x and
	 * y, next piece, nextBonus, pending-event count, points. Level, drop time, lines and tetris
	 * count are not set here and start at 0, so the first flush sends their sections if the
	 * player's values differ.
	 */
	public GameStateEncoder(ReplayRecorder registry, Player stats, Writer writer) throws IOException {
		this.registry = registry;
		this.stats = stats;
		this.writer = writer;
		pendingInts = new ArrayList();
		pendingUpdates = new ArrayList();
		boolean slotKnown = this.stats.teamSlot != null;
		this.writer.writeBoolean(slotKnown);
		if (this.stats.teamSlot != null) {
			this.writer.writeInt(this.stats.teamSlot.ordinal());
		}
		this.boardCopy = MathUtil.copyIntMatrix(stats.board);
		this.writer.writeIntArray2D(boardCopy);
		this.currentPiece = stats.activePiece.clone();
		this.currentPiece.write(this.writer);
		this.writer.writeCompactInt(currentPiece.offsetX);
		this.writer.writeCompactInt(currentPiece.offsetY);
		this.nextPiece = stats.nextPiece.clone();
		this.nextPiece.write(this.writer);
		this.garbageLines = stats.nextBonus;
		this.writer.writeCompactInt(garbageLines);
		this.queueSize = stats.pendingEvents.size();
		this.writer.writeCompactInt(queueSize);
		this.pieceCount = stats.getPoints();
		this.writer.writeCompactInt(pieceCount);
		this.dirty = true;
		this.stats.addListener(this);
	}

	@Override
	public void onPlayerUpdate(Player2 tracker, int orientation, int[] array) {
		pendingUpdates.add(new DecodedIcon(tracker, Integer.valueOf(orientation), array));
	}

	@Override
	public void onRefresh() {
		forceSend = true;
	}

	@Override
	public void onScores(int[] values) {
		int length = values.length;
		for (int index = 0; index < length; index++) {
			int value = values[index];
			pendingInts.add(Integer.valueOf(value));
		}
	}

	@Override
	public void onScroll(int unused1, int unused2, float amount) {
		attacksSent++;
		attackStrength = amount;
	}

	@Override
	public void onRemoved() {
		stats.removeListener(this);
	}

	@Override
	public void onStateChanged() {
		if (stats.state != PlayerState.PLAYING)
			stats.removeListener(this);
	}

	@Override
	public void onEvent(Tetromino piece) {
		forceSend = true;
	}

	public void flush() throws IOException {
		// Nothing is written unless dirty is set; it is cleared only when a rank change is
		// written.
		if (!dirty)
			return;
		int flags = FLAG_NONE;
		if (stats.getRank() != lastState) {
			lastState = stats.getRank();
			flags |= FLAG_FULL_STATE;
			dirty = false;
		}
		// The small x, y and rotation deltas apply only while the cached piece has the same class
		// and colour as the active one. For example, a single step left alone gives flags 1 and a
		// payload of just the new offsetX.
		if (currentPiece.getClass() == stats.activePiece.getClass() && currentPiece.colour == stats.activePiece.colour && currentPiece.offsetX != stats.activePiece.offsetX) {
			currentPiece.offsetX = stats.activePiece.offsetX;
			flags |= FLAG_PIECE_X;
		}
		if (currentPiece.getClass() == stats.activePiece.getClass() && currentPiece.colour == stats.activePiece.colour && currentPiece.offsetY != stats.activePiece.offsetY) {
			currentPiece.offsetY = stats.activePiece.offsetY;
			flags |= FLAG_PIECE_Y;
		}
		if (currentPiece.getClass() == stats.activePiece.getClass() && currentPiece.colour == stats.activePiece.colour && currentPiece.rotation != stats.activePiece.rotation) {
			currentPiece.rotation = stats.activePiece.rotation;
			flags |= FLAG_ROTATION;
		}
		// A new current or next piece, a changed board or pending scores replace the small deltas
		// with the board section. That section resends both pieces and the active piece's offsets,
		// so a spawn sets FLAG_BOARD (2048) instead of the x, y and rotation bits.
		if (!currentPiece.isSameAs(stats.activePiece) || !nextPiece.isSameAs(stats.nextPiece)) {
			currentPiece = stats.activePiece.clone();
			nextPiece = stats.nextPiece.clone();
			flags &= ~(FLAG_PIECE_X | FLAG_PIECE_Y | FLAG_ROTATION);
			flags |= FLAG_BOARD;
		}
		if (!Arrays.deepEquals(stats.board, boardCopy)) {
			boardCopy = MathUtil.copyIntMatrix(stats.board);
			flags &= ~(FLAG_PIECE_X | FLAG_PIECE_Y | FLAG_ROTATION);
			flags |= FLAG_BOARD;
		}
		if (!pendingInts.isEmpty()) {
			flags &= ~(FLAG_PIECE_X | FLAG_PIECE_Y | FLAG_ROTATION);
			flags |= FLAG_BOARD;
		}
		if (garbageLines != stats.nextBonus) {
			garbageLines = stats.nextBonus;
			flags |= FLAG_HOLD;
		}
		if (queueSize != stats.pendingEvents.size()) {
			queueSize = stats.pendingEvents.size();
			flags |= FLAG_QUEUE;
		}
		if (pieceCount != stats.getPoints() || clearedLines != stats.totalLines || tetrisCount != stats.tetrisCount || linesSent != stats.rowsCleared) {
			pieceCount = stats.getPoints();
			clearedLines = stats.totalLines;
			linesSent = stats.rowsCleared;
			tetrisCount = stats.tetrisCount;
			flags |= FLAG_STATS;
		}
		// The level is resent when the sequence number changes, or when drops are pending and the
		// drop time has moved.
		if (level != stats.sequenceNumber || stats.pendingDrops > 0 && dropTime != stats.lastDropTime) {
			level = stats.sequenceNumber;
			dropTime = stats.lastDropTime;
			flags |= FLAG_LEVEL;
		}
		// The attack and garbage bits depend only on what the callbacks collected since the last
		// flush.
		if (attacksSent > 0)
			flags |= FLAG_ATTACKS;
		if (!pendingUpdates.isEmpty())
			flags |= FLAG_GARBAGE;
		if (forceSend) {
			flags |= FLAG_FORCE;
			forceSend = false;
		}
		writer.writeCompactInt(flags);
		if ((flags & FLAG_FULL_STATE) != 0) {
			writer.writeCompactInt(lastState);
			writer.writeFloat(stats.maxPiecesPerMinute);
			writer.writeCompactInt(stats.spawnCount);
			writer.writeCompactInt(stats.rowsCleared);
			writer.writeCompactInt(stats.garbageLines);
			writer.writeCompactInt(stats.holds);
			writer.writeCompactInt(stats.linesCleared);
			writer.writeCompactInt(stats.totalLines);
			writer.writeCompactInt(stats.lastLines);
			writer.writeFloat(stats.tetrisCount);
			writer.writeCompactInt(stats.locks);
		}
		if ((flags & FLAG_LEVEL) != 0) {
			writer.writeCompactInt(level);
			// Sends the time left until the drop, never negative: a drop at 12.5 with time 12.0
			// sends 0.5, and a past drop sends 0.
			writer.writeFloat(Math.max(0f, (float) (dropTime - stats.time)));
		}
		if ((flags & FLAG_STATS) != 0) {
			writer.writeCompactInt(pieceCount);
			writer.writeCompactInt(clearedLines);
			writer.writeCompactInt(linesSent);
			writer.writeFloat(tetrisCount);
		}
		if ((flags & FLAG_BOARD) != 0) {
			writer.writeIntArray2D(boardCopy);
			stats.nextPiece.write(writer);
			stats.activePiece.write(writer);
			writer.writeCompactInt(stats.activePiece.offsetX);
			writer.writeCompactInt(stats.activePiece.offsetY);
			writer.writeFloat(stats.piecesPerMinute);
			writer.writeCompactInt(pendingInts.size());
			Iterator it = pendingInts.iterator();
			while (it.hasNext()) {
				int value = ((Integer) it.next()).intValue();
				writer.writeCompactInt(value);
			}
			pendingInts.clear();
		}
		if ((flags & FLAG_PIECE_X) != 0)
			writer.writeCompactInt(currentPiece.offsetX);
		if ((flags & FLAG_PIECE_Y) != 0)
			writer.writeCompactInt(currentPiece.offsetY);
		if ((flags & FLAG_ROTATION) != 0)
			writer.writeCompactInt(currentPiece.rotation);
		if ((flags & FLAG_QUEUE) != 0)
			writer.writeCompactInt(queueSize);
		if ((flags & FLAG_ATTACKS) != 0) {
			// Only the count and the strength of the latest onScroll are sent; the count is reset
			// after writing.
			writer.writeCompactInt(attacksSent);
			writer.writeFloat(attackStrength);
			attacksSent = 0;
		}
		if ((flags & FLAG_HOLD) != 0)
			writer.writeCompactInt(garbageLines);
		if ((flags & FLAG_GARBAGE) != 0) {
			writer.writeCompactInt(pendingUpdates.size());
			Iterator it = pendingUpdates.iterator();
			while (it.hasNext()) {
				DecodedIcon update = (DecodedIcon) it.next();
				// Each player is written as its index in the registry.
				int index = registry.indexOfPlayer((Player2) update.first);
				writer.writeCompactInt(index);
				writer.writeCompactInt(((Integer) update.second).intValue());
				writer.writeIntArray((int[]) update.third);
			}
			pendingUpdates.clear();
		}
	}

}
