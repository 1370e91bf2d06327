package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Animates layout changes of a panel's children. rebuild takes a snapshot of where the children
 * are; after the layout has changed, refresh eases each child from its snapshot to its new
 * bounds and alpha over the given time. The filter picks what is animated. Ticked by Clock while
 * something moves.
 */
public final class KeyListener implements GameListener {
	/**
	 * Indices into the arrays built by stateOf.
	 */
	private static final int X = 0, Y = 1, WIDTH = 2, HEIGHT = 3, ALPHA = 4;

	private final RenderFilter filter;
	private final Panel root;
	/**
	 * Keeps insertion order, so children are handled in the order they were added.
	 */
	private final Map<Widget, EasedValue[]> views = new LinkedHashMap<Widget, EasedValue[]>();
	/**
	 * The children moved by the running animation; each is left alone once it has arrived, so a
	 * later layout of its own is not undone.
	 */
	private final Set<Widget> moving = new LinkedHashSet<Widget>();
	private boolean ticking;

	public KeyListener(RenderFilter filter, Panel root) {
		this.filter = filter;
		this.root = root;
		rebuild();
	}

	private static float[] stateOf(Widget view) {
		return new float[] { view.x, view.y, view.width, view.height, view.getScale() };
	}

	/**
	 * Starts tracking the widget from its current bounds and alpha.
	 */
	public void addView(Widget view) {
		float[] state = stateOf(view);
		EasedValue[] values = new EasedValue[state.length];
		for (int i = 0; i < state.length; i++) values[i] = new EasedValue(state[i]);
		views.put(view, values);
	}

	/**
	 * Takes the current bounds and alpha of every child as the start of the next animation.
	 */
	public void rebuild() {
		// Iterates a copy of the children list.
		for (Widget view : new ArrayList<Widget>(root.children)) addView(view);
	}

	/**
	 * Drops the widget's snapshot, so the next refresh puts it in place without animating it.
	 */
	public void exclude(Widget view) {
		views.remove(view);
	}

	/**
	 * Whether the widget is still being animated.
	 */
	public boolean containsView(Widget view) {
		EasedValue[] values = views.get(view);
		if (values == null) return false;
		for (EasedValue value : values)
			if (value.isAnimating()) return true;
		return false;
	}

	/**
	 * Eases every child from its snapshot to its current bounds and alpha over the given seconds.
	 */
	public void refresh(float seconds) {
		for (Widget view : new ArrayList<Widget>(root.children)) {
			EasedValue[] values = views.get(view);
			float[] state = stateOf(view);
			// A child with no snapshot takes its new place at once and is only recorded for the
			// next animation.
			if (values == null) {
				addView(view);
				continue;
			}
			for (int i = 0; i < state.length; i++)
				if (animates(i)) values[i].animateTo(state[i], seconds);
				else values[i].setImmediate(state[i]);
			moving.add(view);
		}
		// Applied at once, so the first frame shows the snapshot values rather than the new
		// layout.
		apply();
		if (!ticking) {
			ticking = true;
			// Registered once; isOn unregisters when nothing moves any more.
			Clock.add(this);
		}
	}

	private boolean animates(int component) {
		if (filter == RenderFilter.ONLY_ALPHA) return component == ALPHA;
		if (filter == RenderFilter.ONLY_POSITION_SIZE) return component != ALPHA;
		return true;
	}

	/**
	 * Puts every moving child at its eased bounds and alpha; returns whether any still moves.
	 */
	private boolean apply() {
		for (Iterator<Widget> it = moving.iterator(); it.hasNext(); ) {
			Widget view = it.next();
			EasedValue[] values = views.get(view);
			// Children taken out of the root are no longer animated.
			if (view.parent != root || values == null) {
				views.remove(view);
				it.remove();
				continue;
			}
			boolean animating = false;
			for (EasedValue value : values)
				animating |= value.isAnimating();
			if (filter != RenderFilter.ONLY_ALPHA) {
				view.setSize(values[WIDTH].getValue(), values[HEIGHT].getValue());
				view.setPosition(values[X].getValue(), values[Y].getValue());
			}
			if (filter != RenderFilter.ONLY_POSITION_SIZE) view.setScale(values[ALPHA].getValue());
			if (!animating) it.remove();
		}
		return !moving.isEmpty();
	}

	public boolean isOn() {
		if (!apply()) {
			ticking = false;
			Clock.remove(this);
		}
		// Always false.
		return false;
	}

	public boolean onFrame(float delta) {
		return false;
	}
}
