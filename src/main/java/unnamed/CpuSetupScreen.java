/*
 * Builds a vertically scrolling credits panel and ends by moving to the main menu. onClose fills
 * the panel and records the start time. Each background call derives the panel's position from the
 * elapsed time, fades it near the end and sets scrolledOff. update then calls finish, which key
 * code 1 can also trigger early. The finishing flag keeps the transition from being started more
 * than once.
 */
package unnamed;

import java.util.Map;

/**
 * The credits screen.
 */
public final class CpuSetupScreen extends BaseScreen implements Drawable
{
	/**
	 * The scrolling panel holding the credits.
	 */
	public Panel credits;

	/**
	 * The start time.
	 */
	public double startTime;

	/**
	 * Flag indicating whether we finished already.
	 */
	public boolean finishing;

	/**
	 * Flag indicating that all text has scrolled off the screen.
	 */
	public boolean scrolledOff;

	/**
	 * Initial y-position of the top.
	 */
	private float startY = -1;

	/**
	 * The square root of ten.
	 */
	private static final float SQRT_TEN = (float) Math.sqrt(10);

	/**
	 * The scrolling speed.
	 */
	private static final double SCROLL_SPEED = 0.6;

	/**
	 * Tail scale of the eased scrolling.
	 */
	private static final float TAIL_SCALE = 10F;

	@Override
	public boolean isHittable()
	{
		return true;
	}

	/**
	 * Adds a line of text.
	 * 
	 * @param text
	 *            the text
	 */
	private void addText(final String text)
	{
		// Plain text is a link with no URL, so addLink skips the replacement step.
		addLink(text, null);
	}

	/**
	 * Finishes the credits.
	 */
	private void finish()
	{
		// update calls finish on every frame once scrolledOff is set, so this guard keeps the
		// music stop and the transition to a single run.
		if (finishing)
		{
			return;
		}

		AudioPlayer.stopMusic();

		finishing = true;

		eventQueue.transitionTo(this, new MainMenuScreen());
	}

	/**
	 * Adds the default space.
	 */
	private void addDefaultSpace()
	{
		addSpace(1);
	}

	/**
	 * Adds a heading.
	 * 
	 * @param name
	 *            the heading
	 */
	private void addHeading(final String name)
	{
		addDefaultSpace();
		credits.add(new Label(name, FontSize.CREDITS_HEADER), Anchor.CENTER);
	}

	@Override
	public void onClose()
	{
		setLayout(this);

		eventQueue.setBackdrop(new SkyBackground());

		// Every later add* helper writes into this panel, so it must be created before any of them
		// run.
		credits = new Panel(new GridLayout(Axis.Y, 0.1f));

		addSpace(2);

		credits.add(new Label("Cultris II", FontSize.CREDITS_TITLE), Anchor.CENTER);
		addHeading("This game was brought to you by");
		addText("Example Studio");

		addHeading("Code");
		addText("Avery Sample");
		addText("Jordan Placeholder");
		addText("Casey Example");

		addHeading("Webdesign");
		addText("Morgan Mock");

		addHeading("Music");

		for (final Map.Entry<String, String> entry : AudioPlayer.getCredits().entrySet())
		{
			addLink(entry.getKey(), entry.getValue());
		}

		addHeading("Community herding");
		addText("Riley Test (rtest)");
		addText("Quinn Demo (qdemo)");
		addText("Taylor Stub (tstub)");
		addText("Jamie Dummy (jdummy)");
		addText("Drew Fake (dfake)");

		addHeading("Beta testing");
		addText("Sam Fictive (sfict)");
		addText("Robin Invented (rinv)");
		addText("Kim Madeup (kmade)");
		addText("Lee Sampleton (lsamp)");
		addText("Pat Testwell (ptest)");
		addText("Chris Nobody (cnob)");
		addText("Dana Nameless (dname)");

		addHeading("Marketing kudos to");
		addLink("HardDrop", "http://harddrop.com/");

		addHeading("Special thanks to");
		addText("Ellis Anon");
		addText("Frankie Personne");
		addText("Gale Someone");
		addText("Harper Noname");
		addText("Jess Generic");
		addText("Kendall Standin");
		addText("Logan Surrogate");
		addText("Marley Proxy");

		addDefaultSpace();
		addLink("Excelsior", "http://www.excelsiorjet.com/");
		addLink("Smardec", "http://www.allatori.com/");
		addLink("un4seen developments", "http://www.un4seen.com/");
		addLink("LWJGL", "http://www.lwjgl.org/");
		addLink("id Software", "http://www.idsoftware.com/");
		addLink("Epic Games", "http://www.epicgames.com/");

		addSpace(3.5f);
		addText("Thank you for playing!");
		addDefaultSpace();
		credits.add(new Badge(DialogType.TORVIRIA_ENTERTAINMENT, 2 * 2f, 1 * 2f), Anchor.CENTER);

		addSpace(0.2f);
		credits.add(new Label("Copyright ©2013 Example Studio. All rights reserved.", FontSize.CREDITS_HEADER), Anchor.CENTER);

		// Both branches leave the same total trailing space of 2.5, either 0.4 + 2.1 around the
		// extra line or 2.5 alone, so the tail only differs by that line.
		if (!Profiles.uberChallenge.isLocked(PlayerSlot.PLAYER_1))
		{
			addSpace(0.4f);
			addText("Almost there...");
			addSpace(2.1f);
		}
		else
		{
			addSpace(2.5f);
		}

		AudioPlayer.setVolume(0);

		add(credits);

		// background measures scroll progress from this timestamp, so it is taken after the panel
		// is fully built.
		startTime = EventQueue.getCurrentTime();
	}

