/*
 * Click handler for the practice screen's close button: pops that screen off its own event queue,
 * reached through PracticeScreen's static accessor.
 */
package unnamed;

public final class CloseButtonAction implements ClickListener {
    public final PracticeSetupListener outer;

    public CloseButtonAction(PracticeSetupListener outer) {
        this.outer = outer;
    }

    @Override
    public void accept(Widget button) {
        PracticeScreen.navigatorForPractice(outer.practice).popMenu(outer.practice);
    }
}
