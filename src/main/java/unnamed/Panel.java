package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A Widget holding child Widgets, placed by its Drawable layout: onDetach measures (the preferred
 * width goes to margin and the preferred height to scale) and onAttach arranges the children
 * within the panel's bounds. Children keep absolute x and y; each is drawn translated relative to
 * its parent.
 */
public class Panel extends Widget {

	/**
	 * The child Widgets, drawn in this order, so the last one is on top.
	 */
	public ArrayList<Widget> children = new ArrayList<Widget>();

	/**
	 * The layout which measures and places the children.
	 */
	public Drawable layout;

	/**
	 * Whether this panel is part of a shown screen; set by attach, cleared by dispose.
	 */
	public boolean attached;

	/**
	 * Whether the layout must run again; the root panel validates on its next update.
	 */
	private boolean dirty = true;

	public Panel(final Drawable layout) {
		this.layout = layout;
	}

	public void setLayout(final Drawable layout) {
		this.layout = layout;
		invalidate();
	}

	public void add(final Widget widget) {
		// The widget is removed before children.size() is read, so a widget that is already a
		// child here is added at the end of the shortened list and the index stays in range.
		if (widget.parent != null) widget.parent.remove(widget);
		add(children.size(), widget);
	}

	/**
	 * Adds the widget with the given layout constraint, which is stored in its userData.
	 */
	public void add(final Widget widget, final Object constraint) {
		widget.userData = constraint;
		if (widget.parent != null) widget.parent.remove(widget);
		add(children.size(), widget);
	}

	public void add(final int index, final Widget widget, final Object constraint) {
		widget.userData = constraint;
		add(index, widget);
	}

	private void add(final int index, final Widget widget) {
		if (widget.parent != null) widget.parent.remove(widget);

		children.add(index, widget);
		widget.parent = this;
		// The translation is relative to the parent, so it changes with the parent.
		widget.resetTranslation();
		// The translation is the offset from the parent. For example, a child at x 30 in a panel
		// at x 10 is drawn translated by 20.
		widget.translate(widget.x - x, widget.y - y, 0);
		if (eventQueue != null) widget.setEventQueue(eventQueue);
		// A panel added to a shown screen runs its attach hooks at once; otherwise the parent's
		// attach reaches it later.
		if (attached && widget instanceof Panel) ((Panel) widget).attach();
		invalidate();
	}

	public void remove(final Widget widget) {
		// If the widget is not a child, nothing changes and no layout pass is asked for.
		if (!children.remove(widget)) return;

		widget.parent = null;
		invalidate();
	}

	public boolean contains(final Widget widget) {
		return children.contains(widget);
	}

	/**
	 * Moves the child to the end of the list, so it is drawn last, above its siblings.
	 */
	public void bringToFront(final Widget widget) {
		// A widget that is not a child is not added. Only the draw order changes, so invalidate is
		// not called.
		if (children.remove(widget)) children.add(widget);
	}

	/**
	 * Marks this panel and its ancestors for a new layout pass.
	 */
	public void invalidate() {
		dirty = true;
		// This climbs to the root, since only the root validates in update.
		if (parent != null) parent.invalidate();
	}

