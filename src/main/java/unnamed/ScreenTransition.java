/*
 * Screen that waits for any mouse movement or key press and then replaces itself with nextScreen.
 * On that input it stops the music, resumes the achievement panel, installs transitionEffect as
 * the backdrop, switches with zero duration and shows the beta notice.
 */
package unnamed;

public final class ScreenTransition extends BaseScreen {

    private BaseScreen nextScreen;
    private Panel2 transitionEffect;

    public ScreenTransition(BaseScreen nextScreen, Panel2 transitionEffect) {
        this.nextScreen = nextScreen;
        this.transitionEffect = transitionEffect;
    }

    @Override
    public void updateBounds() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean isHittable() {
        return true;
    }

    @Override
    public void onMouseMove(float x, float y) {
        switchScreen();
    }

    @Override
    public boolean onKeyTyped(Widget source, int keyCode, char keyChar) {
        switchScreen();
        return true;
    }

    private void switchScreen() {
        AudioPlayer.stopMusic();
        AchievementPanel.getInstance().resume();
        // The backdrop is installed before the transition starts.
        eventQueue.setBackdrop(transitionEffect);
        eventQueue.transitionMenu(this, nextScreen, 0f);
        MathUtil.showBetaNotice(eventQueue);
    }

}
