/*
 * Decrement-button handler: animates the scroll bar's target one step down, clamped at zero.
 */
package unnamed;

public final class SliderDecrementListener implements ClickListener {
	
	public final ScrollBar scrollBar;

	@Override
	public void accept(Widget button) {
		scrollBar.adjustBy(-1.0f);
	}

	public SliderDecrementListener(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}
	
}
