/*
 * Wraps one content widget in a vertically scrolling panel, with a bar that is added only when the
 * content overflows. The pane is its own layout: onDetach computes the preferred size, and
 * onAttach recomputes the bar's steps and places the content and the bar. Bar values count in
 * steps of 1/20 of a unit, so the content sits at y minus the animated value divided by 20. A pane
 * scrolled to its last step stays pinned there across relayout and resize.
 */
package unnamed;

public class ScrollPane extends Panel implements Drawable {
	/**
	 * Bar steps per layout unit: bar values are divided by it to get a scroll offset, and offsets
	 * are multiplied by it to get bar values.
	 */
	private static final float PIXELS_PER_UNIT = 20;
	public Widget content;
	public ScrollBar scrollBar;

	@Override
	public void background(boolean active, float opacity) {
		if (hasScrollBar()) {
			scrollBar.render(active, opacity * scrollBar.getScale());
		}

		// The bar is drawn before the clip is pushed, so only the content is clipped, to 0..height
		// vertically with no horizontal limit; each push needs its matching pop.
		addClipRect(Float.NEGATIVE_INFINITY, 0, Float.POSITIVE_INFINITY, height);
		content.render(active, opacity * content.getScale());
		popClipRect();
	}
	public ScrollPane(Widget content) {
		super(new Layout());
		this.content = content;
		scrollBar = new ScrollBar(5);
		scrollBar.addListener(new ClickListener() {
			public void accept(Widget source) {
				// Runs on each bar change and moves the content to the pane's own x, with y
				// shifted by the animated value in units; for example, a value of 60 lifts the
				// content by 3 units.
				ScrollPane.this.content.setPosition(x, y - (scrollBar.getAnimValue() / PIXELS_PER_UNIT));
			}
		});
		add(content);
		setLayout(this);
	}

	public boolean isAtEnd() {
		// True only when the bar is shown and sits on its last step; with no bar it returns false
		// even though nothing is hidden.
		if (!(hasScrollBar() && scrollBar.getRoundedValue() == scrollBar.getSteps() - 1)) {
			return false;
		}
		return true;
	}

	public void onDetach(Panel panel) {
		if (content == null) {
			panel.preferredWidth = 0;
			panel.preferredHeight = 0;
		} else {
			if (content instanceof Panel) {
				((Panel)(content)).measure();
			}

			scrollBar.measure();
			// The preferred width reserves room for the bar even while the bar is not shown.
			panel.preferredWidth = content.preferredWidth + scrollBar.preferredWidth;
			panel.preferredHeight = content.preferredHeight;
		}

	}

	@Override
	public boolean handleNavigationKey(Widget widget, int keyCode, char character) {
		// scroll by a page or by a single line
		switch (keyCode) {
		case 201:
			scrollBar.adjustBy(-100f);
			return true;
		case 209:
			scrollBar.adjustBy(100f);
			return true;
		case 200:
			scrollBar.adjustBy(-PIXELS_PER_UNIT);
			return true;
		case 208:
			scrollBar.adjustBy(PIXELS_PER_UNIT);
			return true;
		// Any other key is left unhandled and returns false.
		default:
			return false;
		}
	}

	@Override
	public void onChildChanged(Widget widget) {
		// offset is the widget's top within the content and scrollPosition is the visible top in
		// units. A widget starting above the view scrolls up to its top, and one ending below
		// scrolls just far enough to show its bottom: with height 10, offset 15, widget height 2
		// and position 0, it calls animateTo(140).
		float offset = widget.y - content.y;
		float scrollPosition = scrollBar.getRoundedValue() / PIXELS_PER_UNIT;
		ScrollPane pane = this;
		if (offset < scrollPosition) {
			pane.scrollBar.animateTo(offset * PIXELS_PER_UNIT);
		} else if (offset + widget.height > scrollPosition + height) {
			scrollBar.animateTo((offset + widget.height - height) * PIXELS_PER_UNIT);
		}

		// Passes the request up so that enclosing panes also bring this pane into view.
		if (pane.parent != null) {
			pane.parent.onChildChanged(pane);
		}

	}

	@Override
	public void dispatchEvent(int amount) {
		// Negation happens before the integer division, so 120 scrolls by -30 and amounts from -3
		// to 3 give 0.
		scrollBar.adjustBy(-amount / 4);
	}

	private void updateScrollBar() {
		// The 0.2 margin and the 0.1 threshold decide when the bar appears; content 25 tall in a
		// pane 5 tall gives an overflow of 20.2, 404 steps and a shown bar.
		float overflow = content.preferredHeight - height + 0.2f;
		scrollBar.setSteps((int)(overflow * PIXELS_PER_UNIT));
		if (overflow > 0.1f) {
			if (!hasScrollBar()) {
				ScrollPane pane = this;
				ScrollBar bar = scrollBar;
				Widget widget = bar;
				pane.add(widget);
			}
		} else {
			if (hasScrollBar()) {
				ScrollPane pane = this;
				ScrollBar bar = scrollBar;
				pane.remove(bar);
			}

		}
	}

	public void onAttach(Panel panel) {
		// Read before updateScrollBar changes the step count, so a pane that was at its end
		// follows content that has grown.
		boolean wasAtEnd = isAtEnd();
		updateScrollBar();
		float contentX = panel.x;
		float contentY = panel.y - scrollBar.getAnimValue() / PIXELS_PER_UNIT;
		content.setPosition(contentX, contentY);
		if (hasScrollBar()) {
			float barX = panel.x + width - scrollBar.preferredWidth;
			float barY = panel.y;
			scrollBar.setPosition(barX, barY);
			float barWidth = scrollBar.preferredWidth;
			float barHeight = panel.height;
			scrollBar.setSize(barWidth, barHeight);
			// Content width shrinks by the bar width plus 0.1, while its height stays at its
			// preferred height, which the clip in background trims.
			float contentWidth = panel.width - scrollBar.width - 0.1f;
			float contentHeight = content.preferredHeight;
			content.setSize(contentWidth, contentHeight);
		} else {
			float contentWidth = panel.width;
			float contentHeight = content.preferredHeight;
			content.setSize(contentWidth, contentHeight);
		}

		if (wasAtEnd) {
			advance(true);
		}

	}

	public boolean hasScrollBar() {
		return contains(scrollBar);
	}

	@Override
	public void setSize(float width, float height) {
		// Captured before the resize for the same reason as in onAttach, but here the bar jumps
		// straight to its last step with setValue.
		boolean wasAtEnd = isAtEnd();
		super.setSize(width, height);
		updateScrollBar();
		if (wasAtEnd) {
			moveToLastStage();
		}

	}

	@Override
	public boolean isHittable() {
		return true;
	}

	public void moveToLastStage() {
		scrollBar.setValue(scrollBar.getSteps() - 1);
	}

	/**
	 * Passing true calls resetOffset first; either way, the bar then animates to its last step.
	 */
	public void advance(boolean skipAnimation) {
		if (skipAnimation) {
			scrollBar.resetOffset();
		}

		scrollBar.animateTo(scrollBar.getSteps() - 1);
	}
}
