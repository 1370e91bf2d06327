/*
 * Draws a backdrop gradient and a field of drifting, falling, spinning particles, advancing every
 * particle by the time since the previous frame on each background call. Particles are created one
 * slot at a time as elapsed time grows, and Particle.reset recycles them once they fall past their
 * limit. The first table supplies the horizontal drift samples, and both tables supply the
 * endpoints of each particle's three line segments. Particle.reset reads the first table through
 * getWaveTable to choose a starting phase.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * A dynamic particle effect widget ParticleBackground rendered behind UI elements.
 */
public final class ParticleBackground extends Panel2 {
	
    private Particle[] particles = new Particle[800];

    private static final float[] waveTable = WindowTables.sineTable(144);
    private static final float[] waveTableY = WindowTables.cosineTable(144);
   
    private double startTime;
    private double lastTime;

    /**
     * Offsets of a sixth, a third and a half of the table length place the six endpoints evenly
     * around one full cycle.
     */
    private static final int sixthWaveOffset = waveTable.length / 6;
    private static final int thirdWaveOffset = waveTable.length / 3;
    private static final int halfWaveOffset = waveTable.length / 2;
    private static final int MAX_PARTICLES = 800;

    /**
     * -1 marks that no frame has been drawn yet; the first background call replaces it with the
     * current time.
     */
    public ParticleBackground() {
        this.startTime = -1.0;
    }

