/*
 * Runs the update check, the installer download, the crash report and the avatar loader against a
 * local HTTP server that serves a temporary directory. The server starts once, on a free port, and
 * is made the HTTP proxy through the standard proxy properties; the crash test passes the same
 * proxy to a child JVM. Each test writes the files it needs into that directory and reads back
 * what the server kept. The user's settings node is exported before the tests and imported again
 * after them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update check, the installer download, the crash report and the avatars against the stand-in WebServer. */
class WebJobsTest {

	@TempDir
	static Path web;
	static HttpServer server;
	/**
	 * The proxy port as a -D option, because the crash test's child JVM does not see this JVM's
	 * system properties.
	 */
	static String proxy;
	/** UpdateDownloader saves the settings (Lookup.save): the user's own are put back afterwards. */
	static byte[] userSettings;
	OnlineGame game;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 takes a free port; the port actually used is read back from the server's address.
		server = WebServer.start(web, 0);
		proxy = "-Dhttp.proxyPort=" + server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		System.setProperty("cultris.avatars", "http://127.0.0.1:" + server.getAddress().getPort() + "/avatars/");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Preferences.userRoot().node("/torviria/cultris").exportNode(out);
		userSettings = out.toByteArray();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("cultris.avatars");
		// Clearing first drops keys the tests added that the backup did not hold; the import then
		// restores the user's values.
		Preferences.userRoot().node("/torviria/cultris").clear();
		Preferences.importPreferences(new ByteArrayInputStream(userSettings));
	}

	@BeforeEach
	void installer() throws Exception {
		// Written again before each test, because installerWithAnotherHashIsRefused overwrites it
		// with other bytes.
		Files.write(web.resolve("cultris2-setup.exe"), new byte[] { 'M', 'Z', 1, 2, 3 });
		Game.instance = game = new OnlineGame("localhost");
	}

	/** Runs the update check as the start-up thread does, then the result task it schedules. */
	private void check(String latest) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display"); // Lookup reads the desktop's display mode
		Files.writeString(web.resolve("version.txt"), latest);
		// run() is called directly, so the check finishes on this thread before the Clock runs its
		// result task.
		new UpdateCheckThread(game).run();
		Clock.resetClock();
		Clock.update();
	}

	@Test
	void updateCheckTellsNoneRecommendedOrForced() throws Exception {
		check("1.4c");
		assertTrue(game.isOpen());
		assertFalse(game.isReady() || game.isClosed());
		check("1.5 force");
		assertTrue(game.isClosed());
		assertEquals(1, Lookup.getInt("udf"));
		game = new OnlineGame("localhost");
		// With plain 1.5, udf goes back to 0, and verifyHash accepts the installer bytes written
		// before the test.
		check("1.5");
		assertTrue(game.isReady());
		assertFalse(game.isClosed());
		assertEquals(1, Lookup.getInt("uda"));
		assertEquals(0, Lookup.getInt("udf"));
		assertTrue(game.verifyHash(Files.readAllBytes(web.resolve("cultris2-setup.exe"))));
	}

	@Test
	void installerIsSavedWhenItsHashIsRightAndThenLaunched() throws Exception {
		check("1.5 force");
		UpdateScreen cancelled = new UpdateScreen();
		cancelled.closeRequested = true; // Cancel or Escape: the download stops, nothing is saved
		// upftr is emptied first, so the assertion below shows that the cancelled download saved
		// no path.
		Lookup.putString("upftr", "");
		new UpdateDownloader(cancelled).run();
		assertEquals("", Lookup.getString("upftr"));
		UpdateScreen screen = new UpdateScreen();
		new UpdateDownloader(screen).run();
		// The download records the saved installer's path in upftr; deleteOnExit removes that file
		// when the test JVM ends.
		File saved = new File(Lookup.getString("upftr"));
		saved.deleteOnExit();
		assertArrayEquals(Files.readAllBytes(web.resolve("cultris2-setup.exe")), Files.readAllBytes(saved.toPath()));
		assertFalse(screen.downloadFailed);
		Clock.update(); // InstallerLauncher: without %ComSpec% (not Windows) the screen sends the user to the website
		assertTrue(screen.downloadFailed);
	}

	@Test
	void installerWithAnotherHashIsRefused() throws Exception {
		check("1.5 force");
		Files.write(web.resolve("cultris2-setup.exe"), new byte[] { 'M', 'Z', 9 });
		Lookup.putString("upftr", "");
		UpdateScreen screen = new UpdateScreen();
		new UpdateDownloader(screen).run();
		assertTrue(screen.downloadFailed);
		assertEquals("", Lookup.getString("upftr"));
	}

	/** The running program crashes; "Send report" in the crash window posts the report. */
	@Test
	void crashReportIsPosted(@TempDir Path run) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		// Files.walk lists each directory before its contents, so every directory is created
		// before the files it holds are copied.
		for (Path from : Files.walk(Path.of("settings")).toArray(Path[]::new))
			Files.copy(from, run.resolve(from.toString()));
		// The child JVM keeps its preferences under the run directory, which leaves the user's own
		// untouched, and sends its HTTP through the server.
		Process crash = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + run.resolve("prefs"),
				"-Dhttp.proxyHost=127.0.0.1", proxy, SendReport.class.getName()).directory(run.toFile()).redirectErrorStream(true)
				.redirectOutput(run.resolve("out.txt").toFile()).start();
		assertEquals(0, crash.waitFor(), Files.readString(run.resolve("out.txt")));
		String kept = Files.readString(web.resolve("crashreports.txt"));
		assertTrue(kept.contains("java.lang.IllegalStateException: Crashed while running"), kept);
		assertTrue(kept.contains("From: anna@example.org"), kept);
		assertTrue(kept.contains("It crashed at the start."), kept);
		assertFalse(Files.exists(run.resolve("errlog.txt")));
	}

	/** The user: starts the program, which crashes, then fills in the crash window and presses "Send report". */
	static class SendReport {
		public static void main(String[] args) throws Exception {
			// Queued on the Clock before main runs, so it throws once the program's loop updates
			// the Clock.
			Clock.schedule(() -> { throw new IllegalStateException("Crashed while running"); });
			net.torviria.cultris.Cultris.main(new String[0]);
			// Runs on the AWT event thread after main has returned: it fills each frame's text
			// areas and text fields and fires Send report at each button, in component order.
			java.awt.EventQueue.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames())
					for (Component c : frame.getComponents()) {
						if (c instanceof TextArea)
							((TextArea) c).setText("It crashed at the start.");
						else if (c instanceof TextField)
							((TextField) c).setText("anna@example.org");
						else if (c instanceof Button)
							c.dispatchEvent(new java.awt.event.ActionEvent(c, java.awt.event.ActionEvent.ACTION_PERFORMED, "Send report"));
					}
			});
		}
	}

	/** The icon loader threads fetch an avatar by URL; a missing one (404) is marked failed, so the widget shows its fallback. */
	@Test
	void avatarIsFetchedAndAMissingOneFails() throws Exception {
		Files.createDirectories(web.resolve("avatars"));
		Files.write(web.resolve("avatars/de.png"), MathUtil.readDataResource("avatar_chuck.png"));
		IconKey missing = new IconKey(Avatars.class, "xx");
		AsyncIconWidget.pendingIcons.add(missing);
		AsyncIconWidget.pendingIcons.add(new IconKey(Avatars.class, "de"));
		long until = System.currentTimeMillis() + 10000;
		// Polls every 50 ms, for up to 10 s, until the loader threads have decoded de and marked
		// xx failed.
		while (!AsyncIconWidget.decodedIcons.stream().anyMatch(icon -> ((DecodedIcon) icon).second.equals("de"))
				|| !AsyncIconWidget.failedIcons.contains(missing)) {
			assertTrue(System.currentTimeMillis() < until, "no answer from the icon loader");
			Thread.sleep(50);
		}
	}
}
