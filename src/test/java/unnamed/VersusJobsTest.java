package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** Training, VS and Split-screen tabs: the offline match as MainMenuScreen starts it. */
class VersusJobsTest {

	/** The boards load their textures, so the screen needs a GL window (run the tests under xvfb-run). */
	@BeforeAll
	static void window() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		// The size does not matter; the boards need a GL context for their textures.
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
		Game.instance = new OnlineGame("localhost");
	}

	@AfterAll
	static void closeWindow() {
		Display.destroy();
	}

	/** Builds the screen as EventQueue does when the menu's "Start game" shows it. */
	private static GameScreen show(GameScreen screen) {
		screen.close();
		Clock.resetClock();
		return screen;
	}

	/** Leaves the screen and lets the room drop its players while the window still stands. */
	private static void leave(GameScreen screen) throws Exception {
		// Auto-start goes off first, so no new round begins while the room drops its players.
		screen.room.startEnabled = false;
		screen.dispose();
		runUntil(() -> screen.room.players.isEmpty(), 2, () -> {
		});
	}

	private static void runUntil(BooleanSupplier done, double seconds, Runnable eachStep) throws Exception {
		double end = MathUtil.clockSeconds() + seconds;
		// done is checked before each step and once more after the deadline, so a timeout fails
		// the test instead of returning.
		while (!done.getAsBoolean() && MathUtil.clockSeconds() < end) {
			Clock.update();
			eachStep.run();
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean(), "timed out");
	}

	/** A key pressed and released, handed to the screen as EventQueue's dispatch does. */
	private static void press(GameScreen screen, int key) {
		// The key goes on to typing and then navigation only when the handler before did not take
		// it; onSelect gets it either way.
		if (!screen.onKeyDown(screen.active, key) && !screen.onKeyTyped(screen.active, key, '\0'))
			screen.handleNavigationKey(screen.active, key, '\0');
		screen.onSelect(screen.active, key);
	}

	private static int key(PlayerSlot slot, String action) {
		return Lookup.getInt(slot.code + action);
	}

	private static Player local(GameScreen screen, int i) {
		return (Player) screen.room.players.get(screen.accounts[i]);
	}

	/**
	 * VS against two computer opponents, Standard, auto-adjust on: the computers play, the human only
	 * hard-drops and tops out; the round ends ranked (the two still playing share 1st place, the human
	 * is 3rd), the lost round lowers the saved difficulty, and the next round starts by itself.
	 */
	@Test
	void vsTheComputerEndsRankedAndStartsTheNextRound() throws Exception {
		// The saved difficulty and the strength passed below come from the same 200: (200 /
		// 399)^1.5 is about 0.355.
		Lookup.putInt("u", 200);
		GameScreen screen = show(new GameScreen(2, (float) Math.pow(200 / 399.0, 1.5), true, GameModeRegistry.createMode(0), PlayerSlot.PLAYER_1));
		int drop = key(PlayerSlot.PLAYER_1, "g");
		double[] last = { 0 };
		// At most one drop per 0.1 s and only while the human plays, so the human tops out while
		// the computers keep playing.
		runUntil(() -> screen.room.state == MatchState.GAME_OVER, 60, () -> {
			Player me = local(screen, 0);
			if (me != null && me.state == PlayerState.PLAYING && MathUtil.clockSeconds() > last[0] + 0.1) {
				last[0] = MathUtil.clockSeconds();
				press(screen, drop);
			}
		});
		Player me = local(screen, 0);
		assertTrue(me instanceof KeyboardPlayer);
		assertEquals(3, screen.room.players.size());
		for (Object p : screen.room.players.values()) {
			if (p == me)
				continue;
			assertTrue(p instanceof ProgressAware);
			assertTrue(((Player) p).locks > 0, "the computer placed no piece");
			// roundCounts holds places here: both computers share 1st.
			assertEquals(1, screen.room.roundCounts.get(p).intValue());
		}
		assertEquals(3, screen.room.roundCounts.get(me).intValue());
		// The saved difficulty changes after the round has ended, so it is polled for up to 1 s.
		runUntil(() -> Lookup.getInt("u") != 200, 1, () -> {
		});
		// The lost round lowers 200 to 192.
		assertEquals(192, Lookup.getInt("u"));
		runUntil(() -> screen.room.state == MatchState.PLAYING && local(screen, 0).state == PlayerState.PLAYING, 10, () -> {
		});
		// No locked pieces shows this is a new round.
		assertEquals(0, local(screen, 0).locks);
		leave(screen);
	}

	/**
	 * Split screen: player 2 (left board) and player 1 share the keyboard; each moves only with the
	 * own key set. Player 2 hard-drops until the stack tops out, which gives player 1 the round.
	 */
	@Test
	void splitScreenPlayersUseTheirOwnKeys() throws Exception {
		GameScreen screen = show(new GameScreen(0, 0.0F, false, GameModeRegistry.createMode(0), PlayerSlot.PLAYER_2, PlayerSlot.PLAYER_1));
		runUntil(() -> screen.room.state == MatchState.PLAYING && local(screen, 0).state == PlayerState.PLAYING
				&& local(screen, 1).state == PlayerState.PLAYING, 10, () -> {
				});
		// Index 0 is PLAYER_2, the first slot passed to the screen.
		Player two = local(screen, 0);
		Player one = local(screen, 1);
		int twoX = two.activePiece.offsetX;
		int oneX = one.activePiece.offsetX;
		// Player 2's key moves only player 2's piece, one column left; player 1's piece stays.
		press(screen, key(PlayerSlot.PLAYER_2, "c"));
		assertEquals(twoX - 1, two.activePiece.offsetX);
		assertEquals(oneX, one.activePiece.offsetX);
		press(screen, key(PlayerSlot.PLAYER_1, "d"));
		assertEquals(oneX + 1, one.activePiece.offsetX);
		assertEquals(twoX - 1, two.activePiece.offsetX);

		int drop = key(PlayerSlot.PLAYER_2, "g");
		double[] last = { 0 };
		// Only player 2 drops, at most every 0.05 s, so player 2 tops out first.
		runUntil(() -> screen.room.state == MatchState.GAME_OVER, 30, () -> {
			if (two.state == PlayerState.PLAYING && MathUtil.clockSeconds() > last[0] + 0.05) {
				last[0] = MathUtil.clockSeconds();
				press(screen, drop);
			}
		});
		// Player 1 takes the round with place 1; player 2 is 2nd.
		assertEquals(1, screen.room.roundCounts.get(one).intValue());
		assertEquals(2, screen.room.roundCounts.get(two).intValue());
		leave(screen);
	}

	/** Fills rows 26 and 27 but column 0 and puts a vertical I above the gap: a hard drop clears two rows. */
	private static void setUpDouble(Player p) {
		// Indexed [x][y]: 10 columns by 28 rows.
		p.board = new int[10][28];
		for (int x = 1; x < 10; x++)
			p.board[x][26] = p.board[x][27] = 9;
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
		// Queued events and drops are cleared, so nothing pending changes the prepared board
		// before the drop.
		p.pendingEvents.clear();
		p.pendingDrops = 0;
	}

	/**
	 * Garbage goes both ways in a VS match: the human's double (hard drop key) queues a line for the
	 * computer, and the computer's double queues one for the human.
	 */
	@Test
	void garbageIsSentBothWays() throws Exception {
		GameScreen screen = show(new GameScreen(1, 0.0F, false, GameModeRegistry.createMode(0), PlayerSlot.PLAYER_1));
		runUntil(() -> screen.room.state == MatchState.PLAYING && screen.room.players.size() == 2
				&& local(screen, 0).state == PlayerState.PLAYING, 10, () -> {
				});
		Player me = local(screen, 0);
		Player cpu = null;
		for (Object p : screen.room.players.values())
			if (p != me)
				cpu = (Player) p;
		// Copied to an effectively final local so the lambdas below can read it.
		Player computer = cpu;
		setUpDouble(me);
		int cleared = me.totalLines;
		press(screen, key(PlayerSlot.PLAYER_1, "g"));
		// Two lines in one clear: totalLines grows by 2 while rowsCleared counts 1.
		assertEquals(cleared + 2, me.totalLines);
		assertEquals(1, me.rowsCleared);
		// The line reaches the computer's queue and then its board.
		runUntil(() -> computer.linesCleared == 1, 10, () -> {
		});
		// A double sends one line of garbage.
		assertEquals(1, computer.garbageLines);

		setUpDouble(computer);
		computer.hardDrop();
		assertEquals(1, computer.rowsCleared);
		runUntil(() -> me.garbageLines == 1, 2, () -> {
		});
		leave(screen);
	}
}
