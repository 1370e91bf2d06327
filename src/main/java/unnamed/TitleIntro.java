/*
 * Plays a timed title intro and then hands over to the target screen. The constructor loads the
 * title's outline segments as x1, y1, x2, y2, centers them horizontally and scales them by 3.
 * update advances elapsed, and background picks the phase from it: 1 s of flash, 4 s of shake, 1.5
 * s of hold, then 0.25 s of break-apart. Once the total of 6.75 s has passed, update runs the
 * transition, adds a wipe and sets the follow-up backdrop.
 */
package unnamed;

import java.util.Random;

import org.lwjgl.opengl.GL11;

/**
 * The animated title intro.
 */
public final class TitleIntro extends Panel2
{

	/**
	 * The title text.
	 */
	private static final String TEXT = "Cultris II";

	/**
	 * The outlines for text.
	 */
	private float[][] outlinePoints;

	/**
	 * The event queue.
	 */
	private EventQueue eventQueue;

	/**
	 * The screen to move from.
	 */
	private BaseScreen fromScreen;

	/**
	 * The screen to move to.
	 */
	private BaseScreen toScreen;

	/**
	 * The panel to move to.
	 */
	private Panel2 followUp;

	/**
	 * The time elapsed until now.
	 */
	private float elapsed = 0;

	/**
	 * Flag indicating whether text is drawn.
	 */
	private boolean textDrawn = false;

	/**
	 * The intro's shake time.
	 */
	private static final float SLIDE_TIME = 4.0f;

	/**
	 * The time the finished title is held.
	 */
	private static final float HOLD_TIME = 1.5f;

	/**
	 * The time the logo takes to break apart.
	 */
	private static final float WIPE_TIME = 0.25f;

	/**
	 * The time before the shake starts.
	 */
	private static final float FLASH_TIME = 1.0f;

	/**
	 * Constructs the intro animation.
	 *
	 * @param eventQueue
	 *            the event queue
	 * @param fromScreen
	 *            the source screen
	 * @param toScreen
	 *            the target screen
	 * @param followUp
	 *            the follow-up panel
	 */
	public TitleIntro(final EventQueue eventQueue, final BaseScreen fromScreen, final BaseScreen toScreen, final Panel2 followUp)
	{
		this.eventQueue = eventQueue;
		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
		this.followUp = followUp;

		outlinePoints = TextLabel.getGlyphOutlines(TEXT);

		// Subtracting half the string width puts the horizontal midpoint of the text at x = 0.
		final float dx = TextLabel.getStringWidth(TEXT) * 0.5f;

		float minY = Float.POSITIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;

		for (int i = 0; i < outlinePoints.length; ++i)
		{
			if (outlinePoints[i][1] < minY)
			{
				minY = outlinePoints[i][1];
			}
			if (outlinePoints[i][3] < minY)
			{
				minY = outlinePoints[i][3];
			}

			if (outlinePoints[i][1] > maxY)
			{
				maxY = outlinePoints[i][1];
			}
			if (outlinePoints[i][3] > maxY)
			{
				maxY = outlinePoints[i][3];
			}
		}

		// Each y is shifted by half the vertical span. For example, with minY = 0 and maxY = 2, dy
		// = 1 and the scaled y values run from 3 to 9.
		final float dy = (maxY - minY) * 0.5f;

		for (int i = 0; i < outlinePoints.length; ++i)
		{
			outlinePoints[i][0] = 3f * (outlinePoints[i][0] - dx);
			outlinePoints[i][1] = 3f * (outlinePoints[i][1] + dy);
			outlinePoints[i][2] = 3f * (outlinePoints[i][2] - dx);
			outlinePoints[i][3] = 3f * (outlinePoints[i][3] + dy);
		}
	}

	@Override
	public void background(final boolean fade, final float alpha)
	{
		final float t = this.elapsed;

		// The input reaches 0.5 when t reaches FLASH_TIME and keeps rising after that.
		final float backgroundAlpha = (float) MathUtil.smoothStep(t / FLASH_TIME * 0.5f);

		// The gradient quad, colored at the top and black at the bottom, is drawn only when fade
		// is false.
		if (!fade)
		{
			GL11.glBegin(GL11.GL_QUADS);

			GL11.glColor4f(0.1f * backgroundAlpha, 0.35f * backgroundAlpha, 0.5f * backgroundAlpha, 1);
			GL11.glVertex3f(-32, 24, 79);
			GL11.glVertex3f(32, 24, 79);

			GL11.glColor4f(0f, 0f, 0f, 1f);
			GL11.glVertex3f(32, -24, 79);
			GL11.glVertex3f(-32, -24, 79);

			GL11.glEnd();
		}

		EventQueue.enableLineSmooth();

		// This is undone by the matching translate at the end, so the caller's matrix is
		// unchanged.
		GL11.glTranslatef(0f, 0f, 20f);

		float tl = t - FLASH_TIME;
		// Each phase checks its own window after subtracting the previous phase's length. At t =
		// 5.5, for example, tl is first 4.5, which is outside the shake window, then 0.5, which
		// falls in the hold window.
		if (tl >= 0 && tl <= SLIDE_TIME)
		{
			drawShake(tl / SLIDE_TIME);
		}

		tl -= SLIDE_TIME;
		if (tl >= 0 && tl <= HOLD_TIME)
		{
			drawShake(1);
			drawTitleText();
		}

		tl -= HOLD_TIME;
		if (tl >= 0 && tl <= WIPE_TIME)
			drawBreakApart(tl / WIPE_TIME);

		GL11.glTranslatef(0f, 0f, -20f);
	}

