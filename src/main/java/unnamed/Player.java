/*
 * Holds one player's side of a falling-block match: a 10-by-28 grid indexed board[x][y] with y
 * growing downward, the active and next pieces, round counters and a queue of incoming garbage.
 * Room messages arrive through handle, and tick moves the player's state to follow the room's
 * match state; setState then resets the board and counters as each state requires. Input goes
 * through move and applyGravity into hardDrop, which locks the piece, clears full rows, checks
 * modifiers and deals the next piece. Every change is reported to the registered
 * ChallengeListeners; attachListeners adds one that turns these callbacks into packets sent to the
 * room.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract base class for all players in the tetromino battle system.
 *
 * Board state, row clearing, garbage processing and scoring live here.
 */
public abstract class Player implements Listener, GameListener, Comparable{
	/**
	 * Round clock, advanced by Clock.STEP in isOn and set back to 0 by reset; garbage due times
	 * and lock timestamps are measured against it.
	 */
	public float time;
	
	public Room game;
	
	public Team teamSlot;
	
	public Player2 owner;

	/**
	 * Rule objects still active for this player; collectExpired and removeMatchingModifiers remove
	 * rules from this list once they fire.
	 */
	private List modifiers;
	
	/**
	 * Indexed [column][row]: WAIT_JOIN allocates 10 columns of 28 rows, row 0 is the top and row
	 * 27 the bottom.
	 */
	public int[][] board;
	
	/**
	 * Clock values of the most recent locks, at most HISTORY_SIZE of them, used by updateSpeed.
	 */
	private LinkedList<Float> timestamps;
	
	/**
	 * A copy-on-write list iterates over a snapshot, so a listener may add or remove listeners
	 * during a notification loop.
	 */
	public List<ChallengeListener> listeners = new CopyOnWriteArrayList<ChallengeListener>();
	
	public Random garbageRandom;
	
	public int locks;
	
	public double[] weights;
	
	public int rowsCleared;
	
	public int holds;
	
	public PlayerState state;
	
	public Tetromino activePiece;
	
	public float maxPiecesPerMinute;
	
	public float tetrisCount;
	
	public int linesCleared;
	
	public int pendingDrops;
	
	public int spawnCount;
	
	public float piecesPerMinute;
	
	public float gravityAccumulator;
	
	public double lastDropTime;
	
	public int sequenceNumber;
	
	public int totalLines;
	
	/**
	 * Field initializers run before the constructor body, so this value is built from the default
	 * zeros; hashState can be called again later for a current value.
	 */
	public long hash = hashState();
	
	public Random random;
	
	public int lastLines;
	
	public int nextBonus;
	
	/**
	 * Float clock times at which queued garbage rows become due, kept in ascending order by
	 * receiveGarbage.
	 */
	public LinkedList pendingEvents;
	
	public int garbageLines;
	
	public boolean active;
	
	public PieceSource pieceSource;
	
	public Tetromino nextPiece;
	
	public Map stats;

	public Player(Player2 owner, Room game, List modifiers) {
		this.game = game;
		this.owner = owner;
		pendingEvents = new LinkedList();
		pieceSource = PieceSource.defaultIds();
		stats = new HashMap();
		resetScores(false);
		timestamps = new LinkedList<Float>();
		this.game.rules.resetBoard(this);
		this.modifiers = modifiers;
		this.game.addListener(this, Priority.HIGH);
		teamSlot = null;
		// Random seed for now; entering COUNTDOWN reseeds both generators from the room's seed.
		seed(new Random().nextLong());
		Clock.add(this);
		// The state starts as null, so this call always passes the early return and notifies
		// listeners.
		setState(PlayerState.PREVIEWING);
	}
	
	public void notifyBoardChange(Player2 challenger, int rowsCleared, int[] scores) {
		for(ChallengeListener l : listeners)
			l.onPlayerUpdate(challenger, rowsCleared, scores);
	}
	
