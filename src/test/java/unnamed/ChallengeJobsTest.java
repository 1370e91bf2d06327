package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import net.torviria.cultris.Cultris;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/**
 * The Training challenges, the achievement overlay and quitting, from the program's start: the
 * intro skipped by a key, the main menu, the overlay on top, as Cultris.initialize builds them.
 * Keys go through EventQueue as it hands them on, clicks as a click does (focus, then
 * onMouseDown). The user's own settings are put back afterwards.
 */
class ChallengeJobsTest {
	static EventQueue game;
	static byte[] userSettings;

	@BeforeAll
	static void start() throws Exception {
		// Screens need a display, so all tests here are skipped without one.
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Preferences node = Preferences.userRoot().node("/torviria/cultris");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The user's settings are saved and cleared, so the tests start from the defaults.
		node.exportNode(out);
		userSettings = out.toByteArray();
		node.clear();
		Lookup.load();
		CursorImages.loadCursors();
		// An existing queue is reused, so every screen works on the same one.
		if (Cultris.game == null) Cultris.game = new EventQueue();
		game = Cultris.game;
		AudioPlayer.initialize();
		TextLabel.measureMetrics();
		Game.instance = new OnlineGame("localhost");
		WaveBackground2 background = new WaveBackground2();
		ErrorPanel menu = new ErrorPanel();
		ScreenTransition intro = new ScreenTransition(menu, background);
		game.setBackdrop(new TitleIntro(game, intro, menu, background));
		game.pushMenu(intro);
		AchievementPanel.getInstance().suspend();
		// The overlay instance may already be on the stack from an earlier run; it is pushed only
		// once.
		if (!stack().contains(AchievementPanel.getInstance())) game.pushMenu(AchievementPanel.getInstance());
		// The user skips the intro with a key.
		key(Keyboard.KEY_SPACE, ' ');
		assertSame(menu, screen());
	}

	@AfterAll
	static void restore() throws Exception {
		// Nothing was saved if start was skipped.
		if (userSettings == null) return;
		// Clearing first drops keys the tests wrote that were not in the saved copy.
		Preferences.userRoot().node("/torviria/cultris").clear();
		Preferences.importPreferences(new ByteArrayInputStream(userSettings));
		// Lookup is reloaded so it matches the restored settings.
		Lookup.load();
	}

	@BeforeEach
	void toMainMenu() throws Exception {
		// Every test starts on the main menu, whatever screen the previous one left.
		if (!(screen() instanceof ErrorPanel)) {
			game.transitionTo(screen(), new ErrorPanel());
			settle();
		}
		// Tokens a test adds under "p1mc" would otherwise carry into the next test.
		Lookup.removeKey("p1mc");
	}

