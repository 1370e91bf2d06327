/*
 * Entry point and shared static state for the game, used both by main for the standalone program
 * and by the applet's game thread. main first loads user settings (frame rate, refresh rate, blur,
 * background colour, enemy sounds) into static fields; the applet path skips these reads and keeps
 * the field defaults. initialize then builds the EventQueue, audio, backdrop and menus, and
 * runLoop calls Clock.update until it returns false. cleanup runs in a finally block on both paths
 * and shuts down the game, audio and the Lookup store in turn.
 */
package net.torviria.cultris;

import java.awt.Toolkit;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import me.coley.recaf.metadata.InsnComment;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

import unnamed.AchievementPanel;
import unnamed.AudioPlayer;
import unnamed.BoardGridView;
import unnamed.Clock;
import unnamed.CrashReportFrame;
import unnamed.CursorImages;
import unnamed.ErrorPanel;
import unnamed.EventQueue;
import unnamed.Game;
import unnamed.GameListener;
import unnamed.Lookup;
import unnamed.MathUtil;
import unnamed.OnlineGame;
import unnamed.Panel2;
import unnamed.ParticleBackground;
import unnamed.ReadBackgroundColor;
import unnamed.ScreenTransition;
import unnamed.SkyBackground;
import unnamed.TextLabel;
import unnamed.TitleIntro;
import unnamed.WaveBackground2;

public final class Cultris {
	public static boolean debugMode = false;

	public static int framerate = 60;
	public static int refreshrate = 60;
	public static float blurtoggle = 0f;

	public static float backgroundcolorGreen = 0.1F;
	public static float backgroundcolorBlue = 0.5F;
	public static float backgroundcolorRed = 0.5F;
	public static int enable_enemy_sounds = 1;
	public static boolean displayReady;

	/**
	 * Resets the clock, then loops until Clock.update returns false; an exception is the only
	 * other way out.
	 */
	static void runLoop() throws Exception {
		Clock.resetClock();
		while (true) {
			if (!Clock.update()) {
				break;
			}
		}
	}

	private static void placeholder() {
	}

	/**
	 * Each shutdown step has its own try block, so a failure destroying the game does not skip
	 * stopping audio or saving the Lookup store.
	 */
	static void cleanup() {
		try {
			if (game != null)
				game.destroy();
		} catch (Throwable t) {
		}

		try {
			AudioPlayer.shutdown();
		} catch (Throwable t) {
		}

		try {
			Lookup.save();
		} catch (Throwable t) {
		}

	}

	@InsnComment(At_2 = "save framerate value onto a field to read it later from FE")
	public static void main(String[] main) throws Exception {
		placeholder();
		try {
			framerate = EventQueue.readfpsvalue(); // read framerate value
			refreshrate = EventQueue.readhzvalue(); // read refreshrate value
			blurtoggle = EventQueue.readblurtoggle(); // read blureffect value
			backgroundcolorRed = ReadBackgroundColor.getRed();
			backgroundcolorGreen = ReadBackgroundColor.getGreen();
			backgroundcolorBlue = ReadBackgroundColor.getBlue();
			enable_enemy_sounds = BoardGridView.readenemySFXtoggle();
			initialize();

			// With the single argument profile_run, a listener is added whose isOn adds Clock.STEP
			// on each call and returns true once the total passes 10.0.
			if (main.length == 1 && "profile_run".equals(main[0]))
				Clock.add(new GameListener() {
					double accumulated = 0;

					public boolean isOn() throws Exception {
						accumulated += Clock.STEP;
						if (accumulated > 10.0) {
							return true;
						} else {
							return false;
						}
					}

					public boolean onFrame(float getCurrentFPS)
							throws Exception {

						return false;
					}
				});

			runLoop();
		} catch (Throwable t) {
			// Same failure handling as the applet thread, but falls back to
			// CrashReportFrame.writeErrorLog when the report window itself cannot be created.
			try {
				Display.destroy();
			} catch (Throwable t2) {
			}
			t.printStackTrace();
			try {
				new CrashReportFrame(game, t);
			} catch (Throwable t2) {
				t2.printStackTrace();
				CrashReportFrame.writeErrorLog(game, t);
			}
		} finally {
			cleanup();
		}
		// Runs after cleanup, whether the loop ended normally or by an exception.
		Clock.printRemaining();

	}

