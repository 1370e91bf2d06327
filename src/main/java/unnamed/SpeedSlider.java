/*
 * An integer slider running from 0 to maximum, drawn as a track with end caps and a 0.2-wide knob
 * whose left edge sits at value/maximum of the free width. Pointer positions passed to onLayout
 * while dragging, and the left and right arrow codes, go through setValue. setValue clamps and
 * notifies value listeners only on a real change. Mouse down notifies tick listeners instead.
 */
package unnamed;

import static org.lwjgl.opengl.GL11.*;

import java.util.LinkedList;
import java.util.List;

public final class SpeedSlider extends Widget {

    private static final float KNOB_WIDTH = 0.2f;

    private int value, maximum;
    private float focusAnimation;
    private List tickListeners = new LinkedList(), valueListeners = new LinkedList();

    public SpeedSlider(final int value, final int maximum) {
        // Without a width argument, preferredWidth becomes positive infinity.
        this(value, maximum, Float.POSITIVE_INFINITY);
    }

    public SpeedSlider(final int maximum) {
        this(0, maximum);
    }

    public int getValue() {
        return value;
    }

    @Override public boolean isHittable() {
        return true;
    }

    @Override public void onLayout(final float x, final float y) {
        // Maps the pointer to the knob centre and rounds: width 2.2, maximum 10 and x 1.1 give
        // 1.0·10/2.0 + 0.5, which becomes 5.
        if (dragEnabled) setValue((int) (0.5 + (x - KNOB_WIDTH / 2) * maximum / (width - KNOB_WIDTH)));
    }

    @SuppressWarnings("unchecked") @Override public void onMouseDown(final float x, final float y) {
        for (final ClickListener listener : (List<ClickListener>) tickListeners)
            listener.accept(this);
    }

    @Override public void update() {
        // The highlight fades in five times faster than it fades out, and is clamped to 0..1.
        if (hasFocus) focusAnimation += Clock.STEP * 10;
        else focusAnimation -= Clock.STEP * 2;
        focusAnimation = MathUtil.clampFloat(focusAnimation, 0, 1);
    }

    @Override public void background(final boolean layout, final float globalAlpha) {
        EventQueue.disableLineSmooth();
        final float width2 = value * (width - KNOB_WIDTH) / maximum;
        // Draws grey at 0.35 when visible is false. Alpha runs from 0.4 to 1 of globalAlpha as
        // focus grows.
        glColor4f(visible ? 1 : 0.35f, visible ? 1 : 0.35f, visible ? 1 : 0.35f, (0.4f + 0.6f * focusAnimation) * globalAlpha);
        glBegin(GL_LINES);
        {
            glVertex2f(0, height / 4);
            glVertex2f(0, height - height / 4);

            glVertex2f(0, height / 2);
            glVertex2f(width2, height / 2);

            glVertex2f(width2 + KNOB_WIDTH, height / 2);
            glVertex2f(width, height / 2);

            glVertex2f(width, height / 4);
            glVertex2f(width, height - height / 4);
        }
        glEnd();

        glBegin(GL_QUADS);
        {
            glVertex2f(width2, height);
            glVertex2f(width2 + KNOB_WIDTH, height);

            glVertex2f(width2 + KNOB_WIDTH, 0);
            glVertex2f(width2, 0);
        }
        glEnd();
    }

    @SuppressWarnings("boxing") @Override public boolean handleNavigationKey(final Widget widget, final int key, final char character) {
        switch (key) {
            case 203: // left arrow
                // The key is consumed even at either end, where the value stays where it is.
                if (value != 0) setValue(value - 1);
                return true;
            case 205: // right arrow
                if (value != maximum) setValue(value + 1);
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("unchecked") public void setValue(int value) {
        if (value < 0) value = 0;
        if (value > maximum) value = maximum;
        // Setting the current value again notifies no listeners.
        if (this.value == value) return;
        this.value = value;
        for (final ClickListener listener : (List<ClickListener>) valueListeners) listener.accept(this);
    }

    public void setMaximum(int value) {
        // Maximum is kept at least 1 so the division by maximum in background is never by zero.
        if (value < 1) value = 1;
        maximum = value;
        // The value is lowered directly here, so value listeners are not told.
        if (this.value > maximum) this.value = maximum;
    }

    public int getMaximum() {
        return maximum;
    }

    public SpeedSlider(final int value, final int maximum, final float wheelScale) {
        // Maximum is set first so setValue clamps against it. The value is still 0 at this point,
        // so an initial value of 0 fires nothing.
        setMaximum(maximum);
        setValue(value);
        preferredWidth = wheelScale;
        preferredHeight = 0.25f;
    }

    public void addTickListener(final ClickListener listener) {
        tickListeners.add(listener);
    }

    public void removeTickListener(final ClickListener listener) {
        tickListeners.remove(listener);
    }

    public void addValueListener(final ClickListener listener) {
        valueListeners.add(listener);
    }

    public void removeValueListener(final ClickListener listener) {
        valueListeners.remove(listener);
    }

}
