/*
 * Shows the sent-lines counter below the info panel's title, refreshed from the player's context
 * when the panel is reset or shown.
 */
package unnamed;

/**
 * Shows the number of lines the player has sent as one centred label.
 */
public final class SentLinesPanel extends InfoPanel {

    /**
     * The initializer reads the inherited panel field, so it runs only after the superclass
     * constructor has finished.
     */
    public Label sentText = new Label(Integer.toString(panel.context.rowsCleared), FontSize.GAME_INFO);

    @Override public void layout(final float x, final float y, final float scale) {
        super.layout(x, y, scale);
        // The label sits one scale unit below y and is four units wide and 1.4 units tall.
        sentText.setPosition(x, y + scale);
        sentText.setSize(scale * 4, scale * 1.4f);
        sentText.setTextScale(scale * 1.4f);
    }

    @Override public double getHeight() {
        return 2.6f;
    }

    @Override public void onReset() {
        super.onReset();
        refreshText();
    }

    @Override public void onShow() {
        super.onShow();
        refreshText();
    }

    @Override public void refreshText() {
        super.refreshText();
        sentText.setText(Integer.toString(panel.context.rowsCleared));
    }

    @Override public void render(final float red, final float green, final float blue, final Team team) {
        super.render(red, green, blue, team);
        sentText.setColor(red, green, blue);
    }

    @Override public void setAlpha(final float alpha, final float scale) {
        super.setAlpha(alpha, scale);
        sentText.setScale(scale);
    }

    public SentLinesPanel(final PlayerFieldPanel panel) {
        super(panel, "Sent lines");
        sentText.setAlignment(TextAlign.CENTER);
        // The label goes into the player field panel, not into this info panel.
        this.panel.add(sentText);
    }
}
