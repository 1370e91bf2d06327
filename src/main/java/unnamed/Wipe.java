package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * A white flash over the whole view that fades out over the given time and then takes itself off
 * the menu stack. The title intro shows it when it hands over to the main menu.
 */
public final class Wipe extends BaseScreen
{

	private float duration;

	private float elapsed;

	public Wipe(float duration)
	{
		this.duration = duration;
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void update()
	{
		super.update();
		elapsed += Clock.STEP;
		// The isFinished check keeps popMenu from being called again on the steps that still run
		// after the end.
		if (elapsed >= duration && !isFinished())
			eventQueue.popMenu(this);
	}

	@Override
	public void background(boolean overlay, float alpha)
	{
		// Drawn on the screen pass only, like BackgroundQuad.
		float flash = 1.0f - elapsed / duration;
		// The flash falls linearly from 1 to 0: with duration 2 and elapsed 0.5 it is 0.75. Once
		// it reaches 0 nothing is drawn.
		if (overlay || flash <= 0.0f)
			return;
		GL11.glColor4f(1.0f, 1.0f, 1.0f, flash * alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(width, 0);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(0, height);
		GL11.glVertex2f(0, 0);
		GL11.glEnd();
	}
}
