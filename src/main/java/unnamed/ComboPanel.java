/*
 * Shows a player's current combo as a number centred over a progress ring inside an info panel
 * titled Combo. Each hook calls the superclass first and then updates the label or ring. Combo and
 * progress updates are ignored while the inherited locked flag is set. clearContent turns the
 * panel into a Max combo summary showing the context's spawnCount with an empty ring, and onReset
 * restores the live title and zero values.
 */
package unnamed;

/**
 * The combo widget.
 */
public final class ComboPanel extends InfoPanel {

    public ProgressRing comboBar;
    public Label comboLabel;

    public ComboPanel(PlayerFieldPanel target) {
        super(target, "Combo");

        comboLabel = new Label("0", FontSize.GAME_INFO);
        comboLabel.setAlignment(TextAlign.CENTER);

        // The ring is added before the label, and layout places both at the same offset below the
        // title.
        comboBar = new ProgressRing(panel.context, 0.8f, 0.8f);
        panel.add(comboBar);
        panel.add(comboLabel);
    }

    @Override
    public void onReset() {
        super.onReset();
        titleLabel.setText("Combo");
        comboLabel.setText("0");
        comboBar.updateTarget(0.0);
    }

    @Override
    public void updateCombo(int combo) {
        super.updateCombo(combo);
        if (!locked) {
            comboLabel.setText(Integer.toString(combo));
        }
    }

    @Override
    public void onTimeUpdate(double progress) {
        super.onTimeUpdate(progress);
        if (!locked) {
            comboBar.updateTarget(progress);
        }
    }

    @Override
    public void layout(float x, float y, float xo) {
        super.layout(x, y, xo);
        // All sizes scale with xo. With xo = 0.5 the label is a 2 x 2 box at (x, y + 0.5), and the
        // 1.9-wide ring starts 0.05 further right, which centres it horizontally in the label's
        // box.
        comboLabel.setPosition(x, y + xo);
        comboLabel.setSize(4.0f * xo, 4.0f * xo);
        comboLabel.setTextScale(2.8f * xo);
        comboBar.setPosition(x + 0.1f * xo, y + xo);
        comboBar.setSize(3.8f * xo, 3.8f * xo);
    }

    @Override
    public void render(float r, float g, float b, Team team) {
        super.render(r, g, b, team);
        comboLabel.setColor(r, g, b);
        comboBar.setTexture(team);
    }

    @Override
    public void clearContent() {
        super.clearContent();
        titleLabel.setText("Max combo");
        comboLabel.setText(Integer.toString(panel.context.spawnCount));
        comboBar.updateTarget(0.0);
    }

    @Override
    public void setAlpha(float deltaX, float deltaY) {
        super.setAlpha(deltaX, deltaY);
        // Only the vertical factor scales the label; deltaX is only passed on to the superclass.
        comboLabel.setScale(deltaY);
    }

}
