package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class StartTest {
	/**
	 * The start class with "profile_run", as the README starts it: the settings files, the window,
	 * the intro and the main loop run, and the program ends by itself after about 10 seconds.
	 */
	@Test
	void profileRunStartsTheProgramAndEndsByItself() throws Exception {
		profileRun(new File("."));
	}

	/** A word in a settings file of the start leaves that setting at its default. */
	@Test
	void aWordInTheFrameRateFileKeepsTheDefault() throws Exception {
		Path run = Files.createTempDirectory("run");
		// Files.walk lists each directory before its contents, so a directory is created in run
		// before its files are copied; from is relative, so the settings/ tree is kept.
		for (Path from : Files.walk(Path.of("settings")).toArray(Path[]::new))
			Files.copy(from, run.resolve(from.toString()));
		// A value that is not a number; the run must still start, last 10 s and exit with 0.
		Files.writeString(run.resolve("settings/FE-fpsvalue.txt"), "fast\n");
		profileRun(run.toFile());
	}

	private static void profileRun(File dir) throws Exception {
		// The window needs a display (run the tests under xvfb-run).
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		// A fresh preferences root keeps the child from reading or changing the user's
		// preferences.
		File prefs = Files.createTempDirectory("prefs").toFile();
		File log = File.createTempFile("profile_run", ".log");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + prefs, "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"net.torviria.cultris.Cultris", "profile_run")
				.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		long start = System.nanoTime();
		boolean ended = process.waitFor(120, TimeUnit.SECONDS);
		double seconds = (System.nanoTime() - start) / 1e9;
		// Killed before the log is read, so a hung run cannot keep the test waiting; the assertion
		// below still fails it.
		if (!ended)
			process.destroyForcibly();
		String output = new String(Files.readAllBytes(log.toPath()));
		assertTrue(ended, "still running after 120 s:\n" + output);
		assertEquals(0, process.exitValue(), output);
		// An early exit with 0 would pass the exit check, so the run length is checked too.
		assertTrue(seconds >= 10, "ended after " + seconds + " s:\n" + output);
		// main prints the listeners left in the loop once the loop has ended.
		assertTrue(output.contains("Remaining sh.t in UpdateManager"), output);
	}
}
