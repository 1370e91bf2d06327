/*
 * Stacks a panel's children one after another along one axis, with a fixed gap between neighbours.
 * onDetach measures the panel's preferred size from the children's preferred sizes: the sum along
 * the axis and the largest value across it. onAttach walks the children in list order, carrying
 * the next position from each child to the following one. It sizes or aligns each child across the
 * axis according to the Anchor stored in its userData. Both passes read the shared orientation and
 * spacing fields.
 */
package unnamed;

import java.util.Iterator;

public final class GridLayout implements Drawable {
    private float spacing;
    private Axis orientation;

    /**
     * Across the axis (Axis.Y) the result is the widest child. Along the axis it is the sum of the
     * widths plus the gaps between them.
     */
    private float measureWidth(Panel panel) {
        float width = 0.0F;
        Iterator iterator;
        Widget component;
        if (orientation == Axis.Y) {
            for (iterator = panel.children.iterator(); iterator.hasNext(); width = Math.max(width, component.preferredWidth)) {
                component = (Widget) iterator.next();
            }

            return width;
        } else {
            // Starting at minus one gap cancels the extra gap counted after the last child. For
            // widths 10 and 20 with spacing 5: -5 + 15 + 25 = 35. An empty panel would give -5,
            // which the Math.max call clamps to 0.
            width = -spacing;

            for (iterator = panel.children.iterator(); iterator.hasNext(); width += component.preferredWidth + spacing) {
                component = (Widget) iterator.next();
            }

            return Math.max(0.0F, width);
        }
    }

    public void onAttach(Panel panel) {
        float x = panel.x;
        float y = panel.y;
        float width = panel.width;
        float height = panel.height;
        Iterator iterator = panel.children.iterator();

        while (iterator.hasNext()) {
            Widget component = (Widget) iterator.next();
            float componentWidth = component.preferredWidth;
            float componentHeight = component.preferredHeight;

            if (orientation == Axis.X) {
                // Across the axis, a child taller than the panel is cut down to the panel height,
                // and ZOOM stretches it to the full height.
                if (componentHeight > height || component.userData == Anchor.ZOOM) {
                    componentHeight = height;
                }

                // The cross coordinate restarts at the panel edge for every child, so only the
                // along-axis coordinate carries over from the previous child.
                y = panel.y;

                // CENTER splits the leftover space evenly and BOTTOM pushes the child to the far
                // edge. Any other anchor leaves the child at the top.
                if (component.userData == Anchor.CENTER) {
                    y += (height - componentHeight) / 2.0F;
                }

                if (component.userData == Anchor.BOTTOM) {
                    y += height - componentHeight;
                }
            } else {
                if (componentWidth > width || component.userData == Anchor.ZOOM) {
                    componentWidth = width;
                }

                x = panel.x;

                if (component.userData == Anchor.CENTER) {
                    x += (width - componentWidth) / 2.0F;
                }

                if (component.userData == Anchor.RIGHT) {
                    x += width - componentWidth;
                }
            }

            component.setPosition(x, y);
            component.setSize(componentWidth, componentHeight);

            if (orientation == Axis.X) {
                if (componentWidth != component.preferredWidth) {
                    component.setSize(component.preferredWidth, componentHeight);
                }
            } else if (componentHeight != component.preferredHeight) {
                component.setSize(componentWidth, component.preferredHeight);
            }

            // The next slot starts one gap past this child's far edge. A child at x = 10 with
            // width 30 and spacing 5 puts the next child at x = 45.
            x = component.x + component.width + spacing;
            y = component.y + component.height + spacing;
        }
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Mirrors measureWidth with the axes swapped: Axis.X takes the tallest child, and Axis.Y sums
     * heights plus gaps.
     */
    private float measureHeight(Panel panel) {
        float height = 0.0F;
        Iterator iterator;
        Widget component;

        if (orientation == Axis.X) {
            for (iterator = panel.children.iterator(); iterator.hasNext(); height = Math.max(height, component.preferredHeight)) {
                component = (Widget) iterator.next();
            }

            return height;
        } else {
            height = -spacing;

            for (iterator = panel.children.iterator(); iterator.hasNext(); height += component.preferredHeight + spacing) {
                component = (Widget) iterator.next();
            }

            return Math.max(0.0F, height);
        }
    }

    public GridLayout(Axis orientation, float spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void onDetach(Panel panel) {
        // The results are stored back on the panel as its own preferred size.
        panel.preferredWidth = measureWidth(panel);
        panel.preferredHeight = measureHeight(panel);
    }
}
