package unnamed;

/**
 * A {@link Panel} that places spacers around its content inside a {@link Layout}.
 * <p>
 * Supports margins on specific sides or uniformly across all edges.
 * </p>
 */
public class Margin extends Panel {
    /** The inner content widget displayed inside the margins. */
    public Widget content;

    /**
     * Creates a margin panel with custom margins on each side.
     * A side whose margin is zero gets no spacer.
     *
     * @param content The inner widget.
     * @param left The left margin.
     * @param top The top margin.
     * @param right The right margin.
     * @param bottom The bottom margin.
     */
    public Margin(Widget content, float left, float top, float right, float bottom) {
        super(new Layout());
            // A zero margin adds no spacer, so that side's layout slot stays empty instead of
            // holding a zero-size widget.
            if (left != 0.0F) {
                // Horizontal spacers carry only a width and vertical ones only a height, so each
                // one takes space along a single axis.
                this.add(new Spacer(left, 0.0F), Layout.leftKey);
            }
            if (top != 0.0F) {
                this.add(new Spacer(0.0F, top), Layout.topKey);
            }
            if (right != 0.0F) {
                this.add(new Spacer(right, 0.0F), Layout.rightKey);
            }
            if (bottom != 0.0F) {
            this.add(new Spacer(0.0F, bottom), Layout.bottomKey);
            }
            // The content is kept so updateBounds can reach it, and it fills the center slot left
            // between the spacers.
            this.content = content;
            this.add(content, Layout.centerKey);
    }

    /**
     * Creates a margin panel with uniform margin on all sides.
     *
     * @param content The inner widget.
     * @param margin The uniform margin size.
     */
    public Margin(Widget content, float margin) {
        this(content, margin, margin, margin, margin);
    }

    /**
     * Updates the layout bounds for the inner content (if it is a Panel).
     */
    @Override
    public void updateBounds() {
        // Only Panel content has bounds to refresh; other widget types are left untouched.
        if (this.content instanceof Panel){
            ((Panel) this.content).updateBounds();
        }
    }

    /**
     * Creates a margin panel with horizontal and vertical padding.
     *
     * @param content The inner widget.
     * @param horizontal The horizontal margin (left and right).
     * @param vertical The vertical margin (top and bottom).
     */
    public Margin(Widget content, float horizontal, float vertical) {
        // Example: Margin(w, 2, 1) gives left 2, top 1, right 2, bottom 1.
        this(content, horizontal, vertical, horizontal, vertical);
    }
}