	public boolean onFrame(float deltaTime) throws Exception { return false; }
	
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a Player.
		Player other = (Player)o;
		
		return compareRank(other);
	}

	// ═════════════════════════════════════════════════════════════════
	// State machine
	// ═════════════════════════════════════════════════════════════════

	public void setState(PlayerState state) {
		// Returning early on an unchanged state keeps the entry actions below, such as board
		// resets and counter wipes, from running twice.
		if (this.state == state) return;
		
		this.state = state;
		
		switch (state) {
		case COUNTDOWN:
			setBusy(true);
			pendingEvents.clear();
			game.rules.resetBoard(this);
			// Reseeds from the room's shared seed, so each player in the room starts its
			// generators from the same value before the first two pieces are drawn.
			seed(game.seed);
			nextBonus = 0;
			
			activePiece = createPiece(true);
			nextPiece = createPiece(false);
			
			lastDropTime = 0;
			setBusy(false);
			
			reset();

			for (Rule rule : (List<Rule>) modifiers)
				rule.onRoundEnd(this);
			break;

		case PLAYING:
			pendingEvents.clear();
			reset();

			for (Rule rule : (List<Rule>) modifiers)
				rule.onRoundEnd(this);
			break;

		case GAME_OVER:
		case GAME_OVER_UNRANKED:
			resetScores(true);
			break;

		case SPECTATING_AFK:
			resetScores(false);
			break;
			
		case WAIT_JOIN:
			board = new int[10][28];
			break;
		default:
			break;
		}
		
		// Listeners hear of the change only after the entry actions, so they see the new board and
		// pieces.
		for(ChallengeListener l : listeners) {
			l.onStateChanged();
		}
		
		// Rules whose trigger condition now holds are removed from the modifier list, and each one
		// is announced to every listener.
		List<Rule> expired = collectExpired();
		for(Rule e : expired) {
			for(ChallengeListener l : listeners)
				l.applyRule(e);
		}
	}

	/**
	 * Always returns false; only in PLAYING does it recompute speed and advance the clock by one
	 * Clock.STEP.
	 */
	public boolean isOn() throws Exception {
		if (state != PlayerState.PLAYING) {
			return false;
		}
		
		setBusy(true);
		
		updateSpeed();

		// pendingDrops is cleared and listeners are told only once the clock has passed
		// lastDropTime.
		if (pendingDrops > 0 && lastDropTime < time) {
			pendingDrops = 0;
			for(ChallengeListener l : listeners)
				l.onShown();
		}
		
		time += Clock.STEP;
		
		setBusy(false);
		
		return false;
	}

	/**
	 * Each piece class reads its own rotation count from Lookup, keyed by the owner's slot code
	 * plus a two-letter suffix; an OPiece is never rotated. If a piece matched several of the
	 * checks below, the last match would set the count.
	 */
	public Tetromino createPiece(boolean firstPiece) {
		Tetromino p = game.rules.pickPiece(firstPiece, this);
		
		p.setColour(pieceSource.getPieceId(p));
		
		int dy = 0;
		
		if (p instanceof IPiece) {
			dy = Lookup.getInt(owner.slot.code + "si");
		}
		if (p instanceof JPiece) {
			dy = Lookup.getInt(owner.slot.code + "sj");
		}
		if (p instanceof LPiece) {
			dy = Lookup.getInt(owner.slot.code + "sl");
		}
		if (p instanceof OPiece) {
			dy = 0;
		}
		if (p instanceof SouthCell) {
			dy = Lookup.getInt(owner.slot.code + "ss");
		}
		if (p instanceof TPiece) {
			dy = Lookup.getInt(owner.slot.code + "st");
		}
		if (p instanceof TetrominoSix) {
			dy = Lookup.getInt(owner.slot.code + "sz");
		}
		
		for (int i = 0; i < dy; i++) {
			p.rotate();
		}

		return p;
	}

	/**
	 * Negative means this player sorts first: players in a game come before those outside one,
	 * then higher points come first, and ties fall back to the owners' names.
	 */
	public int compareRank(Player other) {
		if (this.isInGame() && !other.isInGame()) {
			return -1;
		}
		if (!this.isInGame() && other.isInGame()) {
			return 1;
		}
		if (this.getPoints() > other.getPoints()) {
			return -1;
		}
		if (other.getPoints() > this.getPoints()) {
			return 1;
		}
		return this.owner.name.compareTo(other.owner.name);
	}
	
	public long hashState() {
		// Each field is multiplied by its constant before the XOR, because * binds tighter than ^;
		// int and float-bit values are widened to long.
		return pendingDrops * 8L ^ 
				Double.doubleToLongBits(lastDropTime) ^
				spawnCount * 7L ^ 
				rowsCleared * 15L ^ 
				garbageLines * 21L ^ 
				Float.floatToIntBits(time) * 57L ^ 
				holds * 27L ^ 
				linesCleared * 29L ^ 
				totalLines * 31L ^ 
				lastLines * 35L ^ 
				Float.floatToIntBits(tetrisCount) * 53L ^ 
				locks * 41L ^ 
				Float.floatToIntBits(maxPiecesPerMinute) * 47L ^ 
				Float.floatToIntBits(gravityAccumulator) * 51L;
	}

	@Override
	public void handle(Writable msg) {
		if (msg instanceof TrackRef) {
			if (((TrackRef) msg).track == owner) {
				detach();
			}
			return;
		}

		if (msg instanceof SlotEvent) {
			SlotEvent ev = (SlotEvent) msg;
			switch (ev.command) {
			case UNASSIGN_SLOT:
				if (ev.player == owner) {
					setState(PlayerState.WAIT_JOIN);
				}
				break;

			case ASSIGN_TEAM:
				// A team change is accepted only while the room's match is over or the room is
				// empty.
				if (ev.player == owner && (game.state == MatchState.GAME_OVER || game.state == MatchState.EMPTY)) {
					setTeamSlot(ev.team);
				}
				break;
			case RESET_SCORES:
				stats.put(Stat.SCORE, Stat.SCORE.getValue(this));
				break;
			default:
				break;
			}
			return;
		}

		if (msg instanceof ShutdownEvent) {
			detach();
			return;
		}

		if (msg instanceof StartGameEvent) {
			StartGameEvent ev = (StartGameEvent) msg;
			// A SoloPlayer ignores this; other players enter COUNTDOWN only if they are waiting to
			// join and the room is already counting down.
			if (!(this instanceof SoloPlayer) && ev.player == owner && state == PlayerState.WAIT_JOIN && game.state == MatchState.COUNTDOWN) {
				setState(PlayerState.COUNTDOWN);
			}
			return;
		}

		if (msg instanceof GarbageEvent) {
			GarbageEvent ev = (GarbageEvent) msg;
			if (ev.second == owner && state == PlayerState.PLAYING) {
				receiveGarbage(ev.count);
			}
			return;
		}

		if (msg instanceof PhaseEvent) {
			PhaseEvent ev = (PhaseEvent)msg;
			
			switch(ev.kind) {
			case GAME_OVER:
				resetScores(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Queues dropCount garbage rows spaced delay apart, starting at time plus the round time, or
	 * one delay after the last queued row if that is later. With time 10, round time 2 and delay
	 * 0.5, three rows fall due at 12, 12.5 and 13; with 12.5 already queued they fall due at 13,
	 * 13.5 and 14.
	 */
	private void receiveGarbage(int dropCount) {
	    if (dropCount == 0){
	        return;
	    }
	    setBusy(true);
	    garbageLines += dropCount;
	    setBusy(false);

	    float delay = game.rules.getTimeLimit(game);
	    float q = time + game.rules.getRoundTime(game);

	    if (!pendingEvents.isEmpty())
	        q = Math.max(q, ((Float) pendingEvents.getLast()) + delay);

	    for (int i = 0; i < dropCount; i++)
	        pendingEvents.add(q + i * delay);

	    for (ChallengeListener l : listeners)
	        l.onPause();
	}

	/**
	 * Process queued garbage drops that are due.
	 */
	public void processGarbageQueue() {
		setBusy(true);
		// Rows are popped from the front while due, so the queue must stay in ascending order;
		// each applied row adds one to linesCleared.
		while (!pendingEvents.isEmpty() && ((Float) pendingEvents.getFirst()) <= time) {
			pendingEvents.removeFirst();
			linesCleared++;
			game.rules.addGarbageRow(Player.this);
		}
		setBusy(false);
	}

	/**
	 * Adds a listener that turns each callback into a packet for the room; applyRule goes through
	 * Game.instance instead, and only for rules that have a statKey.
	 */
	public void attachListeners() {
		addListener(new GameListenerAdapter() {

			@Override
			public void onScroll(int startLine, int rowsDropped, float rowDelay) {
				game.sendPacket(new CellUpdateMessage(owner, startLine, rowsDropped));
			}

			@Override
			public void onHide() {
				game.sendPacket(new ResetMessage(owner));
			}
			
			@Override
			public void onStateChanged() {
				switch(state) {
				case COUNTDOWN :
					game.sendPacket(new StateMessage(owner, state, activePiece, nextPiece));
					break;
				case GAME_OVER_UNRANKED:
					game.sendPacket(new StateMessage(owner, state, Player.this));
					break;
				default:
					game.sendPacket(new StateMessage(owner, state));
					break;
				}
			}
			
			@Override
			public void onRotate180() {
				game.sendPacket(new SlotMessage2(owner));
			}
			
			@Override
			public void onFocus() {
				game.sendPacket(new PieceTeamPacket(owner, teamSlot));
			}
			
			@Override
			public void onSelect() {
				game.sendPacket(new DropMessage(owner));
			}
			

			@Override
			public void onPlayerUpdate(Player2 challenger, int rowsCleared, int[] scores) {
				game.sendPacket(new GarbageEvent(owner, challenger, rowsCleared, scores));
			}

			@Override
			public void onPress() {
				game.sendPacket(new PieceMoveMessage(owner, activePiece.offsetX, activePiece.offsetY));
			}

			@Override
			public void refreshBoard() {
				game.sendPacket(new PieceIdPacket(owner));
				
			}

			@Override
			public void applyRule(Rule rule) {
				if(rule.statKey != null)
					Game.instance.send(new ModifierMessage(owner, rule));

			}

			@Override
			public void onEvent(Tetromino src) {
				game.sendPacket(new NextPieceMessage(owner, nextPiece));
			
			}

		});
	}
	
	/**
	 * Both generators get the same seed, so they produce identical sequences independently of each
	 * other; weights is reset to seven zeros.
	 */
	public void seed(long s) {
		random = new Random(s);
		weights = new double[7];
		
		garbageRandom = new Random(s);
	}
	
	/**
	 * Follows the room's match state, checked at a fixed interval.
	 */
	public void tick() {
		// The leftover time is carried over after subtracting, so transitions are checked at most
		// once per 0.1 of clock time and none of that time is lost.
		tickTimer += Clock.STEP;
		if (tickTimer < TICK_INTERVAL) {
			return;
		}
		tickTimer -= TICK_INTERVAL;

		switch (state) {
		case COUNTDOWN:
			if (game.state == MatchState.PLAYING) {
				setState(PlayerState.PLAYING);
				return;
			}
			if (game.state == MatchState.GAME_OVER) {
				setState(PlayerState.GAME_OVER_UNRANKED);
				return;
			}
			return;

		case GAME_OVER_UNRANKED:
			// A nonzero rank recorded for this player, or the room entering a new countdown, moves
			// an unranked finish to GAME_OVER.
			if (getRank() != 0) {
				setState(PlayerState.GAME_OVER);
				return;
			}
			if (game.state == MatchState.COUNTDOWN) {
				setState(PlayerState.GAME_OVER);
				return;
			}
			break;

		case GAME_OVER:
			if (game.state == MatchState.COUNTDOWN) {
				setState(PlayerState.COUNTDOWN);
				return;
			}
			break;

		case PLAYING:
			if (game.state == MatchState.GAME_OVER) {
				setState(PlayerState.GAME_OVER_UNRANKED);
				return;
			}
			break;

		case SPECTATING_AFK:
		case PREVIEWING:
		case WAIT_JOIN:
			return;

		case TEAM_SELECTION:
			if (!game.teamsEnabled) {
				setState(PlayerState.WAIT_JOIN);
				return;
			}
			// While teams are enabled, the player leaves team selection only after a team slot has
			// been set.
			if (teamSlot != null) {
				setState(PlayerState.WAIT_JOIN);
			}
			break;

		default:
			break;
		}
	}

	public void move(MoveAction action) {

		switch (action) {
		case LEFT:
			if (activePiece.tryMove(-1, 0, board)) {
				for(ChallengeListener l : listeners)
					l.onPress();
			}
			return;

		case RIGHT:
			if (activePiece.tryMove(1, 0, board)) {
				for(ChallengeListener l : listeners)
					l.onPress();
			}
			break;

		case DOWN:
			// A down step that succeeds notifies listeners and stops; a blocked one falls through
			// to DROP and locks the piece.
			if (activePiece.tryMove(0, 1, board)) {
				for(ChallengeListener l : listeners)
					l.onPress();
				break;
			}
		case DROP:
			hardDrop();
			return;

		case ROT_CW:
		case ROT_CCW:
		case ROT_180:
			boolean shouldRefresh = true;
			
			if (action == MoveAction.ROT_CCW) {
				activePiece.rotate270();
			} else if (action == MoveAction.ROT_CW) {
				activePiece.rotate();
			} else {
				activePiece.rotate180();
			}

			// Kicks are tried in the listed order, and the short-circuiting && stops at the first
			// offset that fits.
			if (activePiece.collides(board)) {
				// Try the wall kicks in order; undo the rotation if none fits.
				if (!activePiece.tryMove(-1, 0, board)
						&& !activePiece.tryMove(1, 0, board)
						&& !activePiece.tryMove(0, 1, board)
						&& !activePiece.tryMove(-1, 1, board)
						&& !activePiece.tryMove(1, 1, board)
						&& !activePiece.tryMove(-2, 0, board)
						&& !activePiece.tryMove(2, 0, board)) {
					// The opposite rotation restores the original orientation: rotate undoes
					// rotate270, and rotate180 undoes itself.
					if (action == MoveAction.ROT_CCW) {
						activePiece.rotate();
					} else if (action == MoveAction.ROT_CW) {
						activePiece.rotate270();
					} else {
						activePiece.rotate180();
					}
					shouldRefresh = false;
				}

				if (shouldRefresh) {
					for(ChallengeListener l : listeners)
						l.onPress();
					
				}
			}
			
			if (shouldRefresh) {
				if (action == MoveAction.ROT_CW) {
					for(ChallengeListener l : listeners)
						l.onSelect();
				} else if (action == MoveAction.ROT_CCW) {
					for(ChallengeListener l : listeners)
						l.refreshBoard();
				} else {
					for(ChallengeListener l : listeners)
						l.onRotate180();
				}
			}
			return;
		}
	}

	public void setBusy(boolean busy) {
	}
	
	/**
	 * A piece that can move down builds up time at the normal rate; a resting piece builds it up
	 * g*2.5 times faster. With g 0.5 and dt 0.1 that adds 0.1 or 0.125; every full g in the total
	 * forces one DOWN, which locks the piece if it cannot move.
	 */
	public void applyGravity(float dt) {
		setBusy(true);
		float g = game.rules.getGravity(this);
		
		if (activePiece.tryMove(0, 1, board)) {
			activePiece.offsetY--;
			gravityAccumulator += dt;
		} else {
			gravityAccumulator += dt * g * 2.5f;
		}
		setBusy(false);
		
		while (gravityAccumulator > g) {
			move(MoveAction.DOWN);
			gravityAccumulator -= g;
			
			setBusy(false);
		}
	}

	private static final int HISTORY_SIZE = 10;

	private static final float TICK_INTERVAL = 1.f/10f;
	
	private float tickTimer;
	
	private void updateSpeed() {
		piecesPerMinute = 0;

		if (timestamps.size() > 1) {
			// q is the clock span since the oldest timestamp divided by the number of timestamps.
			// Ten timestamps over 20 units give q 2 and 30 pieces a minute; five timestamps over
			// 10 units give q 2 but only 15, scaled by 5/10.
			float q = ((time - (float) timestamps.getFirst()) / timestamps.size());

			if (q > 0) {
				piecesPerMinute = (60f / q) * (timestamps.size() / (float) HISTORY_SIZE);
			}
		}

		if (piecesPerMinute > maxPiecesPerMinute) {
			maxPiecesPerMinute = piecesPerMinute;
		}
	}

	/**
	 * Each rule that evaluates true against the board snapshot, the locked piece and the cleared
	 * rows is removed from the modifier list and returned.
	 */
	private List removeMatchingModifiers(int[][] position, Tetromino piece, int[] clearedRows) {
		List fulfilled = new LinkedList();

		for (Rule m : (List<Rule>)modifiers) {
			if (m.evaluate(this, position, piece, clearedRows)) {
				fulfilled.add(m);
			}
		}
		modifiers.removeAll(fulfilled);

		return fulfilled;
	}

	public void clearLines(int[] rows, boolean logLines) {
		// Each full row is overwritten by shifting every row above it down by one, and row 0 is
		// blanked. The rows must be in ascending order: clearing a lower row first would move the
		// higher ones onto new indices.
		for (int row : rows) {
			for (int y = row; y > 0; y--) {
				for (int x = 0; x < board.length; x++) {
					board[x][y] = board[x][y - 1];
				}
			}

			for (int x = 0; x < board.length; x++) {
				board[x][0] = 0;
			}
		}

		if (logLines) {
			game.rules.sendAttack(this, rows);
		}

		if (rows.length > 0) {
			BoardUtil.clearColorBits(board);
			
			for(ChallengeListener l : listeners)
				l.onScores(rows);
		}
	}

	public int getPoints() {
		// Points are keyed by owner and rank by this player; a missing entry counts as 0.
		return !game.playerCounters.containsKey(owner) ? 0 : (Integer) game.playerCounters.get(owner);
	}

	public int getRank() {
		return !game.roundCounts.containsKey(this) ? 0 : (Integer) game.roundCounts.get(this);
	}


	public int countFilledRows() {
		int c = 0;
		for (int y = 0; y < 28; y++) {
			boolean f = false;
			for (int x = 0; x < 10; x++) {
				// Only the low five bits of a cell are compared, so a row counts if any of its
				// cells has those bits equal to 13.
				int tile = (board[x][y] & 0x1f);
				if (tile == 13) {
					f = true;
					break;
				}
			}

			if (f) {
				c++;
			}
		}
		return c;
	}

	public void hardDrop() {
		setBusy(true);

		if (activePiece.dropInto(board)) {
			for(ChallengeListener l : listeners)
				l.onRefresh();

		}

		// Records the lock time and trims the history to the HISTORY_SIZE most recent entries.
		timestamps.addLast(time);
		while (timestamps.size() > HISTORY_SIZE) {
			timestamps.removeFirst();
		}

		locks++;
		
		// The copy is taken before the piece is merged, so the modifier rules see the board
		// without the piece and the piece itself separately.
		int[][] position = MathUtil.copyIntMatrix(board);
		Tetromino src = activePiece;
		activePiece.mergeInto(board);

		int[] rows = BoardUtil.getFullColumns(board);

		totalLines += rows.length;

		lastLines = rows.length;

		// A lock that clears four or more rows at once adds one to tetrisCount.
		if (rows.length >= 4) {
			tetrisCount++;
		}

		setBusy(false);

		// Passing true has the rules send an attack for these rows.
		clearLines(rows, true);
		
		activePiece = nextPiece;
		nextPiece = createPiece(false);
		nextPiece.offsetY += nextBonus;
		gravityAccumulator = 0;

		List mods = removeMatchingModifiers(position, src, rows);
		for (Rule m : (List<Rule>)mods) {
			for(ChallengeListener l : listeners)
				l.applyRule(m);
		}


		for(ChallengeListener l : listeners)
			l.onEvent(src);
		
		// The top-out check runs after the next piece is in place and the modifiers are done.
		game.rules.checkTopOut(this, rows.length);
		
		if (lastDropTime < time) {
			pendingDrops = 0;
			for(ChallengeListener l : listeners)
				l.onShown();
		}

		setBusy(false);
	}

	/**
	 * Zeroes the clock, the speed figures and the round counters, and tells listeners through
	 * onShown.
	 */
	private void reset() {
		setBusy(true);
		timestamps.clear();
		sequenceNumber = 0;
		pendingDrops = 0;
		spawnCount = 0;
		lastDropTime = 0;

		for (ChallengeListener l : listeners)
			l.onShown();
		
		piecesPerMinute = 0;
		maxPiecesPerMinute = 0;
		time = 0;
		gravityAccumulator = 0;
		
		rowsCleared = 0;
		garbageLines = 0;
		holds = 0;
		
		linesCleared = 0;
		totalLines = 0;
		lastLines = 0;
		tetrisCount = 0;
		
		locks = 0;
		
		setBusy(false);
	}

	private void resetScores(boolean allScores) {
		stats.clear();
		
		for (Stat stat:Stat.values()) {
			// Highlighted stats are always kept; the rest are recorded only when all scores are
			// requested and the room has a round entry for this player.
			if (stat.highlighted || (allScores && game.hasRoundEntry(this)))
				stats.put(stat, stat.getValue(this));
		}
	}
	
	public boolean isInGame() {
		switch (state) {
		case COUNTDOWN:
		case PLAYING:
		case GAME_OVER_UNRANKED:
		case GAME_OVER:
			return true;
		default:
			return false;
		}
	}

	public void detach() {
		Clock.remove(this);
		game.removeListener(this);

		for(ChallengeListener l : listeners)
			l.onRemoved();
	}

	public void removeListener(ChallengeListener obj) {
		listeners.remove(obj);
	}
	
	public void setModifiers(List modifiers) {
		this.modifiers = modifiers;
	}
	
	public void addListener(ChallengeListener obj) {
		listeners.add(obj);
	}
	
	public void setTeamSlot(Team team) {
		teamSlot = team;
		
		for(ChallengeListener l : listeners)
			l.onFocus();
	}
	
	private List collectExpired() {
		List expired = new LinkedList();
		for (Rule m : (List<Rule>)modifiers) {
			if (m.isTriggered(this)) {
				expired.add(m);
			}
		}

		modifiers.removeAll(expired);

		return expired;
	}
	
	public void insertGarbageRow(int y, int modifier) {
		// Shifts every row up by one, so the top row is lost, and fills the bottom row with
		// modifier in every column except column y.
		for (int ix = 0; ix < 27; ix++) {
			for (int iy = 0; iy < 10; iy++) {
				board[iy][ix] = board[iy][ix + 1];
			}
		}
		for (int iy = 0; iy < 10; iy++) {
			board[iy][27] = iy == y ? 0 : modifier;
		}

		// The active piece moves up with the board, but never above row 0.
		activePiece.offsetY--;

		if (activePiece.offsetY < 0) {
			activePiece.offsetY = 0;
		}
		BoardUtil.clearColorBits(board);
		
		for(ChallengeListener l : listeners)
			l.onScroll(y, modifier, game.rules.getTimeLimit(game));
	}
}
