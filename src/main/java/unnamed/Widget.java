package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.input.Keyboard;

/**
 * Represents a visual component located within a frame.
 *
 * @see BaseScreen
 */
public abstract class Widget
extends BaseElement {

	/**
	 * The List of ClickListeners to be called when this Widget is activated.
	 */
	public List listeners;

	/**
	 * The FontSize policy of this Widget; {@link FontSize#DEFAULT} by
	 * default.
	 */
	public FontSize resizePolicy = FontSize.DEFAULT;

	/**
	 * The top Widget used for navigation.
	 */
	public Widget up;

	/**
	 * The bottom Widget used for navigation.
	 */
	public Widget down;

	/**
	 * The left Widget used for navigation.
	 */
	public Widget left;

	/**
	 * The parent Panel of this Widget, if any.
	 */
	public Panel parent;

	/**
	 * The General-purpose {@code Object} which can be associated with this
	 * {@code Widget}.
	 */
	public Object userData;

	/**
	 * The right Widget used for navigation.
	 */
	public Widget right;

	/**
	 * Whether this Widget accepts dragging.
	 */
	public boolean dragEnabled;

	/**
	 * Whether this Widget is the active one of its screen, by keyboard focus or
	 * under the mouse; hiding it then notifies the hide listeners and clears
	 * the screen's focus.
	 */
	public boolean hasFocus;

	/**
	 * Whether this Widget is visible.
	 */
	public boolean visible;

	/**
	 * This Widget's x-coordinate.
	 */
	public float x;

	/**
	 * This Widget's y-coordinate.
	 */
	public float y;

	/**
	 * The List of ClickListeners to be called when this Widget is hidden.
	 */
	private List hideListeners;

	/**
	 * The EventQueue to dispatch events to when events are triggered within
	 * this Widget.
	 *
	 * @see EventQueue
	 */
	public EventQueue eventQueue;

	/**
	 * This Widget's preferred width, which the layouts read.
	 */
	public float preferredWidth;

	/**
	 * This Widget's width.
	 */
	public float width;

	/**
	 * The List of ClickListeners to be called when this Widget changes.
	 */
	private List changeListeners;

	/**
	 * This Widget's preferred height, which the layouts read.
	 */
	public float preferredHeight;

	/**
	 * This Widget's height.
	 */
	public float height;

	/**
	 * The clip bounds last passed to EventQueue.addClipRect, shared by all Widgets since the clip
	 * stack is static; used to skip re-applying unchanged bounds.
	 */
	private static float cachedMinX;

	private static float cachedMinY;

	/**
	 * The stack of clip rectangles.
	 */
	private static final List clipRects = new ArrayList();

	private static float cachedMaxX;

	private static float cachedMaxY;

	/**
	 * Creates a new Widget.
	 */
	public Widget() {
		width = 0;
		height = 0;
		x = 0;
		y = 0;
		parent = null;
		visible = true;
	}

	/**
	 * Returns whether this Widget is visible.
	 *
	 * @return {@code true} if this Widget is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the local navigation targets for this Widget.
	 *
	 * @param up
	 * the Widget to select when up is pressed, or {@code null} to keep the
	 * current value
	 * @param right
	 * the Widget to select when right is pressed, or {@code null} to keep the
	 * current value
	 * @param down
	 * the Widget to select when down is pressed, or {@code null} to keep the
	 * current value
	 * @param left
	 * the Widget to select when left is pressed, or {@code null} to keep the
	 * current value
	 */
	public void setNeighbours(final Widget up, final Widget right, final Widget down, final Widget left) {
		// Each setter also sets the reverse link on the neighbour, so this call changes the other
		// Widgets too.
		if (up != null) setUp(up);
		if (down != null) setDown(down);
		if (left != null) setLeft(left);
		if (right != null) setRight(right);
	}

	/**
	 * Releases this Widget when its screen is closed. The default implementation does nothing.
	 */
	public void dispose() {
	}

	/**
	 * Sets the event queue to which to dispatch events where applicable. By
	 * default, this method simply sets {@code eventQueue}, but subclasses may
	 * redirect this event queue in different ways.
	 *
	 * @param eventQueue
	 * the event queue to set
	 */
	public void setEventQueue(final EventQueue eventQueue) {
		this.eventQueue = eventQueue;
	}

	/**
	 * Notifies the parent of this Widget that this Widget has changed.
	 */
	public void notifyParent() {
		if (parent != null) parent.onChildChanged(this);
	}

	/**
	 * Passes the given event code on to the parent, if any.
	 *
	 * @param code
	 * the event code
	 */
	public void dispatchEvent(final int code) {
		if (parent != null) parent.dispatchEvent(code);
	}

	/**
	 * Handles navigation keys.
	 *
	 * @param focus
	 * the Widget which currently has focus
	 * @param code
	 * the scan code of the key
	 * @param c
	 * the character represented by the key
	 * @return {@code true} if a visible Widget was focused
	 */
	public boolean handleNavigationKey(final Widget focus, final int code, final char c) {
		// Only Tab without Control and the four arrow keys are handled; anything else returns
		// false at once.
		int shiftMask = 0;
		if (code == Keyboard.KEY_TAB
			&& !Keyboard.isKeyDown(
			Keyboard.KEY_LCONTROL)
			&& !Keyboard.isKeyDown(
			Keyboard.KEY_RCONTROL))
			shiftMask = 1;

		if (code == Keyboard.KEY_UP) shiftMask = 1;

		if (code == Keyboard.KEY_DOWN) shiftMask = 1;

		if (code == Keyboard.KEY_LEFT) shiftMask = 1;

		if (code == Keyboard.KEY_RIGHT) shiftMask = 1;

		if (shiftMask == 0) return false;

		// Shift reverses the direction of Tab.
		boolean reverse = Keyboard.isKeyDown(
			Keyboard.KEY_LSHIFT)
			|| Keyboard.isKeyDown(
			Keyboard.KEY_RSHIFT);
		Widget current = focus,
		next;
		// At most 100 steps, so a loop of hidden Widgets cannot spin forever.
		for (int i = 0; i < 100; ++i) {
			if (current == null) break;

			// stay on the current Widget when there is no neighbour in that direction
			next = current;
			switch (code) {
				case Keyboard.KEY_TAB:
					// Reverse Tab goes left, or else up and then to the far right of that row;
					// forward Tab goes right, or else down and then to the far left.
					if (reverse) {
						if (current.left != null) next = current.left;
						else if (current.up != null) {
							next = current.up;
							while (next.right != null) next = next.right;
						}
					} else if (current.right != null) next = current.right;
					else if (current.down != null) {
						next = current.down;
						while (next.left != null) next = next.left;
					}
					break;

				case Keyboard.KEY_UP:
					if (current.up != null) next = current.up;
					break;

				case Keyboard.KEY_DOWN:
					if (current.down != null) next = current.down;
					break;

				case Keyboard.KEY_LEFT:
					if (current.left != null) next = current.left;
					break;

				case Keyboard.KEY_RIGHT:
					if (current.right != null) next = current.right;
					break;

				default:
					break;
			}
			current = next;

			// Hidden Widgets are skipped by stepping again from them.
			if (current.isVisible()) {
				final BaseScreen screen = getScreen();
				// Without a screen nothing can take focus, so the key is reported as unhandled.
				if (screen == null) return false;

				screen.setActive(current);
				return true;
			}
		}

		return false;
	}

	/**
	 * Notifies this Widget of a key press.
	 *
	 * @param code
	 * the key code
	 */
	public void onKeyPress(final int code) {
	}

	/**
	 * Returns the screen which contains this Widget.
	 *
	 * @return the screen which contains this Widget
	 */
	public BaseScreen getScreen() {
		if (parent != null) return parent.getScreen();
		return null;
	}

	/**
	 * Adds a ClickListener which is called when this Widget is activated.
	 *
	 * @param listener
	 * the ClickListener to add
	 */
	public void addListener(final ClickListener listener) {
		// The list is created lazily, so Widgets without listeners hold none.
		if (listeners == null) listeners = new ArrayList();

		listeners.add(listener);
	}

	/**
	 * Notifies the ClickListeners in the List bound to this Widget.
	 *
	 * @param x
	 * the x-coordinate relative to the widget
	 * @param y
	 * the y-coordinate relative to the widget
	 */
	public void notifyListeners(final float x, final float y) {
		if (listeners == null) return;

		// The coordinates are not passed on; listeners receive only this Widget.
		for (final Iterator iterator = listeners.iterator(); iterator.hasNext()
			;
			)((ClickListener) iterator.next()).accept(this);
	}

	/**
	 * Sets the coordinates of this Widget's top-left corner.
	 *
	 * @param x
	 * the x-coordinate of this Widget
	 * @param y
	 * the y-coordinate of this Widget
	 */
	public void setPosition(final float x, final float y) {
		// Skips the translate when the position has not changed.
		if (this.x == x && this.y == y) return;

		this.x = x;
		this.y = y;

		resetTranslation();
		// The translation is relative to the parent's position when there is a parent.
		if (parent != null) translate(this.x - parent.x, this.y - parent.y, 0);
		else translate(this.x, this.y, 0);
	}

	/**
	 * Sets the size of this Widget.
	 *
	 * @param width
	 * the width of this Widget
	 * @param height
	 * the height of this Widget
	 */
	public void setSize(final float width, final float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the Widget which will be selected when up is pressed while focused
	 * on this Widget.
	 *
	 * @param up
	 * the Widget to select when up is pressed
	 */
	public void setUp(final Widget up) {
		// A Widget cannot be its own neighbour. The old neighbour's reverse link is not cleared.
		if (up == this) return;
		this.up = up;
		if (up != null) up.down = this;
	}

	/**
	 * Sets the Widget which will be selected when down is pressed while
	 * focused on this Widget.
	 *
	 * @param down
	 * the Widget to select when down is pressed
	 */
	public void setDown(final Widget down) {
		if (down == this) return;
		this.down = down;
		if (down != null) down.up = this;
	}

	/**
	 * Sets the Widget which will be selected when left is pressed while
	 * focused on this Widget.
	 *
	 * @param left
	 * the Widget to select when left is pressed
	 */
	public void setLeft(final Widget left) {
		if (left == this) return;
		this.left = left;
		if (left != null) left.right = this;
	}

	/**
	 * Sets the Widget which will be selected when right is pressed while
	 * focused on this Widget.
	 *
	 * @param right
	 * the Widget to select when right is pressed
	 */
	public void setRight(final Widget right) {
		if (right == this) return;
		this.right = right;
		if (right != null) right.left = this;
	}

	/**
	 * Handles the given keypress event, which has been received while this
	 * Widget is focused on.
	 *
	 * @param code
	 * the key code of the key pressed
	 * @return {@code true} if this Widget handled the keypress event
	 */
	public boolean handleKey(final Widget focus, final int code) {
		switch (code) {
			// The Apps key activates the Widget as if clicked at its centre.
			case Keyboard.KEY_APPS:
				notifyListeners(width / 2, height / 2);
				return true;
		}
		return false;
	}

	/**
	 * Adds a ClickListener which is called when this Widget changes.
	 *
	 * @param listener
	 * the ClickListener to add
	 */
	public void addChangeListener(final ClickListener listener) {
		if (changeListeners == null) changeListeners = new LinkedList();

		changeListeners.add(listener);
	}

	/**
	 * Notifies the parent and all change ClickListeners bound to this Widget
	 * that this Widget has changed.
	 */
	public void notifyChanged() {
		// The parent is notified even when there are no change listeners.
		notifyParent();
		if (changeListeners == null) return;

		for (final Iterator iterator = changeListeners.iterator(); iterator
			.hasNext(); )
			((ClickListener) iterator.next()).accept(this);

	}

	/**
	 * Adds a ClickListener which posts the given actions to
	 * {@code eventQueue} as one ActionEvent.
	 *
	 * @param actions
	 * the actions to post
	 */
	public void addActions(final DecodedIcon... actions) {
		addListener(new ClickListener() {

			public void accept(final Widget widget) {
				// Posts to the queue current when clicked, so eventQueue must be set by then.
				eventQueue.pushMenu(new ActionEvent(actions));
			}

		});
	}

	/**
	 * Adds a ClickListener which is called when this Widget is hidden.
	 *
	 * @param listener
	 * the ClickListener to add
	 */
	public void addHideListener(final ClickListener listener) {
		if (hideListeners == null) hideListeners = new LinkedList();

		hideListeners.add(listener);
	}

	/**
	 * Removes the given ClickListener from the List bound to this Widget which
	 * is called when this Widget is hidden.
	 *
	 * @param listener
	 * the ClickListener to remove
	 */
	public void removeHideListener(final ClickListener listener) {
		// Throws if no hide listener has ever been added, since the list is created lazily.
		hideListeners.remove(listener);
	}

	/**
	 * Sets the visibility of this Widget. When the Widget is hidden while
	 * {@code hasFocus} is set, the hide listeners are notified and the
	 * screen's focus is cleared.
	 *
	 * @param visible
	 * the new visibility value
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
		// Hide listeners run and focus is cleared only once per setting of hasFocus; getScreen
		// must not be null here.
		if (hasFocus && !this.visible) {
			hasFocus = false;
			notifyHidden();
			getScreen().setActive(null);
		}
	}

	/**
	 * Notifies all ClickListeners in the List bound to this Widget that this
	 * Widget has been hidden.
	 */
	public void notifyHidden() {
		if (hideListeners == null) return;

		for (final Iterator iterator = hideListeners.iterator(); iterator
			.hasNext(); )
			((ClickListener) iterator.next()).accept(this);

	}

	/**
	 * If this Widget does not detect mouse-picking events and is not designed
	 * to be focused or selected, this method should return {@code false}.
	 *
	 * @return {@code true} if this Widget is able to be selected
	 */
	public boolean isHittable() {
		return false;
	}

	/**
	 * Returns whether the given point lies within the bounds of this Widget.
	 *
	 * @param x
	 * the mouse x-coordinate
	 * @param y
	 * the mouse y-coordinate
	 * @return {@code true} if the given point lies within the bounds of this
	 * Widget and this Widget is visible
	 */
	public boolean containsPoint(final float x, final float y) {
		if (!visible) return false;

		// Both edges are inclusive, so a point on the right or bottom border hits.
		if (x >= this.x && y >= this.y && x <= this.x + this.width && y <= this.y + this.height) return true;

		return false;
	}

	/**
	 * Determines whether this Widget has been clicked on.
	 *
	 * @param x
	 * the cursor x-coordinate
	 * @param y
	 * the cursor y-coordinate
	 * @return the result of the hit test
	 */
	public Widget hitTest(final float x, final float y) {
		if (!visible) return null;

		// Non-hittable Widgets never take clicks, even when visible and under the point.
		if (!isHittable()) return null;

		if (containsPoint(x, y)) return this;

		return null;
	}

	/**
	 * Pushes a clip rectangle, in terms of widget-space coordinates. After
	 * every call to this method, {@link #popClipRect()} must be called.
	 *
	 * @param minX
	 * the x-coordinate of the rectangle's top-left corner
	 * @param minY
	 * the y-coordinate of the rectangle's top-left corner
	 * @param maxX
	 * the x-coordinate of the rectangle's bottom-right corner
	 * @param maxY
	 * the y-coordinate of the rectangle's bottom-right corner
	 */
	public void addClipRect(final float minX, final float minY, final float maxX, final float maxY) {
		// Stored in absolute coordinates so that rectangles pushed by different Widgets can be
		// intersected.
		clipRects.add(new float[]{
				x + minX,
				y + minY,
				x + maxX,
				y + maxY});
		updateBounds();
	}

	public void onMouseMove(final float x, final float y) {
	}

	public void onMouseDown(final float x, final float y) {
	}

	public void onMouseUp(final float x, final float y) {
	}

	/**
	 * The default implementation does nothing.
	 *
	 * @param width
	 * the new width
	 * @param height
	 * the new height
	 */
	public void onLayout(final float width, final float height) {
	}

	/**
	 * Intersects all clip rectangles on the stack and applies the result if
	 * it has changed.
	 */
	private void updateBounds() {
		// With an empty stack the bounds are infinite, meaning no clipping.
		float minClipX = Float.NEGATIVE_INFINITY,
		minClipY = Float.NEGATIVE_INFINITY,
		maxClipX = Float.POSITIVE_INFINITY,
		maxClipY = Float.POSITIVE_INFINITY;
		for (final Iterator iterator = clipRects.iterator(); iterator.hasNext(); ) {
			final float[] tuple = (float[]) iterator.next();
			if (minClipX < tuple[0]) minClipX = tuple[0];
			if (minClipY < tuple[1]) minClipY = tuple[1];
			if (tuple[2] < maxClipX) maxClipX = tuple[2];
			if (tuple[3] < maxClipY) maxClipY = tuple[3];

		}
		if (minClipX == cachedMinX && minClipY == cachedMinY && maxClipX == cachedMaxX && maxClipY == cachedMaxY)
			return;

		cachedMinX = minClipX;
		cachedMaxX = maxClipX;
		cachedMinY = minClipY;
		cachedMaxY = maxClipY;
		// Converted back to this Widget's space before being applied.
		EventQueue.setEyePlanes(minClipX - x, minClipY - y, maxClipX - x, maxClipY - y);
	}

	/**
	 * Removes a ClickListener which is called when this Widget is
	 * activated.
	 *
	 * @param listener
	 * the ClickListener to remove
	 */
	public void removeListener(final ClickListener listener) {
		// Throws if no listener has ever been added.
		listeners.remove(listener);
	}

	/**
	 * Removes the given ClickListener from the List bound to this Widget which
	 * is called when this Widget changes.
	 *
	 * @param listener
	 * the ClickListener to remove
	 */
	public void removeChangeListener(final ClickListener listener) {
		// Throws if no change listener has ever been added.
		changeListeners.remove(listener);
	}

	/**
	 * Removes the rectangle on the top of the clip rectangle stack, pushed by
	 * {@link #addClipRect(float, float, float, float)}.
	 */
	public void popClipRect() {
		// Throws when the stack is empty; calls must pair with addClipRect.
		clipRects.remove(clipRects.size() - 1);
		updateBounds();
	}

}