	@SuppressWarnings("unchecked")
	static List<BaseScreen> stack() {
		try {
			Field stack = EventQueue.class.getDeclaredField("menuStack");
			stack.setAccessible(true);
			// The live list is returned, not a copy, so later reads see pushes and pops.
			return (List<BaseScreen>) stack.get(game);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static BaseScreen last() {
		// The topmost entry; this throws on an empty stack.
		return stack().get(stack().size() - 1);
	}

	static BaseScreen top() throws Exception {
		settle();
		return last();
	}

	/** The screen below the overlay and the dialogs. */
	static BaseScreen screen() throws Exception {
		settle();
		// This walks down from the top past the overlay and dialogs, and returns null if nothing
		// else is left.
		for (int i = stack().size() - 1; i >= 0; i--)
			if (!(stack().get(i) instanceof AchievementPanel) && !(stack().get(i) instanceof Dialog)) return stack().get(i);
		return null;
	}

	/** Runs the main loop for 0.3 s and until the screens have finished sliding in or out. */
	static void settle() throws Exception {
		// The fixed run comes first. Without it, a screen that has not begun to slide would pass
		// the speed check at once.
		runUntil(() -> false, 0.3);
		runUntil(() -> stack().stream().allMatch(m -> m.speed == 0), 5);
	}

	static boolean runUntil(BooleanSupplier done, double seconds) throws Exception {
		Clock.resetClock();
		// The condition is checked before each step. The method returns false when the time runs
		// out and true when the condition holds, even at once.
		for (double end = MathUtil.clockSeconds() + seconds; !done.getAsBoolean(); Thread.sleep(5)) {
			if (MathUtil.clockSeconds() > end) return false;
			Clock.update();
		}
		return true;
	}

	static void click(Widget w) throws Exception {
		// Focus goes first, as a real click gives it, and then onMouseDown.
		w.getScreen().setActive(w);
		w.onMouseDown(0, 0);
		settle();
	}

	/** One key press as EventQueue.handleKeyInput delivers it (down, typed), then its release. */
	static void press(int code, char c) throws Exception {
		Method down = EventQueue.class.getDeclaredMethod("dispatchKeyDown", int.class);
		Method typed = EventQueue.class.getDeclaredMethod("dispatchKeyPress", int.class, char.class);
		Method up = EventQueue.class.getDeclaredMethod("decrementHoldCounts", int.class);
		down.setAccessible(true);
		typed.setAccessible(true);
		up.setAccessible(true);
		// Down and typed come in one frame and the release in the next, so the game sees the key
		// held for one update.
		Clock.resetClock();
		down.invoke(game, code);
		typed.invoke(game, code, c);
		Clock.update();
		up.invoke(game, code);
		Clock.update();
	}

	static void key(int code, char c) throws Exception {
		press(code, c);
		settle();
	}

	static <T> List<T> all(Widget w, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(w)) found.add(type.cast(w));
		// Depth first, each widget before its children.
		if (w instanceof Panel) for (Widget child : ((Panel) w).children) found.addAll(all(child, type));
		return found;
	}

	static TextButton button(Widget w, String text) {
		// Matches only buttons whose content is a TextLabel with exactly this text. Returns the
		// first match, or null.
		return all(w, TextButton.class).stream()
				.filter(b -> b.content instanceof TextLabel && text.equals(((TextLabel) b.content).getText())).findFirst().orElse(null);
	}

	static Label label(Widget w, String text) {
		// Matches on part of the text, so a label can be found by a phrase it contains.
		return all(w, Label.class).stream().filter(l -> l.getText().contains(text)).findFirst().orElse(null);
	}

	static Challenge challenge(String tag) {
		return (Challenge) Profiles.allByKey.get(tag);
	}

	static MainMenuScreen training() throws Exception {
		click(button(screen(), "Training"));
		return (MainMenuScreen) screen();
	}

	/** The tree's node a user can focus for the challenge (its «name» shows), or null. */
	static ChallengeNode node(MainMenuScreen training, String name) throws Exception {
		Field title = MainMenuScreen.class.getDeclaredField("titleLabel");
		title.setAccessible(true);
		for (ChallengeNode n : all(training, ChallengeNode.class)) {
			// Hidden nodes are skipped, so a node that is not shown gives null.
			if (!n.isVisible()) continue;
			// Focusing a node sets the title, and this leaves the matching node focused.
			training.setActive(n);
			if (("\u00ab" + name + "\u00bb").equals(((Label) title.get(training)).getText())) return n;
		}
		return null;
	}

	/** The star or cross the node shows. */
	static String mark(ChallengeNode node) throws Exception {
		Field glyph = ChallengeNode.class.getDeclaredField("glyph");
		glyph.setAccessible(true);
		Field text = LabelWidget.class.getDeclaredField("glyph");
		text.setAccessible(true);
		return (String) text.get(glyph.get(node));
	}

	/** Clicks the challenge's node and waits until its game is on. */
	static Game2 play(MainMenuScreen training, Challenge challenge) throws Exception {
		click(node(training, challenge.name));
		assertTrue(screen() instanceof Game2, "the challenge did not start");
		Game2 play = (Game2) screen();
		// The test waits up to 10 s until the local player is PLAYING.
		assertTrue(runUntil(() -> local(play) != null && local(play).state == PlayerState.PLAYING, 10));
		return play;
	}

	static Player local(Game2 play) {
		// Null until the game exists.
		return play.game == null ? null : (Player) play.game.players.get(play.localPlayer);
	}

	/** Stages: the stage's one I, upright, into the gap at the left clears it. */
	@Test
	void stagesChallengeIsMasteredFromTheTreeAndUnlocksTheNextOne() throws Exception {
		Lookup.addToken("p1mc", "wtf");
		Challenge stages = challenge("stages"), angular = challenge("amm");
		int tries = Lookup.getInt("chg|t|stages"), wins = Lookup.getInt("chg|w|stages");
		MainMenuScreen training = training();
		// ☆ is not yet mastered and ★ is mastered. A node that is not shown yet gives null.
		assertEquals("\u2606", mark(node(training, stages.name)));
		assertNull(node(training, angular.name));

		Game2 play = play(training, stages);
		// Keys with no typed character are passed as char 0.
		press(Lookup.getInt("p1f"), (char) 0);
		for (int i = 0; i < 5; i++) press(Lookup.getInt("p1c"), (char) 0);
		press(Lookup.getInt("p1g"), ' ');
		assertTrue(runUntil(() -> last() instanceof Dialog, 5), "no dialog");
		Dialog mastered = (Dialog) top();
		assertNotNull(label(mastered, "You mastered the challenge \u00abStages\u00bb."));
		// A mastered challenge offers no Again.
		assertNull(button(mastered, "Again"));
		click(button(mastered, "OK"));

		training = (MainMenuScreen) screen();
		assertEquals("\u2605", mark(node(training, stages.name)));
		assertEquals("\u2606", mark(node(training, angular.name)));
		// OK saved the counters: read them back as the next start does.
		Lookup.load();
		assertEquals(tries + 1, Lookup.getInt("chg|t|stages"));
		assertEquals(wins + 1, Lookup.getInt("chg|w|stages"));
		assertTrue(stages.isLocked(PlayerSlot.PLAYER_1));
	}

	/** The I dropped flat raises the stack: the stage is failed, and the next round starts by itself. */
	@Test
	void failedChallengeStartsAgainAndEscapeAsksBeforeLeaving() throws Exception {
		Challenge stages = challenge("stages");
		int tries = Lookup.getInt("chg|t|stages"), wins = Lookup.getInt("chg|w|stages"), spent = Lookup.getInt("chg|s|stages");
		Game2 play = play(training(), stages);
		double started = MathUtil.clockSeconds();
		press(Lookup.getInt("p1g"), ' ');
		assertTrue(runUntil(() -> play.game.state == MatchState.GAME_OVER, 5));
		// blocked means failed this round; finished means won.
		assertTrue(stages.blocked);
		assertFalse(stages.finished);
		assertTrue(runUntil(() -> play.game.state == MatchState.PLAYING && local(play).state == PlayerState.PLAYING, 8), "no second round");
		assertFalse(stages.blocked);
		// The stage is set up again: column 0 is empty at the bottom and column 1 is filled from
		// row 24.
		assertEquals(0, local(play).board[0][27]);
		assertNotEquals(0, local(play).board[1][24]);
		// A second of play, so the round lasts at least the one second checked below.
		runUntil(() -> false, 1);

		key(Keyboard.KEY_ESCAPE, (char) 27);
		assertNotNull(label(top(), "Do you want to leave this challenge?"));
		click(button(top(), "No"));
		assertSame(play, screen());
		key(Keyboard.KEY_ESCAPE, (char) 27);
		click(button(top(), "Yes"));
		assertTrue(screen() instanceof MainMenuScreen);
		assertEquals(tries + 1, Lookup.getInt("chg|t|stages"));
		assertEquals(wins, Lookup.getInt("chg|w|stages"));
		// The time of the last round is counted when the screen goes.
		int seconds = Lookup.getInt("chg|s|stages") - spent;
		// The upper bound is the wall time since the start, plus one to allow for rounding.
		assertTrue(seconds >= 1 && seconds <= MathUtil.clockSeconds() - started + 1, "seconds: " + seconds);
		assertFalse(stages.isLocked(PlayerSlot.PLAYER_1));
	}

	/** Grande Finale, with the whole tree below it mastered, leads to the credits and unlocks Uber l33t. */
	@Test
	void masteringTheFinalChallengeShowsTheCredits() throws Exception {
		// Every tag except tf and ul counts as mastered. That leaves the finale reachable and Uber
		// l33t still locked.
		for (Object tag : Profiles.allByKey.keySet())
			if (!"tf".equals(tag) && !"ul".equals(tag)) Lookup.addToken("p1mc", (String) tag);
		Challenge finale = challenge("tf");
		MainMenuScreen training = training();
		assertNull(node(training, "Uber l33t"));
		Game2 play = play(training, finale);
		// 100 lines cleared so far; the next lock completes the challenge.
		((ClearLinesRule) finale.conditionsOf(ClearLinesRule.class).get(0)).linesCleared = 100;
		press(Lookup.getInt("p1g"), ' ');
		assertTrue(runUntil(() -> last() instanceof Dialog, 5), "no dialog");
		click(button(top(), "OK"));
		assertTrue(screen() instanceof CpuSetupScreen);
		runUntil(() -> false, 1);
		// F6: the next music track (silent without a sound device).
		key(Keyboard.KEY_F6, (char) 0);
		key(Keyboard.KEY_ESCAPE, (char) 27);
		assertEquals("\u2606", mark(node((MainMenuScreen) screen(), "Uber l33t")));
	}

	/**
	 * An achievement earned in a game pops up in the overlay, laid out and fading in (the intro was
	 * skipped by a key, which must not leave the overlay frozen). The player's board panel reports it,
	 * as in a room that offers the achievement to the local player.
	 */
	@Test
	void achievementEarnedInAGamePopsUpAndF8ShowsTheFrameRate() throws Exception {
		// get() throws if no rule has the stat key tetris1.
		Rule tetris = (Rule) AchievementRegistry.ACHIEVEMENTS.stream().filter(r -> "tetris1".equals(((Rule) r).statKey)).findFirst().get();
		Player2 me = new Player2(PlayerSlot.PLAYER_1);
		LocalMatch room = new LocalMatch(new PieceSettings(), me, new LinkedList<Rule>(List.of(tetris)), false);
		VersusScreen view = new VersusScreen(GameMode.OFFLINE_VS_ALONE, room);
		room.addPlayer(me, false, null, new Callback() {
			public void onEvent(Object p) {
				((Player) p).setState(PlayerState.WAIT_JOIN);
			}

			public void onChange(Object p, ResultCode code) {
			}
		});
		assertTrue(runUntil(() -> room.players.get(me) != null && ((Player) room.players.get(me)).state == PlayerState.PLAYING, 10));
		Player p = (Player) room.players.get(me);
		p.board = new int[10][28];
		for (int y = 24; y < 28; y++)
			for (int x = 1; x < 10; x++)
				p.board[x][y] = 9;
		Tetromino i = new IPiece();
		i.rotate();
		int column = -1;
		for (int x = 0; x < i.shape.length && column < 0; x++)
			for (int y = 0; y < i.shape[x].length; y++)
				if (i.shape[x][y] != 0) column = x;
		i.offsetX = -column;
		i.offsetY = 0;
		p.activePiece = i;
		view.keyPressed(null, Lookup.getInt("p1g"));
		view.releaseKey(null, Lookup.getInt("p1g"));
		room.startEnabled = false;
		assertEquals(4, p.totalLines);

		AchievementPanel overlay = AchievementPanel.getInstance();
		Label text = label(overlay, "5G: " + tetris.description + " unlocked.");
		assertNotNull(text);
		Label title = label(overlay, "Achievement");
		Widget popup = text;
		// The loop climbs to the overlay's direct child, which is the popup.
		while (popup.parent != overlay)
			popup = popup.parent;
		// A second of the loop: it fades in (not held back as while the intro plays) and is laid out.
		runUntil(() -> false, 1);
		assertTrue(popup.getScale() > 0, "popup not shown");
		assertTrue(title.height > 0 && title.width > 0, "title not laid out");
		assertTrue(Lookup.containsToken("p1ua", "tetris1"));

		Field counter = AchievementPanel.class.getDeclaredField("debugVisible");
		counter.setAccessible(true);
		key(Keyboard.KEY_F8, (char) 0);
		assertTrue((Boolean) counter.get(overlay));
		key(Keyboard.KEY_F8, (char) 0);
		assertFalse((Boolean) counter.get(overlay));
	}

	@Test
	void escapeTwiceOrQuitEndsTheMainLoop() throws Exception {
		Field stop = EventQueue.class.getDeclaredField("stopRequested");
		stop.setAccessible(true);
		ErrorPanel menu = (ErrorPanel) screen();
		try {
			key(Keyboard.KEY_ESCAPE, (char) 27);
			// The first Escape only moves focus to Quit, and the loop keeps running.
			assertSame(button(menu, "Quit"), menu.getActive());
			assertTrue(Clock.update());
			key(Keyboard.KEY_ESCAPE, (char) 27);
			// Once a stop is requested, Clock.update returns false.
			assertFalse(Clock.update());
			stop.set(game, false);
			click(button(menu, "Quit"));
			assertFalse(Clock.update());
		} finally {
			// The flag is reset even if the test fails, so the loop runs for the other tests.
			stop.set(game, false);
		}
	}
}
