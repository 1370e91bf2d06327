package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Spark effect with directional velocity, rotation and decay.
 */
public final class Spark extends Timer {
	
	   public float x;
	   public float y;
	   public float halfWidth;
	   public float halfHeight;
	   public float sinAngle;
	   public float cosAngle;
	   public Team color;
	   public float vx;
	   public float vy;
	   public float accumulator;
	
	    /**
	     * Constructs a new spark effect.
	     *
	     * @param color The color of the spark, or null for white.
	     * @param x1 First end X.
	     * @param y1 First end Y.
	     * @param x2 Second end X.
	     * @param y2 Second end Y.
	     * @param rotationSpeed Rotation speed in radians per time unit.
	     * @param vx Horizontal velocity.
	     * @param vy Vertical velocity.
	     */
	    public Spark(Team color, float x1, float y1, float x2, float y2, float rotationSpeed, float vx, float vy) {
	        // Lifetime is random in [0.5, 0.8).
	        super(0.5f + (float)Math.random() * 0.3f);
	        this.color = color;
	        this.x = 0.5f * (x1 + x2);
	        this.y = 0.5f * (y1 + y2);
	        this.halfWidth = 0.5f * (x1 - x2);
	        this.halfHeight = 0.5f * (y1 - y2);
	        this.vx = vx;
	        this.vy = vy;
	        // The per-step rotation is computed once, since every step turns by the same angle,
	        // rotationSpeed × STEP.
	        this.sinAngle = (float)Math.sin(rotationSpeed * Clock.STEP);
	        this.cosAngle = (float)Math.cos(rotationSpeed * Clock.STEP);
	    }

	/**
     * Ticks the spark effect forward in fixed steps, rotating and moving it.
     *
     * @param tickAmount Elapsed time.
     * @return the result of the base tick.
     */
	@Override
    public boolean tick(float tickAmount) {
        // Advances in fixed STEP increments; the remainder carries to the next tick, so the motion
        // does not depend on frame length.
        for (this.accumulator += tickAmount; this.accumulator > Clock.STEP; this.accumulator -= Clock.STEP) {
        	// Both new values come from the old pair. Assigning halfWidth first would skew
        	// halfHeight.
        	float newHalfWidth = this.cosAngle * this.halfWidth - this.sinAngle * this.halfHeight;
            float newHalfHeight = this.sinAngle * this.halfWidth + this.cosAngle * this.halfHeight;
            this.halfWidth = newHalfWidth;
            this.halfHeight = newHalfHeight;
            this.x += this.vx * Clock.STEP;
            this.y += this.vy * Clock.STEP;
        }
        return super.tick(tickAmount);
    }

	/**
     * Renders the spark as a line segment.
     */
	@Override
    public void onUpdate(boolean something, float opacity) {
        if (this.color == null) {
            // Alpha follows the remaining time only in the last unit; above 1 the spark is drawn
            // at full opacity.
            GL11.glColor4f(1.0f, 1.0f, 1.0f, Math.min(this.remaining, 1.0f) * opacity);
        }
        else {
            GL11.glColor4f(this.color.red, this.color.green, this.color.blue, Math.min(this.remaining, 1.0f) * opacity);
        }
        GL11.glVertex2f(this.x - this.halfWidth, this.y - this.halfHeight);
        GL11.glVertex2f(this.x + this.halfWidth, this.y + this.halfHeight);
    }

}
