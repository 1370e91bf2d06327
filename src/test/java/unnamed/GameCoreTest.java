package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class GameCoreTest {

	/** Runs the game clock until the condition holds or the seconds are up. */
	private static void runUntil(java.util.function.BooleanSupplier done, double seconds) throws Exception {
		double end = MathUtil.clockSeconds() + seconds;
		// This returns quietly when the time is up; the callers assert afterwards.
		Clock.resetClock();
		while (!done.getAsBoolean() && MathUtil.clockSeconds() < end) {
			Clock.update();
			Thread.sleep(5);
		}
	}

	private static Player2 account(String name) {
		return new Player2(name, PlayerSlot.PLAYER_1, -1, new java.util.LinkedHashSet<>(), "anon", 0, -1L, null, null);
	}

	/** A player of a room that nobody drives; the tests set its state and board. */
	private static Player player(Room room) {
		// The empty body makes an anonymous subclass of Player.
		Player p = new Player(account("test"), room, new LinkedList()) {
		};
		// The player is registered under its owner so the room finds it.
		room.players.put(p.owner, p);
		p.activePiece = p.createPiece(true);
		p.nextPiece = p.createPiece(false);
		p.state = PlayerState.PLAYING;
		return p;
	}

	/**
	 * A Standard game (VS with no opponents): the human only hard-drops, the stack tops out and the
	 * room ranks the player and ends the round.
	 */
	@Test
	void hardDroppingOnlyEndsAStandardGame() throws Exception {
		Player2 me = new Player2(PlayerSlot.PLAYER_1);
		LocalMatch room = new LocalMatch(new PieceSettings(), me);
		AtomicReference<Player> joined = new AtomicReference<>();
		room.addPlayer(me, false, null, new Callback() {
			public void onEvent(Object p) {
				joined.set((Player) p);
				((Player) p).setState(PlayerState.WAIT_JOIN);
			}

			public void onChange(Object p, ResultCode code) {
			}
		});
		int drop = Lookup.getInt(PlayerSlot.PLAYER_1.code + "g");
		double end = MathUtil.clockSeconds() + 30;
		double lastDrop = 0;
		Clock.resetClock();
		while (room.state != MatchState.GAME_OVER && MathUtil.clockSeconds() < end) {
			Clock.update();
			Player p = joined.get();
			// The piece is hard-dropped at most every 0.05 s, and only while the player is
			// PLAYING.
			if (p != null && p.state == PlayerState.PLAYING && MathUtil.clockSeconds() > lastDrop + 0.05) {
				lastDrop = MathUtil.clockSeconds();
				((KeyboardPlayer) p).onKeyPressed(drop);
				((KeyboardPlayer) p).onKeyReleased(drop);
			}
			Thread.sleep(5);
		}
		Player p = joined.get();
		assertTrue(p instanceof KeyboardPlayer);
		assertEquals(MatchState.GAME_OVER, room.state);
		assertEquals(PlayerState.GAME_OVER, p.state);
		assertEquals(1, room.roundCounts.get(p).intValue());
		assertTrue(p.locks > 5, "pieces placed: " + p.locks);
		// Hard drops alone never complete a row here.
		assertEquals(0, p.totalLines);
		room.startEnabled = false;
	}

	/** A vertical I in the only gap of the bottom row clears it; the rest of the I drops down. */
	@Test
	void lockingAPieceClearsTheFullRow() {
		Player p = player(new LocalMatch(new PieceSettings()));
		p.board = new int[10][28];
		// Bottom row 27 is filled except column 0.
		for (int x = 1; x < 10; x++)
			p.board[x][27] = 9;
		Tetromino i = new IPiece();
		i.rotate();
		int column = -1;
		for (int x = 0; x < i.shape.length && column < 0; x++)
			for (int y = 0; y < i.shape[x].length; y++)
				if (i.shape[x][y] != 0)
					column = x;
		i.offsetX = -column;
		i.offsetY = 0;
		p.activePiece = i;
		p.hardDrop();
		assertEquals(1, p.totalLines);
		assertEquals(0, p.board[5][27]);
		assertNotEquals(0, p.board[0][27]);
		assertNotEquals(0, p.board[0][25]);
		assertEquals(0, p.board[0][24]);
	}

	/** Lines sent first cancel the garbage queued for the sender; only the rest is sent. */
	@Test
	void sentLinesCancelQueuedGarbage() {
		Rules rules = new PieceSettings() {
			@Override
			public int computeAttackLines(Player p, int[] rows) {
				// Every attack is a fixed 5 lines.
				return 5;
			}
		};
		Player p = player(new LocalMatch(rules));
		for (int k = 0; k < 3; k++)
			p.pendingEvents.add(Float.valueOf(10f));
		rules.sendAttack(p, new int[] { 26, 27 });
		// The 5 lines cancel all three queued entries.
		assertTrue(p.pendingEvents.isEmpty());
		assertEquals(3, p.holds);
		assertEquals(2, p.rowsCleared);
	}

	/** Garbage that falls due comes in as a bottom row with exactly one hole. */
	@Test
	void dueGarbageRaisesTheBoardByARowWithOneHole() {
		Player p = player(new LocalMatch(new PieceSettings()));
		p.board = new int[10][28];
		p.board[4][27] = 9;
		// At time 1 the entry due at 0.5 comes in, while the one due at 5 stays queued.
		p.time = 1f;
		p.pendingEvents.add(Float.valueOf(0.5f));
		p.pendingEvents.add(Float.valueOf(5f));
		p.processGarbageQueue();
		assertEquals(1, p.pendingEvents.size());
		assertEquals(1, p.linesCleared);
		// The block from row 27 was raised one row, to row 26.
		assertNotEquals(0, p.board[4][26]);
		int holes = 0;
		for (int x = 0; x < 10; x++)
			if (p.board[x][27] == 0)
				holes++;
		assertEquals(1, holes);
	}

	/** Maserati: 40 lines within 60 seconds. Passing the deadline fails it. */
	@Test
	void challengeFailsOnItsExcludedRuleAndIsWonOnItsRequiredOne() {
		Challenge maserati = (Challenge) Profiles.allByKey.get("maserati");
		Player p = player(new LocalMatch(maserati.category));
		maserati.refresh(p);
		// 30 s is within the 60 s limit; 61 s is past it.
		p.time = 30;
		maserati.update(p);
		assertFalse(maserati.finished || maserati.blocked);
		p.time = 61;
		maserati.update(p);
		assertTrue(maserati.blocked);
		assertFalse(maserati.finished);

		// Travolta Fever: still playing after 90 seconds wins.
		Challenge fever = (Challenge) Profiles.allByKey.get("tfev");
		Player q = player(new LocalMatch(fever.category));
		fever.refresh(q);
		q.time = 89;
		fever.update(q);
		assertFalse(fever.finished);
		q.time = 91;
		fever.update(q);
		assertTrue(fever.finished);
		assertFalse(fever.blocked);
	}

	/** Battle Royale's LinesTrigger(1, 6): one garbage line each 6 seconds, and it never fails the challenge. */
	@Test
	void linesTriggerSendsGarbageOnTime() throws Exception {
		LocalMatch room = new LocalMatch(new PieceSettings());
		Player p = player(room);
		LinesTrigger trigger = new LinesTrigger(1, 6f);
		trigger.onRoundEnd(p);
		// Neither time fails the challenge.
		p.time = 5.9f;
		assertFalse(trigger.isTriggered(p));
		p.time = 12.1f;
		assertFalse(trigger.isTriggered(p));
		// Through the clock, 12.1 s at one line per 6 s gives 2 garbage lines.
		runUntil(() -> p.garbageLines == 2, 2);
		assertEquals(2, p.garbageLines);
		assertEquals(2, p.pendingEvents.size());
	}

	/** The shipped stage file gives the "stages" challenge its title and one stage of four rows and one I. */
	@Test
	void shippedStageFileLoads() {
		Challenge stages = (Challenge) Profiles.allByKey.get("stages");
		assertEquals("Stages", stages.name);
		TetrisLevelLoader loader = null;
		for (Object rule : stages.conditions)
			if (rule instanceof TetrisLevelLoader)
				loader = (TetrisLevelLoader) rule;
		assertEquals(1, loader.fieldLines.size());
		assertEquals(1, loader.pieces.size());
		int[][] stage = (int[][]) loader.fieldLines.get(0);
		// Column 0 is empty at the bottom, and column 1 is filled from row 24 while row 23 is
		// empty, which makes the four rows 24 to 27.
		assertEquals(0, stage[0][27]);
		assertNotEquals(0, stage[1][24]);
		assertEquals(0, stage[1][23]);
	}
}
