package unnamed;

/**
 * Shows the context's tetrisCount, formatted through Lang.MOST_TETRII and trimmed, as a centred
 * label under the panel titled "Tetrises". Reset, show and refreshText read the count again.
 * Layout, colour and alpha scale reach the label after the InfoPanel base has handled them.
 */
public final class TetrisesPanel extends InfoPanel {

    /** Non-null. */ public Label tetrisesText = new Label(Lang.MOST_TETRII.format(panel.context.tetrisCount).trim(), FontSize.GAME_INFO);

    @Override public void layout(final float x, final float y, final float scale) {
        super.layout(x, y, scale);
        tetrisesText.setPosition(x, y + scale);
        // Uses the same box as the lines panel: four units wide, 1.4 tall and one unit below y.
        tetrisesText.setSize(scale * 4, scale * 1.4f);
        tetrisesText.setTextScale(scale * 1.4f);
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
        tetrisesText.setText(Lang.MOST_TETRII.format(panel.context.tetrisCount).trim());
    }

    @Override public void render(final float red, final float green, final float blue, final Team team) {
        super.render(red, green, blue, team);
        tetrisesText.setColor(red, green, blue);
    }

    @Override public void setAlpha(final float alpha, final float scale) {
        super.setAlpha(alpha, scale);
        tetrisesText.setScale(scale);
    }

    public TetrisesPanel(final PlayerFieldPanel panel) {
        super(panel, "Tetrises");
        tetrisesText.setAlignment(TextAlign.CENTER);
        this.panel.add(tetrisesText);
    }
}