    /**
     * Updates and renders the particle background.
     *
     * @param noBackdrop Whether to skip the background fill.
     * @param partialTicks Unused here.
     */
    @Override
    public void background(boolean noBackdrop, float partialTicks) {
        float dt = 0.0f;
        double currentTime = EventQueue.getCurrentTime();

        // On the first frame lastTime is still 0, so dt stays 0 and nothing moves.
        if (this.lastTime != 0.0) {
            dt = (float)(currentTime - this.lastTime);
        }

        this.lastTime = currentTime;

        if (this.startTime == -1.0) {
            this.startTime = currentTime;
        }

        // Generate periodic particles

        int particleIndex = (int)(MAX_PARTICLES * (currentTime - this.startTime) / 24.0) % this.particles.length;

        // The slot advances by one every 24/800 = 0.03 time units, so after 12 units the index is
        // 400. After 24 units every slot has been filled and the index wraps, so later frames
        // create nothing new.
        if (this.particles[particleIndex] == null) {
            this.particles[particleIndex] = new Particle();
        }

        EventQueue.enableLineSmooth();

        // GL mode 7 is GL_QUADS: one quad far back at z 79, colored from the top edge down to
        // black at the bottom.
        if (!noBackdrop) {
            // Draw background gradient

            GL11.glBegin(7);
            GL11.glColor4f(0.1f, 0.35f, 0.5f, 1f);
            GL11.glVertex3f(-32.0f, 24.0f, 79.0f);
            GL11.glVertex3f(32.0f, 24.0f, 79.0f);
            GL11.glColor4f(0f, 0f, 0f, 1f);
            GL11.glVertex3f(32.0f, -24.0f, 79.0f);
            GL11.glVertex3f(-32.0f, -24.0f, 79.0f);
            GL11.glEnd();
        }

        // Draw particles
        GL11.glPushMatrix();
            GL11.glTranslatef(0.0f, 0.0f, 8.0f);
            // GL mode 1 is GL_LINES, so each consecutive pair of vertices below becomes one
            // segment, three per particle.
            GL11.glBegin(1);

            for (Particle p : particles) {
                if (p == null) {
                    continue;
                }

                // Three samples taken at different rates give an irregular sideways drift. Scaling
                // by dt keeps the speed independent of the frame rate.
                p.x += (waveAt(currentTime / 10.0 + p.depth * 0.1) + waveAt(currentTime / 13.0) + waveAt(currentTime / 18.0 + p.depth * 0.13)) * 0.15f * dt;
                p.phase += p.phaseSpeed * dt;
                p.phase %= (float)waveTable.length;

                // The remainder plus a single correction keeps (int)p.phase in [0, length) for any
                // dt. phaseSpeed lies within ±length/2.
                if (p.phase < 0.0f) {
                    p.phase += (float)waveTable.length;
                }

                // A tiny negative phase plus the length can round to exactly the length in float,
                // so this second check is still needed.
                if (p.phase >= waveTable.length) {
                    p.phase -= waveTable.length;
                }

                p.y += dt * 0.5f;

                // reset puts y at -fallLimit, so a particle falls 2 * fallLimit before it is
                // recycled.
                if (p.y > p.fallLimit) {
                    p.reset();
                }

                float x1 = waveTable[(int)p.phase];
                float x2 = waveTable[((int)p.phase + sixthWaveOffset) % waveTable.length];
                float x3 = waveTable[((int)p.phase + thirdWaveOffset) % waveTable.length];
                float x4 = waveTable[((int)p.phase + halfWaveOffset) % waveTable.length];
                float x5 = waveTable[((int)p.phase + halfWaveOffset + sixthWaveOffset) % waveTable.length];
                float x6 = waveTable[((int)p.phase + halfWaveOffset + thirdWaveOffset) % waveTable.length];

                float y1 = waveTableY[(int)p.phase];
                float y2 = waveTableY[((int)p.phase + sixthWaveOffset) % waveTable.length];
                float y3 = waveTableY[((int)p.phase + thirdWaveOffset) % waveTable.length];
                float y4 = waveTableY[((int)p.phase + halfWaveOffset) % waveTable.length];
                float y5 = waveTableY[((int)p.phase + halfWaveOffset + sixthWaveOffset) % waveTable.length];
                float y6 = waveTableY[((int)p.phase + halfWaveOffset + thirdWaveOffset) % waveTable.length];

                GL11.glColor4f(1f, 1f, 1f, 0.2f);
                // The 0.0f terms cancel, so each vertex is (p.x - x * size, p.y + y * size). Each
                // drawn pair of vertices is half a table apart.
                GL11.glVertex3f(p.x + (0.0f * y1 * p.size) - (1.0f * x1 * p.size), p.y + (0.0f * x1 * p.size) + (1.0f * y1 * p.size), p.depth);
                GL11.glVertex3f(p.x + (0.0f * y4 * p.size) - (1.0f * x4 * p.size), p.y + (0.0f * x4 * p.size) + (1.0f * y4 * p.size), p.depth);
                GL11.glVertex3f(p.x + (0.0f * y2 * p.size) - (1.0f * x2 * p.size), p.y + (0.0f * x2 * p.size) + (1.0f * y2 * p.size), p.depth);
                GL11.glVertex3f(p.x + (0.0f * y5 * p.size) - (1.0f * x5 * p.size), p.y + (0.0f * x5 * p.size) + (1.0f * y5 * p.size), p.depth);
                GL11.glVertex3f(p.x + (0.0f * y3 * p.size) - (1.0f * x3 * p.size), p.y + (0.0f * x3 * p.size) + (1.0f * y3 * p.size), p.depth);
                GL11.glVertex3f(p.x + (0.0f * y6 * p.size) - (1.0f * x6 * p.size), p.y + (0.0f * x6 * p.size) + (1.0f * y6 * p.size), p.depth);
            }

        GL11.glEnd();
        GL11.glPopMatrix();
    }

    private static float waveAt(double d) {
        int i;

        // One full table length per 2π of d, so with 144 entries d = π gives index 72. A negative
        // remainder is wrapped into range.
        if ((i = (int)(waveTable.length * d / 2.0 / 3.141592653589793) % waveTable.length) < 0) {
            i = waveTable.length + i;
        }

        return waveTable[i];
    }

    /**
     * Returns the shared static array itself.
     */
    public static float[] getWaveTable() {
        return waveTable;
    }
}
