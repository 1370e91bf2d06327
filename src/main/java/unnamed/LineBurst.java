/*
 * A timed line segment that splits into two Spark effects, one for each half of the segment. Each
 * half gets its own random factor and a random value between -5 and 5. While drawing, it only
 * emits vertices once its separate life counter has run out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A line segment that bursts into two sparks.
 */
public final class LineBurst extends Timer {

	public float x1;
	public float y1;
	public float x2;
	public float y2;
	public float drift;
	public float speed;
	public float life;

	public Team color;

	public LineBurst(Team color, float x1, float y1, float x2, float y2, float drift, float speed, float life,
			float time) {
		super(time);

		this.color = color;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.drift = drift;
		this.speed = speed;
		this.life = life;
	}

	@Override
	public List getEffects() {
		float hcx = (x1 + x2) * 0.5f;
		float hcy = (y1 + y2) * 0.5f;
		float tdx = (x2 - x1) * 2f;
		float tdy = (y2 - y1) * 2f;
		float r1 = (float)Math.random();
		float r2 = (float)Math.random();
		List l = new ArrayList(2);
		// The last two values are the segment's direction, doubled and turned a quarter turn, plus
		// drift and speed times 1.2, all scaled by r1. The second half below uses the opposite
		// turn and r2.
		l.add(new Spark(color, x1, y1, hcx, hcy, (float)Math.random() * 10f - 5f, (tdy * r1 + drift * 1.2f * r1), (-tdx * r1 + speed * 1.2f * r1)));
		l.add(new Spark(color, hcx, hcy, x2, y2, (float)Math.random() * 10f - 5f, (-tdy * r2 + drift * 1.2f * r2), (tdx * r2 + speed * 1.2f * r2)));
		return l;
	}

	@Override
	public boolean tick(float frames) {
		// life counts down by the same frames as the inherited timer, before super.tick decides
		// whether to continue.
		life -= frames;
		return super.tick(frames);
	}

	@Override
	public void onUpdate(boolean hires, float alpha) {
		if (life > 0f)
			return;

		if (life >= -0.1f)
			alpha *= 10f * -remaining;

		if (color == null)
			GL11.glColor4f(1f, 1f, 1f, alpha);
		else
			GL11.glColor4f(color.red, color.green, color.blue, alpha);

		// Emits only two vertices, so the caller must already have opened a line primitive with
		// glBegin.
		GL11.glVertex2f(x1, y1);
		GL11.glVertex2f(x2, y2);
	}

}