	/**
	 * Selects the TitleIntro backdrop path in initialize.
	 */
	public static boolean useSplash = true;

	/**
	 * Created in initialize and null until then; cleanup checks for null before destroying it.
	 */
	public static EventQueue game;

	static void initialize() throws Exception {

		System.out.println("Cultris II 1.4c, Network 29");

		MathUtil.startMillis = System.currentTimeMillis();
		Lookup.load();

		// load_successful is saved as 0 before startup and set to 1 only at the end, so reading 0
		// here means the previous start stopped midway, and clearSlots is called.
		if (Lookup.getInt("load_successful") == 0) {
			Lookup.clearSlots();
		}

		// A non-empty upftr value is treated as a file path: the file is deleted now or, if that
		// fails, at JVM exit, and the key is removed.
		if (!"".equals(Lookup.getString("upftr"))) {
			System.out.println("Removing update package "
					+ Lookup.getString("upftr"));

			try {
				File file = new File(Lookup.getString("upftr"));
				if (!file.delete())
					file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Lookup.removeKey("upftr");
		}

		// Saved at once so that a failure later in this method is seen on the next start.
		Lookup.putInt("load_successful", 0);
		Lookup.save();

		Sys.initialize();
		System.out.println("LWJGL " + Sys.getVersion());

		CursorImages.loadCursors();

		try {
			// An IllegalStateException from the EventQueue constructor ends the program with exit
			// code 0.
			game = new EventQueue();
		} catch (IllegalStateException e) {
			System.exit(0);
		}

		AudioPlayer.initialize();

		TextLabel.measureMetrics();

		Panel2 background;

		Calendar now = Calendar.getInstance();
		// The background depends on the current day and month: SkyBackground on one fixed day,
		// ParticleBackground late in one month, WaveBackground2 otherwise.
		if (now.get(Calendar.DAY_OF_MONTH) == 1
				&& now.get(Calendar.MONTH) == 7)
			background = new SkyBackground();
		else if (now.get(Calendar.DAY_OF_MONTH) > 22
				&& now.get(Calendar.MONTH) == 11)
			background = new ParticleBackground();
		else
			background = new WaveBackground2();

		Game.instance = new OnlineGame("server1.gamestudio.example");

		ErrorPanel errorPanel = new ErrorPanel();

		ScreenTransition backgroundAffix = new ScreenTransition(errorPanel, background);

		// With the splash, TitleIntro becomes the backdrop, the transition is pushed as the first
		// menu and the achievement panel is suspended; without it the background and error panel
		// are used directly.
		if (useSplash) {
			game.setBackdrop(new TitleIntro(game, backgroundAffix,
					errorPanel, background));
			game.pushMenu(backgroundAffix);
			AchievementPanel.getInstance().suspend();
		} else {
			game.setBackdrop(background);
			game.pushMenu(errorPanel);
		}

		// Pushed after the first menu on both paths.
		game.pushMenu(AchievementPanel.getInstance());
		AudioPlayer.start();

		// Marks this start as complete for the check near the top of this method.
		Lookup.putInt("load_successful", 1);
		Lookup.save();

		((OnlineGame) Game.instance).startUpdateCheck();
	}

	static {
		// Runs before main or any other use of this class: it turns off LWJGL's error checks,
		// allows software OpenGL, loads the AWT toolkit and sets the root locale so
		// locale-sensitive formatting does not depend on user settings.
		System.setProperty("org.lwjgl.util.NoChecks", "true");
		System.setProperty("org.lwjgl.opengl.Display.allowSoftwareOpenGL",
				"true");

		Toolkit.getDefaultToolkit();
		Locale.setDefault(Locale.ROOT);
	}

}
