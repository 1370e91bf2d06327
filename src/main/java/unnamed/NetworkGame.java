package unnamed;

import java.io.IOException;
import java.util.LinkedList;

/**
 * A player of a recorded game (SongPlayer): its state is read from the recording, in the format
 * GameStateEncoder writes, instead of being played.
 */
public final class NetworkGame extends Player {
	/**
	 * The recorded rank, shown as the player's rank.
	 */
	public int mode;

	public NetworkGame(DataReader reader, Player2 owner, Room game) throws IOException {
		super(owner, game, new LinkedList());
		readInitialState(reader);
	}

	/**
	 * Reads what GameStateEncoder's constructor writes and puts the player in COUNTDOWN.
	 */
	public void readInitialState(DataReader reader) throws IOException {
		// A flag, then the team's index, only when the flag is set.
		teamSlot = reader.readFlag() ? Team.values()[reader.readInt()] : null;
		board = reader.readIntMatrix();
		// The order must match what GameStateEncoder writes.
		activePiece = Tetromino.read(reader);
		activePiece.offsetX = reader.readVarInt();
		activePiece.offsetY = reader.readVarInt();
		nextPiece = Tetromino.read(reader);
		nextBonus = reader.readVarInt();
		setQueueSize(reader.readVarInt());
		// Read and dropped, to keep the stream in step.
		reader.readVarInt();
		// 0 means unranked.
		mode = 0;
		setState(PlayerState.COUNTDOWN);
	}

	/**
	 * Time and speed come from the recording (readTick); of Player's tick only the due drop stays.
	 */
	public boolean isOn() {
		// A due drop runs once: pendingDrops is cleared and the listeners are told.
		if (state == PlayerState.PLAYING && pendingDrops > 0 && lastDropTime < time) {
			pendingDrops = 0;
			for (ChallengeListener l : listeners)
				l.onShown();
		}
		return false;
	}

	/**
	 * Back to the start of the recording; the next readInitialState sets the board.
	 */
	public void reset() {
		time = 0;
		locks = rowsCleared = holds = garbageLines = linesCleared = totalLines = lastLines = 0;
		spawnCount = sequenceNumber = pendingDrops = 0;
		tetrisCount = piecesPerMinute = maxPiecesPerMinute = 0;
	}

	/**
	 * Tells the listeners that everything changed, after a seek without animation.
	 */
	public void refreshAll() {
		for (ChallengeListener l : listeners) {
			l.onStateChanged();
			l.onEvent(activePiece);
			l.onShown();
			l.onPause();
		}
	}

	private void setQueueSize(int size) {
		while (pendingEvents.size() > size)
			pendingEvents.removeLast();
		while (pendingEvents.size() < size)
			pendingEvents.addLast(Float.valueOf(time));
	}

	/**
	 * Reads one recorded tick (GameStateEncoder.flush); with animate the listeners are told of
	 * each change as it happens.
	 */
	public void readTick(boolean animate) throws IOException {
		DataReader in = ((SongPlayer) game).reader;
		int flags = in.readVarInt();
		// Every tick advances the player's time by one beat.
		time += ((SongPlayer) game).secondsPerBeat;
		// The flag blocks must be read in the encoder's write order. Each one is read even without
		// animate, so the stream stays in step.
		if ((flags & GameStateEncoder.FLAG_FULL_STATE) != 0) {
			mode = in.readVarInt();
			maxPiecesPerMinute = in.readFloat();
			spawnCount = in.readVarInt();
			rowsCleared = in.readVarInt();
			garbageLines = in.readVarInt();
			holds = in.readVarInt();
			linesCleared = in.readVarInt();
			totalLines = in.readVarInt();
			lastLines = in.readVarInt();
			tetrisCount = in.readFloat();
			locks = in.readVarInt();
			// The encoder writes this once the player is ranked, and nothing after it.
			if (mode != 0)
				setState(PlayerState.GAME_OVER);
		}
		if ((flags & GameStateEncoder.FLAG_LEVEL) != 0) {
			sequenceNumber = in.readVarInt();
			pendingDrops = sequenceNumber;
			// The drop time is an offset from this tick's time.
			lastDropTime = time + in.readFloat();
			if (animate)
				for (ChallengeListener l : listeners)
					l.onShown();
		}
		if ((flags & GameStateEncoder.FLAG_STATS) != 0) {
			// Read and dropped.
			in.readVarInt();
			totalLines = in.readVarInt();
			rowsCleared = in.readVarInt();
			tetrisCount = in.readFloat();
		}
		if ((flags & GameStateEncoder.FLAG_BOARD) != 0) {
			board = in.readIntMatrix();
			// The next piece comes before the active one here, unlike in readInitialState.
			nextPiece = Tetromino.read(in);
			activePiece = Tetromino.read(in);
			activePiece.offsetX = in.readVarInt();
			activePiece.offsetY = in.readVarInt();
			piecesPerMinute = in.readFloat();
			// A count, then that many rows; zero rows shows no clear.
			int[] rows = new int[in.readVarInt()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = in.readVarInt();
			if (animate)
				for (ChallengeListener l : listeners) {
					if (rows.length > 0)
						l.onScores(rows);
					l.onEvent(activePiece);
				}
		}
		if ((flags & GameStateEncoder.FLAG_PIECE_X) != 0) {
			activePiece.offsetX = in.readVarInt();
			if (animate)
				for (ChallengeListener l : listeners)
					l.onPress();
		}
		if ((flags & GameStateEncoder.FLAG_PIECE_Y) != 0) {
			activePiece.offsetY = in.readVarInt();
			if (animate)
				for (ChallengeListener l : listeners)
					l.onPress();
		}
		if ((flags & GameStateEncoder.FLAG_ROTATION) != 0) {
			int rotation = in.readVarInt();
			// Rotates until the recorded rotation is reached; the value must be one that rotate
			// arrives at.
			while (activePiece.rotation != rotation)
				activePiece.rotate();
			if (animate)
				for (ChallengeListener l : listeners)
					l.onSelect();
		}
		if ((flags & GameStateEncoder.FLAG_QUEUE) != 0) {
			setQueueSize(in.readVarInt());
			if (animate)
				for (ChallengeListener l : listeners)
					l.onPause();
		}
		if ((flags & GameStateEncoder.FLAG_ATTACKS) != 0) {
			int count = in.readVarInt();
			float delay = in.readFloat();
			if (animate)
				for (int i = 0; i < count; i++)
					for (ChallengeListener l : listeners)
						l.onScroll(0, 9, delay);
		}
		if ((flags & GameStateEncoder.FLAG_HOLD) != 0) {
			nextBonus = in.readVarInt();
			if (animate)
				for (ChallengeListener l : listeners)
					l.onHide();
		}
		if ((flags & GameStateEncoder.FLAG_GARBAGE) != 0) {
			for (int i = 0, count = in.readVarInt(); i < count; i++) {
				int target = in.readVarInt();
				int lines = in.readVarInt();
				int[] rows = in.readIntArray();
				// A target outside the track list gives a null victim; its fields are still read.
				Player2 victim = target >= 0 && target < ((SongPlayer) game).tracks.length ? ((SongPlayer) game).tracks[target] : null;
				if (animate)
					for (ChallengeListener l : listeners)
						l.onPlayerUpdate(victim, lines, rows);
			}
		}
		// This flag carries no data.
		if ((flags & GameStateEncoder.FLAG_FORCE) != 0 && animate)
			for (ChallengeListener l : listeners)
				l.onRefresh();
	}
}
