package unnamed;

/**
 * A single particle of the background visual effect.
 * <p>
 * Each particle has a position, depth, size, and movement behavior
 * based on a wave pattern. Particles move along Y and reset when they exceed the limit.
 * </p>
 */
public final class Particle {
    /** Current X position of the particle. */
    public float x;

    /** Current Y position of the particle. */
    public float y;

    /** Z coordinate of the particle. */
    public float depth;

    /** Size of the particle. */
    public float size;

    /** Phase index in the wave lookup table. */
    public float phase;

    /** Rate at which the phase changes. */
    public float phaseSpeed;

    /** Maximum Y value before the particle resets. */
    public float fallLimit;

    /**
     * Constructs a particle with explicit values.
     *
     * @param x Initial X position.
     * @param y Initial Y position.
     * @param z Depth value.
     * @param size Size.
     * @param phase Initial phase.
     */
    public Particle(float x, float y, float z, float size, float phase) {
        // fallLimit and phaseSpeed stay 0 here, so a particle built this way resets on its first
        // update once y rises above 0.
        this.x = x;
        this.y = y;
        this.depth = z;
        this.size = size;
        this.phase = phase;
    }

    /**
     * Default constructor which randomizes initial position and behavior.
     */
    public Particle() {
        this.reset();
    }

    /**
     * Resets the particle to a random start position.
     * Also randomizes depth, size, horizontal offset, phase and phase speed.
     */
    public void reset() {
        // Depth lies in [-3, 27), so depth + 8 lies in [5, 35).
        this.depth = (float)Math.random() * 30.0f - 3.0f;
        // fallLimit lies in [1.35, 9.45). Starting at -fallLimit, the particle falls 2 × fallLimit
        // before resetting.
        this.fallLimit = 0.27f * (this.depth + 8.0f);
        this.y = -this.fallLimit;
        // Horizontal spread is ±0.75 × (depth + 8), so it widens with depth.
        this.x = (float)((Math.random() - 0.5) * 1.5 * (this.depth + 8.0f));
        this.size = (float)Math.random() * 0.025f + 0.1f;
        this.phase = (float)(Math.random() * ParticleBackground.getWaveTable().length);
        // Lies in [-length/2, length/2), so phase can run backwards; ParticleBackground wraps it
        // both ways.
        this.phaseSpeed = (float)(Math.random() - 0.5) * ParticleBackground.getWaveTable().length;
    }
}
