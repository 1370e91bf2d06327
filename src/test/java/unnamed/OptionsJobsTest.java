package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import net.torviria.cultris.Cultris;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * The Options jobs, each from the main menu's "Options" button: keys go to the screens as EventQueue hands
 * them on (key down, key typed, key up), clicks as it hands on a click (focus, then onMouseDown); Back saves
 * the settings and Lookup.load reads them back as the next start does. The user's own settings are put back
 * afterwards.
 */
class OptionsJobsTest {
	static EventQueue game;
	static byte[] userSettings;
	OptionsMenu options;

	@BeforeAll
	static void start() throws Exception {
		// With no display the class is skipped, and restore finds nothing to put back.
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Preferences node = Preferences.userRoot().node("/torviria/cultris");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		node.exportNode(out);
		userSettings = out.toByteArray();
		// Each run starts from the default settings, which Lookup.load then reads.
		node.clear();
		Lookup.load();
		// As Cultris.initialize builds the program (one window per JVM).
		CursorImages.loadCursors();
		// The window is reused if another test class built it, as there is one per JVM.
		if (Cultris.game == null) Cultris.game = new EventQueue();
		game = Cultris.game;
		AudioPlayer.initialize();
		TextLabel.measureMetrics();
		// The screens reach the game through Game.instance.
		Game.instance = new OnlineGame("localhost");
		game.setBackdrop(new WaveBackground2());
		game.pushMenu(new ErrorPanel());
	}

	@AfterAll
	static void restore() throws Exception {
		// Nothing was exported if start stopped before that point.
		if (userSettings == null) return;
		Preferences.userRoot().node("/torviria/cultris").clear();
		Preferences.importPreferences(new ByteArrayInputStream(userSettings));
		Lookup.load();
	}

	@BeforeEach
	void openOptions() throws Exception {
		click(button(top(), "Options"));
		options = (OptionsMenu) top();
	}

	@SuppressWarnings("unchecked")
	static List<BaseScreen> menus() throws Exception {
		Field stack = EventQueue.class.getDeclaredField("menuStack");
		stack.setAccessible(true);
		return (List<BaseScreen>) stack.get(game);
	}

	static BaseScreen top() throws Exception {
		settle();
		return menus().get(menus().size() - 1);
	}

	/** Runs the main loop until no screen is sliding in or out (a closed one is then gone). */
	static void settle() throws Exception {
		Clock.resetClock();
		// The main loop runs at least once, then until every screen's speed is 0, and at most 1000
		// steps.
		for (int i = 0; i < 1000 && (i == 0 || menus().stream().anyMatch(m -> m.speed != 0)); i++) {
			Clock.update();
			Thread.sleep(5);
		}
	}

	static void click(Widget w) throws Exception {
		w.getScreen().setActive(w);
		w.onMouseDown(0, 0);
		settle();
	}

	/** One key press as EventQueue.handleKeyInput delivers it, then its release. */
	static void key(int code, char c) throws Exception {
		Method down = EventQueue.class.getDeclaredMethod("dispatchKeyDown", int.class);
		Method typed = EventQueue.class.getDeclaredMethod("dispatchKeyPress", int.class, char.class);
		Method up = EventQueue.class.getDeclaredMethod("decrementHoldCounts", int.class);
		down.setAccessible(true);
		typed.setAccessible(true);
		up.setAccessible(true);
		down.invoke(game, code);
		typed.invoke(game, code, c);
		up.invoke(game, code);
		settle();
	}

