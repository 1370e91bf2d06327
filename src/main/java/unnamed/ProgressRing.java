/*
 * Widget that draws a pie ring showing a player's time left until target. updateTarget sets that
 * time; when it grows, the shown amount climbs from the old value at 15 per time unit until it
 * meets the time left. Each team's ring is precompiled once into 61 shared GL display lists, one
 * per filled segment count, and these are used when drawing at full alpha.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

public final class ProgressRing extends Widget
{
	private Team team;
	private Player player;
	private double startTime;

	private double target;
	private double carried;
	// Per team: base id of SEGMENTS + 1 display lists, one for each filled segment count
	private static Map displayLists;

	private static final int SEGMENTS = 60;
	private static final float TIME_SCALE = 15.0f;
	private static final float[] cosTable;
	private static final float[] sinTable;

	static
	{
		displayLists = new HashMap();
		cosTable = WindowTables.cosineTable(60);
		sinTable = WindowTables.sineTable(60);
	}

	private double computeProgress()
	{
		double timeLeft = player.time - startTime;
		return Math.min(Math.max(0, carried + timeLeft * TIME_SCALE), Math.max(0, target - player.time));
	}

	public void setTexture(Team team)
	{
		this.team = team;
		buildDisplayList();
	}

	@Override
	public void background(boolean hovered, float alpha)
	{
		EventQueue.enableLineSmooth();
		// Six units fill the ring, so 3.5 gives 35 of 60 segments; computeProgress is never
		// negative, and the cap keeps the index among the 61 lists.
		int segments = (int) (computeProgress() / 6.0 * SEGMENTS);
		if (segments > SEGMENTS)
			segments = SEGMENTS;
		// Returning before glScalef keeps the undo scale 1/width from dividing by a near-zero
		// size.
		if (width < 0.0001 || height < 0.0001)
			return;

		GL11.glScalef(width, height, 1);

		// The lists are compiled at alpha 1, so other alphas redraw directly.
		if (alpha == 1)
		{
			GL11.glCallList((Integer) displayLists.get(team) + segments);
		} else
		{
			drawSegments(segments, alpha);
		}
		GL11.glScalef(1 / width, 1 / height, 1);
	}

	private void buildDisplayList()
	{
		if (displayLists.containsKey(team))
			return;

		int id = GL11.glGenLists(SEGMENTS + 1);
		for (int i = 0; i <= SEGMENTS; i++)
		{
			GL11.glNewList(id + i, GL11.GL_COMPILE);
			drawSegments(i, 1);
			GL11.glEndList();
		}
		displayLists.put(team, (Integer) id);
	}

	public ProgressRing(Player player, float margin, float scale)
	{
		this.preferredWidth = margin;
		this.preferredHeight = scale;
		this.player = player;
		updateTarget(0);
		this.team = null;

		buildDisplayList();
	}

	private void drawSegments(int segments, float alpha)
	{
		GL11.glColor4f(0, 0, 0, 0.5f * alpha);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glVertex2f(0.5f, 0.5f);
		for (int i = SEGMENTS; i > segments - 1; i--)
			GL11.glVertex2f(cosTable[i], sinTable[i]);
		GL11.glEnd();

		if (segments > 0)
		{
			if (team == null)
			{
				GL11.glColor4f(1, 0, 0, alpha);
			} else
			{
				GL11.glColor4f(team.red, team.green, team.blue, alpha * 0.5f);
			}
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(0.5f, 0.5f);
			for (int i = 0; i <= segments; i++)
				GL11.glVertex2f(cosTable[i], sinTable[i]);
			GL11.glEnd();

			if (team == null)
			{
				GL11.glColor4f(1, 0, 0, (0.3f + 0.4f * (segments / (float) SEGMENTS)) * alpha);
			} else
			{
				GL11.glColor4f(team.red, team.green, team.blue,
						(0.2f + 0.3f * (segments / (float) SEGMENTS)) * alpha);
			}

			GL11.glBegin(GL11.GL_TRIANGLE_FAN);

			GL11.glVertex2f(0.5f, 0.5f);
			for (int i = segments; i >= 0; i--)
				GL11.glVertex2f(cosTable[i], sinTable[i]);
			GL11.glEnd();
		}
	}

	/**
	 * Example: with 2 left, updateTarget(5) sets carried to 2 and target to now + 5; 0.1 later the
	 * ring shows min(3.5, 4.9) = 3.5, and 0.2 later min(5, 4.8) = 4.8.
	 */
	public void updateTarget(double byAmount)
	{
		if (target < player.time)
			target = player.time;
		double before = target - player.time;

		if (byAmount > before)
		{
			startTime = player.time;
			carried = before;
		}
		target = player.time + Math.max(0, byAmount);
	}
}
