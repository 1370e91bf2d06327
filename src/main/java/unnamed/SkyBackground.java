/*
 * Animates a fireworks backdrop: a color gradient quad behind bursts drawn as lines. Each
 * background call takes the time since the previous call and creates the burst whose slot matches
 * the elapsed quarter time units, for slots 1 to 23 during the first six units. It then steps and
 * draws every existing burst inside one GL_LINES block. A burst cycles for as long as background
 * keeps being called: launch sets a moving rocket, explode scatters its particles once its
 * vertical velocity passes a threshold, and the burst launches again when all particles have
 * faded.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class SkyBackground extends Panel2 {

    /**
     * Added to vertical velocity per time unit; launch velocities start negative, so this slows
     * the climb.
     */
    private static final float GRAVITY = 0.3f;

    private static final int BURST_COUNT = 24;
    private static final int PARTICLES_PER_BURST = 128;
    private static final float particleStep = 0.05f;
    private static final float burstScale = 1.0f;
    private double startTime = -1;
    private double lastFrameTime;

    private Burst[] bursts = new Burst[BURST_COUNT];

    /**
     * Serves as a position with alpha, and as a velocity whose alpha field is the fade rate per
     * time unit.
     */
    class Particle {
        public float x;
        public float alpha;
        public float y;
        public float z;
    }

    class Burst {
        int index;
        boolean launched;
        Particle origin;
        Particle velocity;
        Particle[] particles = new Particle[PARTICLES_PER_BURST];
        Particle[] velocities = new Particle[PARTICLES_PER_BURST];

        Burst(int burstIndex) {
            this.index = burstIndex;
            origin = new Particle();
            velocity = new Particle();
            for (int i = 0; i < PARTICLES_PER_BURST; i++) {
                particles[i] = new Particle();
                velocities[i] = new Particle();
            }
            launch();
        }

        /**
         * Emits only vertex pairs, so it must run between glBegin(GL_LINES) and glEnd. Each streak
         * runs from a point along its velocity times 0.05. Alpha is capped at 1, so a fresh
         * particle with alpha 2 stays at full strength until its alpha drops below 1.
         */
        void draw() {
            if (this.launched) {
                GL11.glColor4f(1, 1, 1, 0.2f);
                GL11.glVertex3f(origin.x, origin.y, origin.z);
                GL11.glVertex3f(origin.x, origin.y + velocity.y * particleStep, origin.z);
            } else {
                for (int i = 0; i < PARTICLES_PER_BURST; i++) {
                    GL11.glColor4f(1, 1, 1, 0.3f * Math.min(1, particles[i].alpha));
                    GL11.glVertex3f(particles[i].x, particles[i].y, particles[i].z);
                    GL11.glVertex3f(particles[i].x + velocities[i].x * particleStep, particles[i].y + velocities[i].y * particleStep, particles[i].z + velocities[i].z * particleStep);
                }
            }
        }

        void update(float dt) {
            if (this.launched) {
                origin.x += velocity.x * dt;
                origin.y += velocity.y * dt;
                origin.z += velocity.z * dt;
                velocity.y += GRAVITY * 1 * dt;
                // Later bursts rise for longer before exploding
                if (velocity.y > 0.6f * (float) index / BURST_COUNT - 0.4f) {
                    // Index 12 gives a threshold of 0.6*12/24 - 0.4 = -0.1, which a launch
                    // velocity of -1.1 reaches after about 1.0/0.3 = 3.3 units.
                    explode();
                }
            } else {
                // The burst relaunches only in a step where every particle's alpha came out
                // negative; a particle clamped to 0 goes negative again on the next step with
                // nonzero dt.
                boolean keepAlive = false;
                for (int i = 0; i < PARTICLES_PER_BURST; i++) {
                    particles[i].x += velocities[i].x * dt;
                    particles[i].y += velocities[i].y * dt;
                    particles[i].z += velocities[i].z * dt;
                    particles[i].alpha += velocities[i].alpha * dt;
                    if (particles[i].alpha >= 0) {
                        keepAlive = true;
                    } else particles[i].alpha = 0;

                    // Speeds decay by a factor of (1 - dt) per step; for y, gravity is added
                    // before the decay.
                    velocities[i].x *= (1 - 1 * dt);
                    velocities[i].y = (velocities[i].y + GRAVITY * dt) * (1 - 1 * dt);
                    velocities[i].z *= (1 - 1 * dt);
                }
                if (!keepAlive) {
                    launch();
                }
            }
        }

        void explode() {
            this.launched = false;
            for (int i = 0; i < PARTICLES_PER_BURST; i++) {
                particles[i].x = origin.x;
                particles[i].y = origin.y;
                particles[i].z = origin.z;
                particles[i].alpha = 2f;

                // Takes a random direction from the cube [-0.5, 0.5) per axis and scales it to a
                // speed of about 0.67 to 0.8, then adds the rocket's velocity.
                velocities[i].x = (float) Math.random() - 0.5f;
                velocities[i].y = (float) Math.random() - 0.5f;
                velocities[i].z = (float) Math.random() - 0.5f;
                float mag = 1.25f * (float) Math.sqrt(velocities[i].x * velocities[i].x + velocities[i].y * velocities[i].y + velocities[i].z * velocities[i].z) * (1f + (float) Math.random() * 0.2f);
                velocities[i].x /= mag;
                velocities[i].y /= mag;
                velocities[i].z /= mag;

                velocities[i].x += this.velocity.x;
                velocities[i].y += this.velocity.y;
                velocities[i].z += this.velocity.z;

                // At a fade rate of 0.6 to 1.4 per unit, alpha 2 lasts about 1.4 to 3.3 units.
                velocities[i].alpha = -0.6f - (float) Math.random() * 0.8f;
            }
        }

        void launch() {
            this.launched = true;
            // Origin x and z lie in [-4, 4) at height 3; vertical speed lies in (-1.6, -1.1].
            this.origin.x = (float) Math.random() * 8 - 4;
            this.origin.y = 3;
            this.origin.z = (float) Math.random() * 8 - 4;
            this.velocity.x = (float) Math.random() * 0.3f - 0.15f;
            this.velocity.y = -1.1f - 0.5f * (float) Math.random();
            this.velocity.z = (float) Math.random() * 0.3f - 0.15f;
        }
    }

    @Override
    public void background(boolean noGraphics, float z) {
        // The first call sees lastFrameTime 0 and steps with dt 0.
        float dt = 0;
        final double frameTime = EventQueue.getCurrentTime();
        if (lastFrameTime != 0) dt = (float) (frameTime - lastFrameTime);
        lastFrameTime = frameTime;

        if (startTime == -1) {
            startTime = frameTime;
        }

        // Bursts are started one after another, spread over the run time
        double runTime = 6.0;
        // Each quarter unit moves to the next index: at elapsed 1.3 it is (int)(24*1.3/6) = 5.
        // Index 0 is never filled, and past 6 units nothing more is created.
        int burstIndex = (int) (BURST_COUNT * (frameTime - startTime) / runTime);

        if (burstIndex > 0 && burstIndex < bursts.length && bursts[burstIndex] == null) {
            bursts[burstIndex] = new Burst(burstIndex);
        }

        EventQueue.enableLineSmooth();
        if (!noGraphics) {
            GL11.glBegin(GL11.GL_QUADS);
            
                GL11.glColor4f(0.1f, 0.35f, 0.5f, 1);
                GL11.glVertex3f(-32, 24, 79);
                GL11.glVertex3f(32, 24, 79);
                GL11.glColor4f(0, 0, 0, 1);
                GL11.glVertex3f(32, -24, 79);
                GL11.glVertex3f(-32, -24, 79);
            

            GL11.glEnd();
        }

        GL11.glPushMatrix();
        GL11.glTranslatef(0, 0, 8);
        GL11.glBegin(GL11.GL_LINES);
        for (Burst b : bursts) {
            if (b != null) {
                b.update(dt);
                b.draw();
            }
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }
}
