/*
 * Shows the context's totalLines as a centred label under the panel titled "Lines". The count is
 * read again on reset, on show and whenever refreshText runs. Layout, colour and alpha scale reach
 * the label after the InfoPanel base has handled them.
 */
package unnamed;

public final class LinesPanel extends InfoPanel {

    /** Non-null. */ public Label linesText = new Label(Integer.toString(panel.context.totalLines), FontSize.GAME_INFO);

    @Override public void layout(final float x, final float y, final float scale) {
        super.layout(x, y, scale);
        // The label sits one scale unit below y and is four units wide and 1.4 tall.
        linesText.setPosition(x, y + scale);
        linesText.setSize(scale * 4, scale * 1.4f);
        linesText.setTextScale(scale * 1.4f);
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
        linesText.setText(Integer.toString(panel.context.totalLines));
    }

    @Override public void render(final float red, final float green, final float blue, final Team team) {
        super.render(red, green, blue, team);
        linesText.setColor(red, green, blue);
    }

    @Override public void setAlpha(final float alpha, final float scale) {
        super.setAlpha(alpha, scale);
        linesText.setScale(scale);
    }

    public LinesPanel(final PlayerFieldPanel panel) {
        super(panel, "Lines");
        linesText.setAlignment(TextAlign.CENTER);
        this.panel.add(linesText);
    }
}
