package unnamed;

/**
 * Layout for panels that place their children themselves: when the panel is itself a Drawable,
 * measuring and arranging are passed to it, otherwise nothing is done and the children keep the
 * bounds their owner gives them.
 */
public final class Layout2 implements Drawable {

	public void onAttach(Panel panel) {
		// A panel that is not a Drawable is left alone.
		if (panel instanceof Drawable) ((Drawable) panel).onAttach(panel);
	}

	public void onDetach(Panel panel) {
		if (panel instanceof Drawable) ((Drawable) panel).onDetach(panel);
	}
}