	/**
	 * Draws the shake effect.
	 * 
	 * @param progress
	 *            the progress
	 */
	private void drawShake(final float progress)
	{
		// The fixed seed gives every segment the same random phase on every frame, so the jitter
		// is a stable pattern rather than flicker.
		final Random shakeMover = new Random(1337L);

		GL11.glBegin(GL11.GL_LINES);

		for (int i = 0; i < outlinePoints.length; ++i)
		{
			// Segments settle in order from first to last. At progress 0.4, segment 0 gets 1.0,
			// which maps to an amplitude of 0. The last segment gets −0.5, which is clamped to 0
			// and then inverted and cubed to an amplitude of 1. At progress 1, every value is at
			// least 1, so all segments are still.
			float oscamp = 2.5f * progress - 1.5f * ((float) i / (outlinePoints.length - 1));

			if (oscamp > 1.0f)
			{
				oscamp = 1.0f;
			}
			if (oscamp < 0.0f)
			{
				oscamp = 0.0f;
			}

			oscamp = 1.0f - oscamp;
			oscamp *= oscamp * oscamp;

			final float oscAngle = shakeMover.nextFloat() * 2.0f * (float) Math.PI + (0.5f + oscamp) * (0.5f + oscamp) * (0.5f + oscamp);
			final float shakeX = (float) Math.sin(oscAngle) * 16.0f * oscamp;
			final float shakeY = (float) Math.cos(oscAngle) * 10.0f * oscamp;

			GL11.glColor4f(1, 1, 1, 1f);
			GL11.glVertex2f(outlinePoints[i][0] + shakeX, outlinePoints[i][1] + shakeY);
			GL11.glVertex2f(outlinePoints[i][2] + shakeX, outlinePoints[i][3] + shakeY);
			// The second vertex pair mirrors the segment about y = 1.4 (y → 2.8 − y). Its alpha is
			// set to one tenth of the original y, so higher parts give a brighter reflection.
			GL11.glColor4f(1, 1, 1, outlinePoints[i][1] * 0.1f);
			GL11.glVertex2f(outlinePoints[i][0] + shakeX, -outlinePoints[i][1] - shakeY + 2.8f);
			GL11.glColor4f(1, 1, 1, outlinePoints[i][3] * 0.1f);
			GL11.glVertex2f(outlinePoints[i][2] + shakeX, -outlinePoints[i][3] - shakeY + 2.8f);
		}

		GL11.glEnd();
	}

	@Override
	public void update()
	{
		elapsed += Clock.STEP;

		// This condition stays true on every later step, because elapsed keeps growing.
		if (elapsed >= FLASH_TIME + SLIDE_TIME + HOLD_TIME + WIPE_TIME)
		{
			AchievementPanel.getInstance().resume();

			eventQueue.transitionMenu(fromScreen, toScreen, 0);

			final Wipe wipe = new Wipe(WIPE_TIME);

			eventQueue.addMenu(wipe, 0);

			eventQueue.setBackdrop(followUp);

			MathUtil.showBetaNotice(eventQueue);
		}
	}

	/**
	 * Draws the text.
	 */
	private void drawTitleText()
	{
		// textDrawn makes the work below run only once, on the first frame of the hold phase.
		if (textDrawn)
		{
			return;
		}
		textDrawn = true;

		String charMapString = "";
		{
			char c = 0;
			// c trails i by one update, so the string gets the 256 chars with codes 0 to 255.
			for (int i = 0; i <= 255; i++, c = (char) (i))
			{
				charMapString += c;
			}
		}
		GL11.glPushMatrix();

		final TextLabel charMap = new TextLabel(charMapString);
		charMap.prepareLists(true);

		final TextLabel charMap2 = new TextLabel(charMapString);
		charMap2.prepareLists(false);
		GL11.glPopMatrix();
	}

	/**
	 * Draws a break effect.
	 * 
	 * @param progress
	 *            the progress
	 */
	private void drawBreakApart(final float progress)
	{
		// drop rises quadratically from 0 to 1. shrink goes from 1 down to 0.33. At progress 0.5,
		// drop = 0.25, shrink = 0.8325 and x moves by −1.45.
		final float drop = progress * progress;

		final float shrink = 1 - 0.67f * drop;

		GL11.glBegin(GL11.GL_LINES);
		for (int i = 0; i < outlinePoints.length; ++i)
		{
			GL11.glColor4f(1, 1, 1, 1f);
			GL11.glVertex2f(outlinePoints[i][0] * shrink - drop * 5.8f, outlinePoints[i][1] * shrink - drop * 0.6f);
			GL11.glVertex2f(outlinePoints[i][2] * shrink - drop * 5.8f, outlinePoints[i][3] * shrink - drop * 0.6f);
			// The reflection alpha is also multiplied by (1 − drop), so it disappears fully by the
			// end of the wipe.
			GL11.glColor4f(1, 1, 1, outlinePoints[i][1] * 0.1f * (1f - drop));
			GL11.glVertex2f(outlinePoints[i][0] * shrink - drop * 5.8f, -outlinePoints[i][1] * shrink + 2.8f
					+ drop * 0.6f);
			GL11.glColor4f(1, 1, 1, outlinePoints[i][3] * 0.1f * (1f - drop));
			GL11.glVertex2f(outlinePoints[i][2] * shrink - drop * 5.8f, -outlinePoints[i][3] * shrink + 2.8f
					+ drop * 0.6f);
		}

		GL11.glEnd();
	}

}