	@Override
	public void background(final boolean fade, float alpha)
	{
		// The value -1 marks startY as not yet computed. It is worked out lazily on the first
		// draw, once the panel has a height.
		if (startY < 0F)
		{
			// startY is the positive root of s² − h·s − h·√10 = 0, where h is the panel height.
			// With that root, the ytail formula below gives exactly h at the start, so the motion
			// has no jump on the first frame.
			startY = 0.5F * (credits.height + (float) Math.sqrt(credits.height * credits.height + 4F * credits.height * SQRT_TEN));
		}

		// top falls by 0.6 per second of elapsed time.
		final float top = startY - (float) (SCROLL_SPEED * (EventQueue.getCurrentTime() - startTime));

		if (top < -9.6)
		{
			scrolledOff = true;
		}

		// fade out once the credits have scrolled past the top
		if (top < -4.2)
		{
			// The factor is 1 at top = -4.2 and reaches 0 at top = -8.4, which is 7 seconds later
			// at 0.6 per second.
			alpha = (float) (alpha * ((top / SCROLL_SPEED + 14.0) / 7.0));
		}

		float ytail;
		// Above zero, ytail follows top − √10 + 10/(top + √10). That equals h at startY and 0 at
		// top = 0, and its slope there is 0. The panel therefore eases to a stop and then stays
		// put while only the fade continues.
		if (top < 0.0F)
		{
			ytail = 0.0F;
		}
		else
		{
			ytail = top - SQRT_TEN + TAIL_SCALE / (top + SQRT_TEN);
		}

		credits.setPosition(x, y - credits.height + EventQueue.viewSize + ytail);

		super.background(fade, alpha * (fade ? 0.5f : 1));
	}

	@Override
	public void update()
	{
		super.update();

		if (scrolledOff)
		{
			finish();
		}
	}

	@Override
	public void onAttach(final Panel panel)
	{
		if (credits != null)
		{
			credits.setPosition(panel.x, panel.y);
			credits.setSize(panel.width, credits.preferredHeight);
		}
	}

	@Override
	public boolean onKeyDown(final Widget widget, final int key)
	{
		// Key code 1 skips the rest of the credits through the same guarded finish path.
		if (key == 1)
		{
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onDetach(final Panel panel)
	{
		panel.preferredWidth = 16.0F;
		panel.preferredHeight = EventQueue.viewSize;
	}

	/**
	 * Adds empty vertical space.
	 * 
	 * @param size
	 *            the space size
	 */
	private void addSpace(final float size)
	{
		credits.add(new Spacer(0, size));
	}

	/**
	 * Adds a link.
	 * 
	 * @param text
	 *            the link text
	 * @param link
	 *            the link's URL
	 */
	private void addLink(final String text, final String link)
	{
		// Every line is centered. A URL, when given, is attached as a replacement covering the
		// whole label text.
		final Label label = new Label(text, FontSize.CREDITS_TEXT);

		credits.add(label, Anchor.CENTER);

		if (link != null)
		{
			label.addReplacement(text, link);
		}
	}

}