	static <T> List<T> all(Widget w, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(w)) found.add(type.cast(w));
		if (w instanceof Panel) for (Widget child : ((Panel) w).children) found.addAll(all(child, type));
		return found;
	}

	static TextButton button(Widget w, String text) {
		return all(w, TextButton.class).stream()
				.filter(b -> b.content instanceof TextLabel && text.equals(((TextLabel) b.content).getText())).findFirst().get();
	}

	static TextButton keyButton(OptionsMenu menu, String setting) {
		return ((KeyBinding) OptionsMenu.getKeyBindings(menu).get(setting)).keyButton;
	}

	/** Back saves; an unsaved change is then lost when the settings are read again, as at a start. */
	void backAndRestart() throws Exception {
		click(button(options, "Back"));
		assertTrue(top() instanceof ErrorPanel);
		// An unsaved 0 for "t" is dropped by load, which gives back the saved 4.
		Lookup.putInt("t", 0);
		Lookup.load();
		assertEquals(4, Lookup.getInt("t"));
	}

	@Test
	void keysAndNamesOfBothPlayersAreSavedAndReadBack() throws Exception {
		click(keyButton(options, "p1c"));
		assertTrue(top() instanceof Dialog, "Press a key");
		key(Keyboard.KEY_A, 'a');
		assertEquals(Keyboard.KEY_A, Lookup.getInt("p1c"));
		// A was player 2's "Move left": a key belongs to one action only.
		assertEquals(0, Lookup.getInt("p2c"));
		options.setSelectedIndex(1);
		click(keyButton(options, "p2c"));
		key(Keyboard.KEY_Q, 'q');
		TextField name = (TextField) OptionsMenu.getNameFields(options).get(PlayerSlot.PLAYER_2);
		options.setActive(name);
		key(Keyboard.KEY_END, (char) 0);
		// After End, one Backspace per character empties the field.
		for (int i = name.getText().length(); i > 0; i--) key(Keyboard.KEY_BACK, '\b');
		options.setSelectedIndex(0);
		click(button(options, "Back")); // refused: the page of the empty name is selected
		assertEquals(1, options.getSelectedIndex());
		key(Keyboard.KEY_RETURN, '\r'); // OK on "Please enter your name."
		options.setActive(name);
		key(Keyboard.KEY_Z, 'Z');
		key(Keyboard.KEY_E, 'e');
		key(Keyboard.KEY_D, 'd');
		backAndRestart();
		assertEquals(Keyboard.KEY_A, Lookup.getInt("p1c"));
		assertEquals(Keyboard.KEY_Q, Lookup.getInt("p2c"));
		assertEquals("Zed", Lookup.getName(PlayerSlot.PLAYER_2));
	}

	/** The key goes to the "Press a key" dialog alone: Space's release must not press the button below again. */
	@Test
	void pressAKeyDialogTakesEscReturnAndSpaceAlone() throws Exception {
		click(keyButton(options, "j"));
		key(Keyboard.KEY_ESCAPE, (char) 27);
		assertTrue(top() == options, "Esc cancels");
		click(keyButton(options, "j"));
		key(Keyboard.KEY_RETURN, '\r');
		assertEquals(Keyboard.KEY_SLASH, Lookup.getInt("j"), "Return is refused for the chat key");
		key(Keyboard.KEY_RETURN, '\r'); // presses the error dialog's OK
		assertTrue(top() == options);
		click(keyButton(options, "p1b"));
		key(Keyboard.KEY_SPACE, ' ');
		assertEquals(Keyboard.KEY_SPACE, Lookup.getInt("p1b"));
		// Space now belongs to p1b alone, so p1g holds 0.
		assertEquals(0, Lookup.getInt("p1g"));
		assertTrue(top() == options, "no second dialog");
		click(button(options, "Back"));
	}

	@Test
	void advancedSettingsAndTheirTestField() throws Exception {
		click(button(options, "Advanced settings..."));
		MacroConfigScreen advanced = (MacroConfigScreen) top();
		// Delay and Repeat speed side by side, inside the screen.
		List<SpeedSlider> sliders = all(advanced, SpeedSlider.class);
		assertEquals(2, sliders.size());
		assertTrue(sliders.get(0).x + sliders.get(0).width < sliders.get(1).x);
		assertTrue(sliders.get(1).x + sliders.get(1).width <= advanced.x + advanced.width);
		// OK has the focus; Up goes to the Delay slider, Left lowers it, Tab goes on to Repeat speed.
		key(Keyboard.KEY_UP, (char) 0);
		key(Keyboard.KEY_LEFT, (char) 0);
		key(Keyboard.KEY_TAB, '\t');
		key(Keyboard.KEY_RIGHT, (char) 0);
		assertEquals(9, Lookup.getInt("p1h"));
		assertEquals(11, Lookup.getInt("p1i"));
		click(button(advanced, "\u21c6"));
		assertEquals(4, Lookup.getInt("p1co"));
		click(button(advanced, "Test"));
		assertTrue(top() instanceof PracticeScreen);
		key(Keyboard.KEY_ESCAPE, (char) 27);
		assertTrue(top() == advanced);
		key(Keyboard.KEY_ESCAPE, (char) 27);
		assertTrue(top() == options);
		backAndRestart();
		assertEquals(9, Lookup.getInt("p1h"));
		assertEquals(11, Lookup.getInt("p1i"));
		assertEquals(4, Lookup.getInt("p1co"));
	}

	@Test
	void videoModeRevertsByItselfOrIsKept() throws Exception {
		options.setSelectedIndex(2);
		List<Button> modes = all(options.getSelected(), Button.class);
		click(modes.get(1)); // Fullscreen
		click(button(options, "Apply"));
		assertTrue(Display.isFullscreen());
		CountdownTimer question = (CountdownTimer) top();
		// "Does this video mode work?" unanswered for 14 s of steps: the window comes back.
		for (int i = 0; i <= 14 / Clock.STEP; i++) game.isOn();
		assertTrue(question.isFinished());
		assertFalse(Display.isFullscreen());
		// Windowed mode is back in the settings after the revert.
		assertEquals(0, Lookup.getInt("l"));
		click(button(options, "Apply"));
		click(button(top(), "Yes"));
		assertTrue(Display.isFullscreen());
		backAndRestart();
		assertEquals(1, Lookup.getInt("l"));
		// Windowed mode is set again so later tests keep a window.
		Lookup.putInt("l", 0);
		game.updateDisplay();
	}

	@Test
	void fxVolumeSliderPlaysItsCueAndIsSaved() throws Exception {
		options.setSelectedIndex(3);
		SpeedSlider fx = all(options.getSelected(), SpeedSlider.class).get(0);
		click(fx); // plays the countdown cue: silent without a sound device
		key(Keyboard.KEY_LEFT, (char) 0);
		assertEquals(5, Lookup.getInt("q"));
		backAndRestart();
		assertEquals(5, Lookup.getInt("q"));
	}
}
