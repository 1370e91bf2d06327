/*
 * Draws a gauge made of three quarters of a circle, a coloured band, a needle and a centred
 * number. update eases smoothValue toward targetValue. background adds a wobble that differs per
 * instance, points the needle along the arc and, unless frozen, prints the rounded result. The
 * unchanging ring is compiled into display lists that every instance shares through a static map
 * keyed on colour and band start.
 */
package unnamed;

import static org.lwjgl.opengl.GL11.*;

import java.util.HashMap;
import java.util.Map;

public final class ProgressRing2 extends Widget {

    private Label label;
    private float smoothValue, cycleLength, radius, targetValue;
    private Team color;
    private boolean frozen = false, animated;
    private int displayList, displayedValue;
    private Player owner;
    private float lastPosition, wobbleValue;
    /**
     * Taken from the shared nextPhase counter, which adds 29 for each instance, so the rings
     * wobble out of step with one another.
     */
    private double phaseOffset;
    private static double nextPhase = 0;

    /**
     * 33 samples make 32 equal steps round a full turn starting at −3π/4, so index 24 is three
     * quarters of the way round and indices 0 and 32 coincide.
     */
    private static final int SAMPLE_COUNT = 33;
    @SuppressWarnings("boxing") private static final float[] sinTable = new float[SAMPLE_COUNT];
    @SuppressWarnings("boxing") private static final float[] cosTable = new float[SAMPLE_COUNT];
    private static Map<IconKey, Integer> ringCache = new HashMap<IconKey, Integer>();
    static {
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            sinTable[i] = (float) Math.sin(2 * Math.PI * i / ((float) SAMPLE_COUNT - 1) - Math.PI * 3 / 4);
            cosTable[i] = -(float) Math.cos(2 * Math.PI * i / ((float) SAMPLE_COUNT - 1) - Math.PI * 3 / 4);
        }
    }

    @Override public void setEventQueue(final EventQueue eventQueue) {
        super.setEventQueue(eventQueue);
        label.setEventQueue(eventQueue);
    }

    @Override public void setPosition(final float x, final float y) {
        super.setPosition(x, y);
        label.setPosition(x, y);
    }

    @Override public void setSize(final float width, final float height) {
        super.setSize(width, height);
        label.setSize(width, height);
        label.setTextScale((float) Math.min(width * 0.6, height) * 0.75f);
        // Label scale ramps with the smaller side: it is 0 up to about 0.489 and 1 from about
        // 0.711; for example, 0.6 gives 2.7 − 2.2 = 0.5.
        label.setScale((float) MathUtil.clamp(Math.min(width, height) * 4.5 - 2.2f, 0.0, 1.0));
    }

    @SuppressWarnings("boxing") @Override public void update() {
        // While frozen or counting down, each tick closes STEP·6 of the gap. lastPosition is not
        // updated in this branch, so the first tick afterwards may see a large time jump.
        if (frozen || owner.state == PlayerState.COUNTDOWN) smoothValue = (1 - Clock.STEP * 6) * smoothValue + Clock.STEP * 6 * targetValue;
        else {
            final float timeStep = Math.abs(owner.time - lastPosition);
            lastPosition = owner.time;
            // A jump of more than 0.5 in owner.time snaps to the target. Otherwise the weight is
            // twice the elapsed time, so a step of 0.1 closes 20% of the gap.
            if (timeStep > 0.5f) smoothValue = targetValue;
            else smoothValue = (1 - timeStep * 2) * smoothValue + timeStep * 2 * targetValue;
        }
    }

    public void setValue(final float value) {
        targetValue = value;
        // While frozen, background no longer rewrites the label, so the target is shown here,
        // rounded half up.
        if (frozen) label.setText(Integer.toString(displayedValue = (int) (targetValue + 0.5)));
    }

    @SuppressWarnings({ "boxing" }) public void setColor(final Team color) {
        this.color = color;
        if (this.color == null) label.setColor(1, 1, 1);
        else label.setColor(this.color.red, this.color.green, this.color.blue);
        updateRingCache();
    }

    /** Fixes the label at the current target value and lets the ring fall back to zero. */
    public void freeze() {
        frozen = true;
        label.setText(Integer.toString(displayedValue = (int) (targetValue + 0.5)));
        // With the target at zero, the frozen branch of update eases the ring down while the label
        // keeps its number.
        targetValue = 0;
    }

    public void unfreeze() {
        frozen = false;
    }

    @SuppressWarnings("boxing") @Override public void background(boolean an, final float alpha) {
        // Near-zero sizes are skipped because the 1/width, 1/height rescale further down would
        // blow up.
        if (Math.abs(width) < 0.001f || Math.abs(height) < 0.001f) return;
        // Each sine term adds at most ±0.5·smoothValue/radius, so the wobble stays within
        // 1.5·smoothValue/radius of smoothValue.
        wobbleValue =
            smoothValue
            + (float) Math.sin((phaseOffset + owner.time) * 22) * 0.5f * smoothValue / radius
            + (float) Math.sin(phaseOffset + owner.time * 17) * 0.5f * smoothValue / radius
            + (float) Math.sin((phaseOffset + owner.time) * 11) * 0.5f * smoothValue / radius;
        if (wobbleValue < 0.0f) wobbleValue = 0.0f;
        EventQueue.enableLineSmooth();

        // All drawing below works in a unit square; the 1/width, 1/height scale afterwards undoes
        // this.
        glScalef(width, height, 1.0f);
        // The list was compiled at alpha 1, so any other alpha redraws the ring directly.
        if (alpha == 1) glCallList(displayList);
        else drawRing(alpha);

        // The needle turns from 0 to 0.75 of a turn as the value goes from 0 to cycleLength,
        // matching the table angles; a value of 10 out of 20 points 0.375 of the way round.
        final float sin = (float) Math.sin(2 * Math.PI * ((0.75 * Math.min(wobbleValue, cycleLength)) / cycleLength) - Math.PI * 3 / 4);
        final float cos = -(float) Math.cos(2 * Math.PI * ((0.75 * Math.min(wobbleValue, cycleLength)) / cycleLength) - Math.PI * 3 / 4);

        // The needle is a thin triangle with its tip on the outer edge and a 0.1-wide base across
        // the centre, coloured from the label's posX, posY and posZ.
        glColor4f(label.posX, label.posY, label.posZ, 0.4f * alpha);
        glBegin(GL_TRIANGLES);
        {
            glVertex2f(0.5f + 0.5f * sin, 0.5f + 0.5f * cos);
            glVertex2f(0.5f + 0.05f * cos, 0.5f - 0.05f * sin);
            glVertex2f(0.5f - 0.05f * cos, 0.5f + 0.05f * sin);
        }
        glEnd();

        glColor4f(label.posX, label.posY, label.posZ, 0.6f * alpha);
        glBegin(GL_LINE_LOOP);
        {
            glVertex2f(0.5f + 0.5f * sin, 0.5f + 0.5f * cos);
            glVertex2f(0.5f + 0.05f * cos, 0.5f - 0.05f * sin);
            glVertex2f(0.5f - 0.05f * cos, 0.5f + 0.05f * sin);
        }
        glEnd();

        glScalef(1 / width, 1 / height, 1.0f);

        if (label.getScale() * alpha > .00001f) {
            if (!frozen) {
                if (animated) {
                    // colorFactor is 1 once the value reaches radius and falls by 1/20 for each
                    // unit below it, so radius 10 with value 0 gives 0.5. pulse cycles twice per
                    // unit of time.
                    final float colorFactor = MathUtil.clampFloat(1 + (wobbleValue - radius) / 20, 0, 1);
                    float pulse = 0.5f - 0.5f * (float) Math.cos(EventQueue.getCurrentTime() * 4.0 * Math.PI);
                    pulse = colorFactor * pulse;
                    label.setColor(
                            MathUtil.lerp(colorFactor, color == null ? 1.0f : color.red, 1),
                            MathUtil.lerp(colorFactor, color == null ? 1.0f : color.green, pulse),
                            MathUtil.lerp(colorFactor, color == null ? 1.0f : color.blue, 0),
                            label.getScale());
                }

                if (displayedValue != (int) (wobbleValue + 0.5)) label.setText(Integer.toString(displayedValue = (int) (wobbleValue + 0.5)));
            }
            label.background(an, alpha);
        }
    }

    public float getCycleLength() {
        return cycleLength;
    }

    public ProgressRing2(final Player owner, final float cycleLength, final float margin, final float radius, final float scale, final float scale2, final boolean animated) {
        this.owner = owner;
        phaseOffset = nextPhase;
        nextPhase += 29;
        label = new Label("0");
        displayedValue = 0;
        label.setAlignment(TextAlign.CENTER);

        this.radius = radius;
        this.preferredWidth = scale;
        this.preferredHeight = scale2;

        // Must be set before updateRingCache, because the band start it computes divides by
        // cycleLength.
        setCycleLength(cycleLength);
        color = null;
        this.animated = animated;

        updateRingCache();
    }

    private void updateRingCache() {
        // Band start index: radius 10 and cycleLength 20 give (int) 12.375 = 12. Rings with the
        // same colour and start share one list.
        final IconKey key = new IconKey(color, (int) (24.75 * radius / cycleLength));
        if (!ringCache.containsKey(key)) {
            final int id = glGenLists(1);
            glNewList(id, GL_COMPILE);
            drawRing(1.0f);
            glEndList();
            ringCache.put(key, id);
        }

        displayList = (Integer) ringCache.get(key);
    }

    @SuppressWarnings("boxing") private void drawRing(final float alpha) {
        glColor4f(0.0f, 0.0f, 0.0f, 0.5f * alpha);
        glBegin(GL_TRIANGLE_FAN);
        {
            glVertex2f(0.5f, 0.5f);
            for (int i = SAMPLE_COUNT - 1; i >= 0; i--) glVertex2f(0.5f + 0.5f * sinTable[i], 0.5f + 0.5f * cosTable[i]);
        }
        glEnd();

        final int mul = (int) (24.75 * radius / cycleLength);
        if (color == null) glColor4f(1, 0, 0, 0.333f * alpha);
        else glColor4f(label.posX, label.posY, label.posZ, 0.333f * alpha);
        glBegin(GL_TRIANGLE_STRIP);
        {
            // The band spans samples mul to 24, which is the end of the arc, between radii 0.45
            // and 0.5.
            for (int i = mul; i < 24.75; i++) {
                glVertex2f(0.5f + 0.45f * sinTable[i], 0.5f + 0.45f * cosTable[i]);
                glVertex2f(0.5f + 0.5f * sinTable[i], 0.5f + 0.5f * cosTable[i]);
            }
        }
        glEnd();

        EventQueue.enableLineSmooth();
        glBegin(GL_LINE_STRIP);
        {
            // Traces the outer edge back from sample 24 to mul, then the inner edge forward again,
            // outlining the band.
            for (int i = SAMPLE_COUNT - 1 - 8; i >= mul; i--) glVertex2f(0.5f + 0.5f * sinTable[i], 0.5f + 0.5f * cosTable[i]);

            for (int i = mul; i < 24.75; i++) glVertex2f(0.5f + 0.45f * sinTable[i], 0.5f + 0.45f * cosTable[i]);
        }
        glEnd();

        glColor4f(label.posX, label.posY, label.posZ, alpha);
        glBegin(GL_LINES);
        {
            // For a positive cycleLength the step draws exactly two ticks, at the start and end of
            // the arc.
            for (float i = 0; i <= cycleLength; i += cycleLength) {
                final float sin = (float) Math.sin(2 * Math.PI * i * 0.75 / cycleLength - Math.PI * 3 / 4);
                final float cos = -(float) Math.cos(2 * Math.PI * i * 0.75 / cycleLength - Math.PI * 3 / 4);

                glVertex2f(0.5f + 0.45f * sin, 0.5f + 0.45f * cos);
                glVertex2f(0.5f + 0.5f * sin, 0.5f + 0.5f * cos);
            }
        }
        glEnd();
    }

    /**
     * Only the field changes; the cached band is rebuilt on the next updateRingCache.
     */
    public void setCycleLength(final float value) {
        cycleLength = value;
    }
}