	/**
	 * Measures the children first, then lets the layout compute this panel's preferred size.
	 */
	public void measure() {
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			// Children are measured before onDetach, so the layout reads their fresh preferred
			// sizes.
			if (child instanceof Panel) ((Panel) child).measure();
		}
		final float oldWidth = preferredWidth, oldHeight = preferredHeight;
		layout.onDetach(this);
		// A panel sized before it was first measured is laid out again with its new preferred size.
		if (oldWidth != preferredWidth || oldHeight != preferredHeight) dirty = true;
	}

	/**
	 * Places the children within this panel's bounds.
	 */
	public void arrange() {
		layout.onAttach(this);
	}

	/**
	 * Arranges this panel, then the child panels whose bounds did not change but whose content
	 * did.
	 */
	private void layoutPass() {
		// The flag is cleared before arrange, so an invalidate raised while arranging marks the
		// panel again instead of being lost.
		dirty = false;
		arrange();
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			// A child whose size changed was already laid out by its setSize, which cleared its
			// flag. Only children that are still dirty are laid out here.
			if (child instanceof Panel && ((Panel) child).dirty) ((Panel) child).layoutPass();
		}
	}

	public void validate() {
		measure();
		layoutPass();
	}

	@Override
	public void setSize(final float width, final float height) {
		// With an unchanged size the method returns before any layout pass.
		if (this.width == width && this.height == height) return;

		super.setSize(width, height);
		layoutPass();
	}

	/**
	 * Moves the children along with this panel.
	 */
	@Override
	public void setPosition(final float x, final float y) {
		final float dx = x - this.x;
		final float dy = y - this.y;
		if (dx == 0 && dy == 0) return;

		super.setPosition(x, y);
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			// Children move by the same offset, and a child Panel moves its own children in turn.
			child.setPosition(child.x + dx, child.y + dy);
		}
	}

	@Override
	public void setEventQueue(final EventQueue eventQueue) {
		super.setEventQueue(eventQueue);
		for (int i = 0; i < children.size(); i++)
			children.get(i).setEventQueue(eventQueue);
	}

	/**
	 * Ticks the children; the root panel also runs a pending layout pass.
	 */
	@Override
	public void update() {
		super.update();
		for (int i = 0; i < children.size(); i++)
			children.get(i).update();
		// Only the root validates, after its children have ticked, so changes made during the tick
		// are laid out in the same update.
		if (dirty && parent == null) validate();
	}

	/**
	 * Draws every child, disabled ones too, since they draw themselves greyed.
	 */
	@Override
	public void background(final boolean g, final float alpha) {
		// The child alpha is scaled by this panel's scale; for example, alpha 0.8 and scale 0.5
		// give 0.4.
		final float a = alpha * getScale();
		for (int i = 0; i < children.size(); i++)
			children.get(i).render(g, a);
	}

	/**
	 * The topmost child that takes the point, else this panel if it is hittable. Children are
	 * only hit within the panel's bounds, as a scroll pane shows them only there.
	 */
	@Override
	public Widget hitTest(final float x, final float y) {
		// A point outside this panel hits none of its children, even those that reach past its
		// bounds.
		if (!containsPoint(x, y)) return null;

		// Children are tested from the end because the last child is drawn on top, so it takes the
		// point first.
		for (int i = children.size() - 1; i >= 0; i--) {
			final Widget hit = children.get(i).hitTest(x, y);
			if (hit != null) return hit;
		}
		return super.hitTest(x, y);
	}

	/**
	 * Called when a descendant changed, e.g. gained focus; passed on to the parent.
	 */
	public void onChildChanged(final Widget widget) {
		if (parent != null) parent.onChildChanged(widget);
	}

	/**
	 * Focus and navigation hook, run after the screen is built; by default the child panels run
	 * theirs.
	 */
	public void updateBounds() {
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			if (child instanceof Panel) ((Panel) child).updateBounds();
		}
	}

	/**
	 * Adds the hittable leaf Widgets below this panel, in drawing order.
	 */
	public void collectLeaves(final List<Widget> leaves) {
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			if (child instanceof Panel) ((Panel) child).collectLeaves(leaves);
			else if (child.isHittable()) leaves.add(child);
		}
	}

	/**
	 * Marks this panel and its child panels as shown and runs their onAttach hooks.
	 */
	public void attach() {
		attached = true;
		for (int i = 0; i < children.size(); i++) {
			final Widget child = children.get(i);
			// Child panels are attached before this panel's hook runs, so onAttach sees them
			// attached.
			if (child instanceof Panel) ((Panel) child).attach();
		}
		onAttach();
	}

	public void onAttach() {
	}

	@Override
	public void dispose() {
		for (int i = 0; i < children.size(); i++)
			children.get(i).dispose();
		// The children are disposed but stay in the list.
		attached = false;
	}
}
