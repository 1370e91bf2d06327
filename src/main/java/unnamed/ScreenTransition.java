package unnamed;

public final class ScreenTransition extends BaseScreen {

    private BaseScreen nextScreen;
    private Background transitionEffect;

    public ScreenTransition(BaseScreen nextScreen, Background transitionEffect) {
        this.nextScreen = nextScreen;
        this.transitionEffect = transitionEffect;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void createWidgets() {
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void onMouseMoved(float x, float y) {
        switchScreen();
    }

    @Override
    public boolean onKeyTyped(Widget source, int keyCode, char keyChar) {
        switchScreen();
        return true;
    }

    private void switchScreen() {
        MusicManager.getInstance().stop();
        eventQueue.setBackground(transitionEffect);
        eventQueue.transition(this, nextScreen, 0f);
        MathUtil.refresh(eventQueue);
    }

}
