/*
 * A non-hittable widget that keeps a list of Timer particles and draws them as line segments. Each
 * background call advances the particles by the time elapsed since the previous call, and finished
 * particles add whatever they spawn. Every particle then emits its vertices between
 * glBegin(GL_LINES) and glEnd. addLightning fills the list with LineBurst segments along a
 * jittered path between two points and caps the list at 2000.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

public final class ParticleBackground2 extends Widget {

	private ArrayList<Timer> particles = new ArrayList();
	private ArrayList<Timer> pendingParticles = new ArrayList();
	private double lastTime;

	@Override
	public boolean isHittable() {
		return false;
	}

	public void updateParticles(float delta) {

		// Particles spawned during the pass wait in pendingParticles, so none is ticked in the
		// frame it appears.
		for (int i = 0; i < this.particles.size(); ++i) {
			Timer particle = (Timer) this.particles.get(i);
			if (!particle.tick(delta)) {
				// swap the last particle into the freed slot and revisit it
				Timer m = (Timer) this.particles.remove(this.particles.size() - 1);
				// Example: with [A, B, C], if A dies at i = 0, C is taken off the end and placed
				// at 0, giving [C, B], and i steps back so that C is ticked. When the dead
				// particle was the last one, the remove alone drops it. Order is not preserved.
				if (particle != m) {
					this.particles.set(i, m);
					--i;
				}
				
				List spawn;
				if ((spawn = particle.getEffects()) != null) {
					this.pendingParticles.addAll(spawn);
				}
			}
		}

		if (!this.pendingParticles.isEmpty()) {
			this.particles.addAll(this.pendingParticles);
			this.pendingParticles.clear();
		}
	}

	@Override
	public void background(boolean force, float al) {
		float opacity;
		// Below 0.0001 nothing advances or draws and lastTime stays unchanged, so the next visible
		// call advances particles by the whole hidden interval.
		if ((opacity = this.getScale() * al) < 0.0001D) {
			return;
		}
		double currentTime = EventQueue.getCurrentTime();
		// The first call only records the time, so particles do not jump by the full clock value.
		if (this.lastTime != 0.0D) {
			this.updateParticles((float) (currentTime - this.lastTime));
		}

		this.lastTime = currentTime;
		EventQueue.enableLineSmooth();
		GL11.glBegin(1);
		
		for (Iterator particle = this.particles.iterator(); particle.hasNext();) {
			((Timer) particle.next()).onUpdate(force, opacity);
		}

		GL11.glEnd();
	}

	public void addLightning(float mx, float my, float sx, float sy, Team team) {
		float dist;
		if ((dist = (float) Math.sqrt((double) ((mx - sx) * (mx - sx) + (my - sy) * (my - sy)))) < 1.0E-6D) {
			return;
		}

		float dx = (sx - mx) / dist;
		float dy = (sy - my) / dist;
		float thickness = 1.0F;
		// Ten segments per unit of distance plus one; for example, a distance of 0.5 gives 6
		// segments.
		int steps = (int) (10.0F * dist) + 1;
		float lx = sx;
		float ly = sy;
		float bscale = 0.1F;
		// (upx, upy) is perpendicular to the strike direction, with a length of 0.1 times the
		// distance. The jitter grows with factor up to one half and then stays constant, so even
		// the final point is offset from (mx, my).
		float upx = dist * thickness * bscale * dy;
		float upy = dist * thickness * bscale * -dx;

		int i;
		for (int i1 = i = 0; i1 < steps; ++i1, ++i) {
			float factor = (float) (i + 1) / (float) steps;
			float px = lx;
			float py = ly;
			lx = factor * mx + (1.0F - factor) * sx + (float) (Math.random() - 0.5D) * upx * Math.min(factor, 0.5F);
			ly = factor * my + (1.0F - factor) * sy + (float) (Math.random() - 0.5D) * upy * Math.min(factor, 0.5F);
			// The last two arguments shrink along the path: with 6 steps the first segment gets
			// 0.006 and 0.06 and the last gets 0.001 and 0.01.
			this.particles.add(new LineBurst(team, px, py, lx, ly, dx, dy, 0.001F * (float) (steps - i), 0.01F * (float) (steps - i)));
		}

		// The oldest particles sit at the front, so they are the ones dropped.
		while (this.particles.size() > 2000) {
			this.particles.remove(0);
		}

	}
}
