package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class AudioPlayerTest {

	/** A cue's gain is the caller's volume times its category's setting (level²/81); here no sound device is needed. */
	@Test
	void cueGainIsVolumeTimesCategorySetting() {
		// These settings produce the factors below. Level 3 gives 3²/81 = 1/9, so 0.5 × 9/81 ≈
		// 0.056. Level 9 gives 81/81 = 1, so the volume passes through unchanged.
		Lookup.putInt("q", 3);
		Lookup.putInt("r", 9);
		assertEquals(0.5f * 9 / 81, AudioPlayer.gain(SoundEvent.LINE_CLEARED, 0.5f), 1e-6f);
		assertEquals(0.1f, AudioPlayer.gain(SoundEvent.GOD_LIKE, 0.1f), 1e-6f);
		assertEquals(0f, AudioPlayer.gain(SoundEvent.LINE_RECEIVED, 0f));
		// The keys are removed so later tests read the defaults.
		Lookup.removeKey("q");
		Lookup.removeKey("r");

		// Without a device it runs silent: the jobs go through without an error.
		AudioPlayer.initialize();
		AudioPlayer.start();
		AudioPlayer.play(SoundEvent.COUNTDOWN, 1f);
		AudioPlayer.play(SoundEvent.COUNTDOWN_DING, 1f);
		AudioPlayer.nextTrack();
		AudioPlayer.setVolume(0);
		AudioPlayer.stopMusic();
		AudioPlayer.shutdown();
	}

	/** The glyph of a filled square comes out as two triangles that together cover it. */
	@Test
	void squareGlyphIsTwoTrianglesCoveringIt() throws Exception {
		// At size 1 the outline and its bounds are in the same small units as the tolerance below.
		Font font = Font.createFont(Font.TRUETYPE_FONT, AudioPlayerTest.class.getResourceAsStream("/data/arev.ttf")).deriveFont(1f);
		float[] t = new GlyphContourExtractor(font, 0.01).getGlyphOutline('\u25A0');
		// Twelve floats are two triangles of three (x, y) corners each.
		assertEquals(12, t.length);
		float area = 0;
		for (int i = 0; i < t.length; i += 6) {
			// Each triangle's area is half the absolute cross product of two of its edges.
			area += Math.abs((t[i + 2] - t[i]) * (t[i + 5] - t[i + 1]) - (t[i + 4] - t[i]) * (t[i + 3] - t[i + 1])) / 2;
		}
		Rectangle2D box = font.createGlyphVector(new FontRenderContext(null, true, true), "\u25A0").getOutline().getBounds2D();
		// A filled square that is exactly covered by the two triangles has the area of its
		// bounding box.
		assertEquals(box.getWidth() * box.getHeight(), area, 1e-6);
	}
}
