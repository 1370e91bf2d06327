/*
 * Increment-button handler: animates the scroll bar's target one step up, clamped at the last
 * step.
 */
package unnamed;

public final class SliderIncrementListener implements ClickListener {

	public final ScrollBar scrollBar;

	public SliderIncrementListener(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	public void accept(Widget button) {
		scrollBar.adjustBy(1.0f);
	}
	
}
